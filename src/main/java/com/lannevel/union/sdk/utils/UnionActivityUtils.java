/*
 * Holds a weak reference to the host app's most recently created or resumed activity, learned
 * through the application lifecycle callbacks that init registers. The weak reference lets a
 * finished activity be collected even while it is still the current one.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the host app's current activity, the one dialogs and the ks view are shown in.
 */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils instance = new UnionActivityUtils();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private Application application;

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    /**
     * Registers once with the application. An activity handed in is the current one from now on.
     */
    public void init(Context context) {
        if (context instanceof Activity) {
            // An activity passed in has already been created and resumed, so the callbacks
            // registered below would not report it before its next resume.
            currentActivity = new WeakReference<>((Activity) context);
        }
        // Registering only when the application changes keeps repeated init calls from adding the
        // callbacks twice, which would deliver every event twice.
        Application app = (Application) context.getApplicationContext();
        if (application != app) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the current one, so another activity
        // finishing leaves the current one in place.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
