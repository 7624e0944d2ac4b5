/*
 * Holds the running Application object in a static field so code without a Context can reach it.
 * onCreate sets the field, and getInstance(context) fills it from the application context if
 * onCreate has not run yet.
 */
package com.fenrevel.couldmining;

import android.app.Application;
import android.content.Context;

public class ShibaMiningApplication extends Application {
    private static ShibaMiningApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ShibaMiningApplication getInstance() {
        return instance;
    }

    public static ShibaMiningApplication getInstance(Context context) {
        if (instance == null) {
            instance = (ShibaMiningApplication) context.getApplicationContext();
        }
        return instance;
    }
}
