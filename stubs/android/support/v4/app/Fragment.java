// Stand-in for the support library's Fragment, which is not served here: Glide 3.7.0 names it.
package android.support.v4.app;

/**
 * Empty here, unlike the support library's Fragment, which carries a fragment's lifecycle and
 * views.
 */
public class Fragment {}
