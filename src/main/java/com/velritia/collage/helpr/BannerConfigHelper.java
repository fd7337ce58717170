/*
 * Keeps the banner models from the remote config key "json_banner_editor", filtered to those whose
 * version code DensityUtils accepts. fetchBanners asks ConfigCache for remote config; the callback
 * re-parses into the shared list and hands that same list to the caller's Function, whose Boolean
 * result is ignored.
 */
package com.velritia.collage.helpr;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velritia.collage.model.BannerModel;
import com.velritia.collage.model.BaseJson;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.Logger;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class BannerConfigHelper {



    private static BannerConfigHelper instance;

    private List<BannerModel> banners = new ArrayList();

    public static BannerConfigHelper getInstance() {
        if (instance == null) {
            synchronized (BannerConfigHelper.class) {
                if (instance == null) {
                    instance = new BannerConfigHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list itself, so a later parse clears and refills what callers already hold.
     */
    public List<BannerModel> getBanners() {
        return banners;
    }

    public void parseBanners(String jsonstr) {
        try {
            Logger.log("jsonString = " + jsonstr);
            // Clearing first means a failed parse leaves the list empty rather than holding the
            // old banners.
            banners.clear();
            List<BannerModel> list = BaseJson.get().toList(jsonstr, BannerModel.class);
            if (list != null) {
                for (int i=0; i<list.size(); i++) {
                    BannerModel model = list.get(i);
                    if (DensityUtils.isVersionSupported(model.getVersionCode())) {
                        banners.add(model);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fetchBanners( Function<List<BannerModel>, Boolean> callback) {
        ConfigCache.getInstance().fetchRemoteConfig(remoteConfig -> {
            this.onConfigFetched(callback, remoteConfig);
        });
    }

    /**
     * A null config skips both parsing and the callback. Exceptions thrown by the callback are
     * logged here, so they do not reach the fetch.
     */
    private void onConfigFetched(Function<List<BannerModel>, Boolean> callback, FirebaseRemoteConfig firebaseRemoteConfig) throws Exception {
        if (firebaseRemoteConfig != null) {
            String jsonString = firebaseRemoteConfig.getString("json_banner_editor");
            getInstance().parseBanners(jsonString);
            if (callback != null) {
                try {
                    callback.apply(banners);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
