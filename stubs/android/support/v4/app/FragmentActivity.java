// Stand-in for the support library's FragmentActivity, which is not served here: Glide 3.7.0 names it.
package android.support.v4.app;

/**
 * Adds nothing to Activity here, unlike the support library's FragmentActivity, which hosts and
 * manages support fragments.
 */
public class FragmentActivity extends android.app.Activity {}
