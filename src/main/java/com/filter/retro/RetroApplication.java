/*
 * Starts Settings when the app process starts, before any activity, so the shared state is ready.
 */
package com.filter.retro;

import android.app.Application;

import com.filter.retro.main.Settings;

public class RetroApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Settings.init(this);
    }
}
