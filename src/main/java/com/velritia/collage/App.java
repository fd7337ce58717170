/*
 * Sets the static instance and the ad layer's context in onCreate before starting the ad config
 * load, so code reached from that load can already use both; getContext throws a
 * NullPointerException if it is called before onCreate has run.
 */
package com.velritia.collage;

import android.app.Application;
import android.content.Context;

import com.vellaria.ad.manager.VellaRiaAd;
import com.velritia.collage.helpr.AdConfigHelper;

/**
 * The application: keeps the instance that the app's helpers read, hands the context to the ad
 * layer and starts loading the ad config.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        VellaRiaAd.applicationContext = getApplicationContext();
        AdConfigHelper.getInstance().load();
    }
}
