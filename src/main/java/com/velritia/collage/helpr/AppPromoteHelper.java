/*
 * Loads the details of one promoted app (link, name, icon list) from a remote config JSON through
 * ConfigCache, and reads a separate cached value that can turn promotion off. fetchConfig starts
 * the fetch; the callback parses the JSON into the public fields and calls the listener only after
 * all three keys have been read. getIcon, getIconCount and getAppUrl return fallbacks while
 * nothing has loaded.
 */
package com.velritia.collage.helpr;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velritia.collage.util.ConfigCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPromoteHelper {

    private static AppPromoteHelper instance;

    private static final String APP_PROMOTE_KEY = "app_ad_promote_collage2";

    public String appUrl;
    public String appName;
    public ArrayList<String> appIcons;
    /**
     * Starts true; only applyRateAlert changes it, and only to false.
     */
    public boolean promoteEnabled = true;


    public interface PromoteListener {
        public void onPromoteLoaded();
    }

    public static AppPromoteHelper getInstance() {
        if (instance == null) {
            synchronized (AppPromoteHelper.class) {
                if (instance == null) {
                    instance = new AppPromoteHelper();
                }
            }
        }
        return instance;
    }

    /**
     * An unloaded or empty list gives "". An index past the end falls back to the first icon, so
     * with 2 icons index 5 returns icon 0. The index must not be negative, since it reaches get
     * unchecked.
     */
    public String getIcon(int index) {
        if (appIcons == null || appIcons.size() == 0) {
            return "";
        }
        else if (index < appIcons.size()){
            return appIcons.get(index);
        } else {
            return appIcons.get(0);
        }
    }

    public int getIconCount() {
        return appIcons == null ? 0 : appIcons.size();
    }

    /**
     * Returns a built-in store link while appUrl is null or empty.
     */
    public String getAppUrl() {
        if (TextUtils.isEmpty(appUrl)) {
            return "market://details?id=com.example.promotedapp&referrer=utm_source%3Dpromo";
        } else {
            return appUrl;
        }
    }

    public void fetchConfig(PromoteListener listener) {
        ConfigCache.getInstance().fetchRemoteConfig(remoteConfig -> {
            this.onConfigFetched(listener, remoteConfig);
        });
    }

    /**
     * A null config skips parsing, so the listener is not called.
     */
    private void onConfigFetched(PromoteListener listener, FirebaseRemoteConfig firebaseRemoteConfig) throws Exception {
        if (firebaseRemoteConfig != null) {
            String jsonString = firebaseRemoteConfig.getString(APP_PROMOTE_KEY);
            parseConfig(jsonString, listener);
        }
    }

    /**
     * getString and getJSONArray throw when a key is missing, so a missing key ends the parse in
     * the catch without calling the listener, possibly after appUrl or appName is already set.
     * Empty entries in the array are dropped, so getIconCount can be lower than the array length.
     */
    private void parseConfig(String jsonString, PromoteListener listener) {
        try {
            JSONObject configJson = new JSONObject(jsonString);
            appUrl = configJson.getString("appUrl");
            appName = configJson.getString("appName");
            JSONArray iconsArray = configJson.getJSONArray("appIcons");
            if (iconsArray != null) {
                appIcons = new ArrayList<>();
                for (int i=0; i< iconsArray.length(); i++) {
                    String icon = iconsArray.getString(i);
                    if (!TextUtils.isEmpty(icon)) {
                        appIcons.add(icon);
                    }
                }
            }
            if (listener != null) {
                listener.onPromoteLoaded();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the value ConfigCache already holds rather than fetching; an empty value leaves
     * promoteEnabled unchanged.
     */
    public void loadRateAlertConfig() {
        String alertConfig = ConfigCache.getInstance().getString("rate_alert_config_collage2");
        if (!TextUtils.isEmpty(alertConfig)) {
            applyRateAlert(alertConfig);
        }
    }

    private void applyRateAlert(String alertConfig) {
        // Only the value "0" disables promotion; any other value leaves the flag as it is.
        if ("0".equalsIgnoreCase(alertConfig)) {
            promoteEnabled = false;
        }
    }
}
