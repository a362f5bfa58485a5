/*
 * The contract CISApplication drives: onCreate once with the application at startup, then each
 * activity's lifecycle methods for every activity in the app, with no saved-state Bundle and no
 * save-instance-state event.
 */
package com.gallaria.cisframework;

import android.app.Activity;
import android.app.Application;

/**
 * An SDK that CISApplication creates from the settings file, starts with onCreate and tells of
 * every activity's lifecycle.
 */
public interface ICIScustomSDK {
    void onCreate(Application application);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
