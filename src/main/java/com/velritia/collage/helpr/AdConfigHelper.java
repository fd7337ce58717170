/*
 * Holds the ad unit and placement ids the app uses, starting from built-in defaults and replacing
 * them from a JSON config string. load() first applies the copy saved in preferences, then asks
 * ConfigCache for remote config. When the remote string is non-empty it is saved, parsed over the
 * same fields, and registered listeners are told. Each parse also rebuilds adConfig from the whole
 * JSON with Gson. The helper is a lazily created singleton, and listeners are held through weak
 * references, so registering does not keep a listener alive.
 */
package com.velritia.collage.helpr;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.vellaria.ad.model.AdConfigModel;
import com.velritia.collage.App;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.PrefsStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class AdConfigHelper {

    /**
     * Preference file and key for the last remote config string; CONFIG_KEY is also the remote
     * config key read in onRemoteConfigFetched, so the stored copy and the remote value share one
     * name.
     */
    private static final String PREFS_NAME = "AdRemoteConfigHelpr";
    private static final String CONFIG_KEY = "collage2_ad_configs";

    private static AdConfigHelper instance;
    private ArrayList<WeakReference<ConfigListener>> listeners = new ArrayList<>();

    /**
     * Defaults used until a config supplies a value. parseConfig reads no key for the splash and
     * exit ids, so these four keep the values assigned here unless other code sets the public
     * fields.
     */
    public String fbSplashId="FB_PLACEMENT_ID_SPLASH";
    public String admobSplashId = "ADMOB_UNIT_ID_SPLASH";

    public String fbExitId="FB_PLACEMENT_ID_EXIT";
    public String admobExitId = "ADMOB_UNIT_ID_EXIT";

    public String homeWallFbId = "FB_PLACEMENT_ID_HOME_WALL";
    public String homeWallAdmobId = "ADMOB_UNIT_ID_HOME_WALL";

    public String bannerFbId = "FB_PLACEMENT_ID_BANNER";
    public String bannerAdmobId = "ADMOB_UNIT_ID_BANNER";


    public String saveWallFbId = "FB_PLACEMENT_ID_SAVE_WALL";
    public String saveWallAdmobId = "ADMOB_UNIT_ID_SAVE_WALL";

    public String interstitialFbId = "FB_PLACEMENT_ID_INTERSTITIAL";
    public String interstitialAdmobId = "ADMOB_UNIT_ID_INTERSTITIAL";

    public String rewardAdmobId = "ADMOB_UNIT_ID_REWARD";

    public boolean loaded = false;

    /**
     * Gson-built model of the full config string; stays null until a Gson parse succeeds, and
     * keeps its previous model when a later Gson parse throws, because the assignment never
     * happens.
     */
    public AdConfigModel adConfig = null;

    public interface ConfigListener {
        public void onConfigChanged();
    }

    public static AdConfigHelper getInstance() {
        if (instance == null) {
            synchronized (AdConfigHelper.class) {
                if (instance == null) {
                    instance = new AdConfigHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Adding the same listener twice stores two references, so it is then notified twice per
     * change.
     */
    public void addListener(ConfigListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(new WeakReference<>(listener));
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Matches by identity with the referent and removes only the first match; the break matters
     * because continuing a for-each after list.remove would throw ConcurrentModificationException.
     */
    public void removeListener(ConfigListener listener) {
        if (listeners != null) {
            for (WeakReference<ConfigListener> reference : listeners) {
                if (reference.get() == listener) {
                    listeners.remove(reference);
                    break;
                }
            }
        }
    }

    /**
     * Listeners whose referent has been collected are skipped.
     */
    private void notifyListeners() {
        if (listeners != null) {
            for (WeakReference<ConfigListener> reference : listeners) {
                if (reference.get() != null) {
                    reference.get().onConfigChanged();
                }
            }
        }
    }

    /**
     * The local copy is parsed synchronously before the fetch starts, so the fields hold saved
     * values at once; listeners are not notified for this local parse, only after a successful
     * remote fetch.
     */
    public void load() {
        String localStr = loadLocalConfig();
        if (!TextUtils.isEmpty(localStr)) {
            Logger.log("get local ad config");
            parseConfig(localStr);
        }

        ConfigCache.getInstance().fetchRemoteConfig(remoteConfig -> this.onRemoteConfigFetched(remoteConfig));
    }

    /**
     * Reads the string written by saveConfig; an empty result leaves the defaults in place.
     */
    private String loadLocalConfig() {
        return PrefsStore.getString(App.getInstance().getApplicationContext(), PREFS_NAME, CONFIG_KEY);
    }

    /**
     * An empty remote value changes nothing: no save, no parse, no notify. The string is saved
     * before it is parsed, so it is stored even if parsing then fails, and listeners run only
     * after the fields are updated.
     */
    private void onRemoteConfigFetched(FirebaseRemoteConfig firebaseRemoteConfig) throws Exception {
        String adConfigStr = firebaseRemoteConfig.getString(CONFIG_KEY);
        if (!TextUtils.isEmpty(adConfigStr)) {
            Logger.log("requestAdConfig successful");
            saveConfig(adConfigStr);
            parseConfig(adConfigStr);
            notifyListeners();
        }
    }

    /**
     * Each field changes only when its key is present and non-empty, so a config that omits a key
     * keeps the field's current value, including one from an earlier parse: if the local copy sets
     * banner_fb_id and the remote one omits it, the local value stays.
     */
    private void parseConfig(String jsonStr) {
        try {
            Logger.log("receiveConfig jsonStr = " + jsonStr);
            // This return leaves the whole method, so an empty string also skips the Gson step and
            // adConfig keeps its value.
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            // A string that is not a JSON object throws here. A getString failure further down
            // leaves the fields above it updated and those below unchanged. Either way the catch
            // logs it.
            JSONObject adConfigJson = new JSONObject(jsonStr);
            if (adConfigJson.has("home_wall_fb_id")) {
                String tempId = adConfigJson.getString("home_wall_fb_id");
                if (!TextUtils.isEmpty(tempId)) {
                    homeWallFbId = tempId;
                }
            }

            if (adConfigJson.has("home_wall_admob_id")) {
                String tempId = adConfigJson.getString("home_wall_admob_id");
                if (!TextUtils.isEmpty(tempId)) {
                    homeWallAdmobId = tempId;
                }
            }

            if (adConfigJson.has("banner_fb_id")) {
                String tempId = adConfigJson.getString("banner_fb_id");
                if (!TextUtils.isEmpty(tempId)) {
                    bannerFbId = tempId;
                }
            }

            if (adConfigJson.has("banner_admob_id")) {
                String tempId = adConfigJson.getString("banner_admob_id");
                if (!TextUtils.isEmpty(tempId)) {
                    bannerAdmobId = tempId;
                }
            }

            if (adConfigJson.has("save_wall_fb_id")) {
                String tempId = adConfigJson.getString("save_wall_fb_id");
                if (!TextUtils.isEmpty(tempId)) {
                    saveWallFbId = tempId;
                }
            }

            if (adConfigJson.has("save_wall_admob_id")) {
                String tempId = adConfigJson.getString("save_wall_admob_id");
                if (!TextUtils.isEmpty(tempId)) {
                    saveWallAdmobId = tempId;
                }
            }

            if (adConfigJson.has("ad_interstitial_fb_id")) {
                String tempId = adConfigJson.getString("ad_interstitial_fb_id");
                if (!TextUtils.isEmpty(tempId)) {
                    interstitialFbId = tempId;
                }
            }

            if (adConfigJson.has("ad_interstitial_admob_id")) {
                String tempId = adConfigJson.getString("ad_interstitial_admob_id");
                if (!TextUtils.isEmpty(tempId)) {
                    interstitialAdmobId = tempId;
                }
            }

            // Unlike the keys above, this one is assigned even when its value is empty.
            if (adConfigJson.has("ad_mob_reward")) {
                rewardAdmobId = adConfigJson.getString("ad_mob_reward");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs whether or not the field-by-field block threw.
        try {
            //parse to the general config model instance
            adConfig = new Gson().fromJson(jsonStr, AdConfigModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored; onRemoteConfigFetched only passes non-empty strings.
     */
    private void saveConfig(String configJson) {
        if (configJson != null) {
            PrefsStore.putString(PREFS_NAME, CONFIG_KEY, configJson);
        }
    }
}
