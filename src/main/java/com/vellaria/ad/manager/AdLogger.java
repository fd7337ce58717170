/*
 * Reports ad lifecycle, revenue and purchase events to Firebase Analytics and, when enableDTLog is
 * set, to the d_2 calls, through static methods that callers invoke at each stage of an ad:
 * request, load, show, click, close, reward and paid. Paid values enter through logAdPaidEvent and
 * feed several running totals kept in one lazily opened SharedPreferences file. Each total emits
 * an event once it crosses a configured value, then resets or records the level it reached. The
 * one-day total restarts on a new local date, while the 24- and 48-hour lists count only revenue
 * inside a window measured from the install time stored by recordInstallTime. Threshold lists and
 * flags are public static fields set by the caller, and every Firebase call uses
 * VellaRiaAd.applicationContext.
 */
package com.vellaria.ad.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellaria.ad.model.AdrConfigBean;
import com.vellaria.ad.util.DebugLog;

import d.b_2;
import d.c_2;
import d.d_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * All members except isInLimitHours are static, so this state is shared across the whole process.
 */
public class AdLogger {

    private static final String TAG = "AdLogger";
    /**
     * Stored install time in milliseconds; 0, the default on read, means none has been recorded,
     * which recordInstallTime checks before writing.
     */
    private static final String KEY_APP_INSTALL_TIME = "KEY_APP_INSTALL_TIME";
    /**
     * Last local date seen by isNewDay, as yyyyMMdd; a different value starts a new one-day
     * revenue period.
     */
    private static final String KEY_TAICHI_DATE = "Taichi_Cache_DATE";
    /**
     * Running ad-only revenue that logAdRevenueROAS has not yet emitted; it is reset to 0 after
     * each emission.
     */
    private static final String KEY_TAICHI_TroasCache = "TaichiTroasCache";
    /**
     * The same kind of running total for loadPurchaseAdPaidEvent, kept apart from the ad-only one.
     */
    private static final String KEY_TAICHI_Subs_TroasCache = "TaichiSubsTroasCache";
    /**
     * Revenue accumulated since the current local day began, read and written by
     * logAdRevenueCPAOneDayEvent.
     */
    private static final String KEY_TAICHI_TCPACache = "TaichitCPAOnedayAdRevenueCache";
    /**
     * Highest adsLTVThreshold index already reported today, or -1 when none; it keeps a threshold
     * from firing twice in one day.
     */
    private static final String KEY_TAICHI_ONEDAY_Level = "TaichiOneDayAdLevel";
    /**
     * Milliseconds per hour, multiplied by hour counts to build windows, e.g. 48 gives
     * 172,800,000.
     */
    private static final long ONE_HOUR = 3600000L;
    /**
     * The first entry's time limit sets the window and its event name keys the running total;
     * because a stored level blocks only indices at or below it, entries in rising threshold order
     * give one event per threshold.
     */
    public static ArrayList<AdrConfigBean> adr24Events;
    /**
     * Same shape as adr24Events; its total and level are keyed by its own first entry's event
     * name.
     */
    public static ArrayList<AdrConfigBean> adr48Events;
    /**
     * Cumulative revenue rules; only entries whose isSingleEvent is false are updated, each
     * keeping a running total under its event name that is emitted and cleared once it reaches the
     * entry's threshold.
     */
    public static ArrayList<AdrConfigBean> adrEvents;
    /**
     * When true before recordInstallTime first stores a value, the stored install time is one hour
     * earlier than now.
     */
    private static boolean isUpdateUser;
    /**
     * Opened on first use by getTaichiSP and reused afterwards, whatever Context is passed later.
     */
    private static SharedPreferences taichiSp;
    /**
     * One-day thresholds: indices 0 to 3 map to the Top50 through Top20 event names, and index 4
     * and above to Top10; the one-day method returns early when the array is null or shorter than
     * five.
     */
    public static double[] adsLTVThreshold = new double[5];
    /**
     * Gates every d_2 call; Firebase events are sent either way.
     */
    public static boolean enableDTLog;
    /**
     * Created lazily by getDTSeq and then reused for every d_2 call.
     */
    public static String dtSeq;

    /**
     * Bundle keys; many methods below put the same keys as string literals, so renaming a constant
     * here does not change those events.
     */
    public static class Param{
        public static final String AD_NETWORK = "ad_network";
        public static final String AD_FORMAT = "ad_format";
        public static final String PLACEMENT = "placement";
        public static final String ENTRANCE = "entrance";
        public static final String AD_UNIT = "adunit";
        public static final String ENABLE = "Enable";
        public static final String VALUE = "value";
        public static final String IP = "IP";
        public static final String REASON = "Reason";
        public static final String DEVICE_ID = "DeviceId";
        public static final String RECEIPT = "Receipt";
        public static final String ORDER_ID = "OrderId";
        public static final String SKU_ID = "SkuId";
        public static final String IAP_PRICE = "Price";
        public static final String CURRENCY = "currency";
        public static final String ERROR_CODE = "error_code";
        public static final String ERROR_MSG = "error_msg";
        public static final String PRODUCT_TYPE = "ProductType";
        public static final String AD_BODY = "ad_body";
        public static final String AD_HEADLINE = "ad_headline";
        public static final String AD_ICON = "ad_icon";
        public static final String AD_REQUEST_DURATION = "ad_duration";

        public static final String PRECISION_TYPE = "precision_type";

        public static final String VIRTUAL_CURRENCY = "virtual_currency";
    }

    /**
     * Format names passed as adFormat; getAdTypeByName matches them ignoring case, while
     * logShowEvent compares banner and native exactly.
     */
    public static class AdFormat{
        public static final String AD_FORMAT_BANNER = "BannerAd";
        public static final String AD_FORMAT_NATIVE = "Native";
        public static final String AD_FORMAT_INTERS = "InterstitialAd";
        public static final String AD_FORMAT_REWARD = "RewardedAd";
        public static final String AD_FORMAT_OPEN_AD = "AppOpen";
        public static final String AD_FORMAT_INTERS_REWARD = "RewardedInterstitialAd";
    }

    /**
     * Event names; the log methods below pass literal strings, and several of those equal these
     * constants.
     */
    public static class Event{
        public static final String AD_LOADED = "ad_loaded";
        public static final String AD_REQUEST = "ad_request";
        public static final String AD_SHOW = "ad_show";
        public static final String AD_CLOSE = "ad_close";
        public static final String AD_CLICK = "ad_click_event";
        public static final String AD_HIGH_REVENUE = "ad_high_revenue";
        public static final String AD_FEEDBACK = "ad_feedback";
        public static final String AD_FIRST_SHOW = "first_show_ad";
        public static final String AD_IMPRESSION_REVENUE = "ad_impression_revenue";
        public static final String AD_REWARDED_COMPLETE = "ad_rewarded_complete";


        public static final String IAP_START = "IapStart";
        public static final String IAP_SUC = "IapSuccess";
        public static final String IAP_FAIL = "IapFailed";
    }

    /**
     * Values for the Reason field of the ad_feedback event.
     */
    public static class Reason{
        public static final String NO_FILL = "NoFill";
        public static final String INTERVAL_LIMIT = "IntervalLimit";
        public static final String BUSIN_LIMIT = "BusinLimit";
        public static final String RATE_LIMIT = "RateLimit";
        public static final String REMOVE_ADS = "RemoveAds";
        public static final String INTERVAL_LIMIT_AND_NO_FILL = "IntervalLimitAndNoFill";
    }


    /**
     * Values longer than 100 chars are split into key, key1, key2, ...
     */
    private static void fillEventBundle(Bundle bundle, String key, String value){
        // A 101-character value gives chunks of 100 and 1, stored under key and key1; null or
        // shorter values go in unchanged.
        if (value != null && value.length() > 100){
            ArrayList<String> arrayListStr = getSplitRefStrList(value);
            for (int i = 0; i < arrayListStr.size(); i++){
                if (i == 0){
                    bundle.putString(key, arrayListStr.get(i));
                }
                else{
                    bundle.putString(key + i, arrayListStr.get(i));
                }
            }
        } else {
            bundle.putString(key, value);
        }
    }

    /**
     * Cuts off 100-character prefixes at most 100 times; whatever remains, even if longer than
     * 100, becomes the last chunk, and an empty remainder is dropped. For example, 250 characters
     * yields chunks of 100, 100 and 50, and a null ref throws inside the try, so the empty list is
     * returned.
     */
    private static ArrayList<String> getSplitRefStrList(String ref) {
        ArrayList<String> arrayListStr = new ArrayList<String>();

        try {
            int i = 0;
            while (ref.length() > 100 && i < 100) {
                arrayListStr.add(ref.substring(0, 100));
                ref = ref.substring(100);
                i++;
            }
            if(!TextUtils.isEmpty(ref)){
                arrayListStr.add(ref);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return arrayListStr;
    }

    public static void setIsUpdateUser(boolean isUpdateU){
        isUpdateUser = isUpdateU;
    }

    public static void recordInstallTime(Context context){
        // Writes only when nothing is stored, so later calls keep the first value; the window
        // checks in logAdRevenueForUAC measure from this time.
        if (getInstallTime(context) == 0){
            if (isUpdateUser){
                getTaichiSP(context).edit().putLong(KEY_APP_INSTALL_TIME, System.currentTimeMillis() - ONE_HOUR).apply();
            }
            else {
                getTaichiSP(context).edit().putLong(KEY_APP_INSTALL_TIME, System.currentTimeMillis()).apply();
            }
        }
    }

    /**
     * one hour = 3600000L
     */
    private boolean isInLimitHours(Context context, int limitHours){
        // True only when an install time is stored and fewer than limitHours hours have passed;
        // with limitHours 24 and an install 3 hours ago, 10,800,000 < 86,400,000 gives true. The
        // long cast keeps the product from overflowing int.
        long installTime = getInstallTime(context);
        long currentTimeMillis = System.currentTimeMillis();
        return installTime > 0 && currentTimeMillis - installTime < (((long) limitHours) * ONE_HOUR);
    }

    public static long getInstallTime(Context context){
        // Returns 0 until recordInstallTime has stored a value.
        return getTaichiSP(context).getLong(KEY_APP_INSTALL_TIME, 0);
    }

    public static boolean getIsUpdateUser(){
        return isUpdateUser;
    }

    private static SharedPreferences getTaichiSP(Context context){
        // A null context falls back to the application context; only the first call's context
        // matters, because the file is cached after that.
        if (context == null) context = VellaRiaAd.applicationContext;
        if (taichiSp == null) {
            taichiSp = context.getSharedPreferences("taichi_share_config", Context.MODE_PRIVATE);
        }
        return taichiSp;
    }

    public static void logEvent(String event){
        // Sends the event with an empty parameter bundle; failures are printed and swallowed.
        try {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent(event, bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logEvent(String event, String key, String value){
        // Single-pair form; the value is stored without the 100-character splitting that the Pair
        // overload applies.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent(event, bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logEvent(String event, String key1, String value1, String key2, String value2){
        // Two-pair form, also without splitting; if key2 equals key1, value2 replaces value1 in
        // the bundle.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(key1, value1);
            bundle.putString(key2, value2);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent(event, bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Each pair goes through fillEventBundle, so long values are split across numbered keys;
     * unlike the other overloads, exceptions are swallowed without printing, so a null kv array
     * silently sends nothing.
     */
    @SafeVarargs
    public static void logEvent(String event, Pair<String, String>... kv){
        try {
            Bundle bundle = new Bundle();
            for (Pair<String, String> pair: kv) {
                fillEventBundle(bundle, pair.first, pair.second);
            }
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent(event, bundle);
        } catch (Exception e) {
        }
    }

    public static void logAdRequestEvent(String adFormat, String placement, String adunit){
        // The Firebase send and the d_2 call sit in separate try blocks, so a failure in one does
        // not skip the other.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ad_format", adFormat);
            bundle.putString("placement", placement);
            bundle.putString("adunit", adunit);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_request", bundle);
            DebugLog.logD(TAG, "logAdRequestEvent: " + bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            // getAdTypeByName needs a non-null adFormat; a null one throws here and is caught, so
            // only the d_2 call is skipped.
            if(enableDTLog){
                d_2.F(
                    adunit,
                    getAdTypeByName(adFormat),
                    b_2.ADMOB,
                    getDTSeq()
                );
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logAdFailFeedbackEvent(String placement, String feedbackReason){
        // Records a failed opportunity with Enable false; a null placement becomes an empty
        // entrance value.
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("Enable", false);
            bundle.putString("Reason", feedbackReason);
            bundle.putString("entrance", placement == null ? "" : placement);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_feedback", bundle);
            DebugLog.logD(TAG, "logFeedbackEvent: " + bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void logAdSucFeedbackEvent(ResponseInfo responseInfo, String adFormat, String placement, String adunit, String entrance){
        // Success counterpart with Enable true, reached from logShowEvent for formats other than
        // banner and native.
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("Enable", true);
            bundle.putString("ad_network", getNetworkFromAd(responseInfo));
            bundle.putString("ad_format", adFormat);
            bundle.putString("placement", placement);
            bundle.putString("adunit", adunit);
            bundle.putString("entrance", entrance == null ? "" : entrance);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_feedback", bundle);
            DebugLog.logD(TAG, "logFeedbackEvent: " + bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadPurchaseAdPaidEvent(AdValue adValue, double adRevenue){
        // Prefers the AdValue when present and converts micros to currency units, e.g. 12,500
        // micros gives 0.0125; otherwise it uses adRevenue. Nothing happens when there is no
        // AdValue and adRevenue is zero or negative.
        if (adValue == null && adRevenue <= 0f) return;
        try {
            double totalVal = adValue != null ? adValue.getValueMicros() / 1000000.0d : adRevenue;
            DebugLog.logD("zzz loadPurchaseAd = " + totalVal + ", isAd = " + (adValue != null));
            logPurchaseAndAdROAS(VellaRiaAd.applicationContext, totalVal);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logAdPaidEvent(AdValue adValue, String adNetwork){
        // Sends the raw paid value, then feeds the same value to three totals in turn: the one-day
        // thresholds, the 0.01 batching total and the configured rules. Each catches its own
        // errors, so a failure in one still lets the next run.
        if (adValue == null) return;
        try {
            Bundle bundle = new Bundle();
            double valueDouble = adValue.getValueMicros() / 1000000.0d;
            bundle.putDouble("value", valueDouble);
            bundle.putString("currency", "USD");
            bundle.putDouble("microsPrice", adValue.getValueMicros());
            bundle.putString("precisionType", adValue.getPrecisionType()+"");
            bundle.putString("adNetwork", adNetwork);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("Ad_Impression_Revenue", bundle);

            DebugLog.logD("zzz logAdPaidEvent = " + valueDouble + ", isAd = true");
            logAdRevenueCPAOneDayEvent(VellaRiaAd.applicationContext, valueDouble);
            logAdRevenueROAS(VellaRiaAd.applicationContext, valueDouble);
            logAdRevenueForUAC(VellaRiaAd.applicationContext, valueDouble);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logAdRevenueCPAOneDayEvent(Context context, double adVal){
        // Adds to the day's total and emits one event for each threshold index this addition newly
        // crosses. With thresholds 0.1, 0.2, 0.3, 0.4 and 0.5, a stored 0.15 at level 0 plus 0.2
        // gives 0.35, so indices 1 and 2 fire (Top40 and Top30) and level 2 is saved.
        if(context == null){
            return;
        }

        try {
            if(adsLTVThreshold == null || adsLTVThreshold.length < 5){
                return;
            }

            SharedPreferences taichiSp = getTaichiSP(context);
            Editor editor = taichiSp.edit();

            // 总价值
            float lastVal = taichiSp.getFloat(KEY_TAICHI_TCPACache, 0f);
            int lastLevel = taichiSp.getInt(KEY_TAICHI_ONEDAY_Level, -1);

            //跨天重新计算
            if(isNewDay(context)){
                lastVal = 0;
                lastLevel = -1;

                editor.putInt(KEY_TAICHI_ONEDAY_Level, -1);
            }

            DebugLog.logD("zzz", "lastLevel = " + lastLevel + ", revenue = " + adVal);

            double lastAdVal = lastVal;
            // Stored as a float, so the total has float precision; lastAdVal keeps the value
            // before the addition for the crossing test.
            float curVal = (float) (lastAdVal + adVal);
            editor.putFloat(KEY_TAICHI_TCPACache, curVal);
            // The total is saved before the level check, so revenue keeps adding up even after
            // every threshold has fired.
            editor.apply();

            //阈值事件已经全部上报了，无需发送阈值事件
            if(lastLevel >= 4){
                return;
            }

            int curLevel = -1;
            for (int i = 0; i < adsLTVThreshold.length; i++) {
                // A threshold fires only if its index is above the saved level, the old total was
                // below it and the new total reaches it; one large addition can fire several
                // indices in a single call.
                if (lastLevel < i && lastAdVal < adsLTVThreshold[i] && curVal >= adsLTVThreshold[i]) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("value", adsLTVThreshold[i]);
                    bundle.putString("currency", "USD");

                    String eventName;
                    switch (i) {
                        case 0:
                            eventName = "AdLTV_OneDay_Top50Percent";
                            break;
                        case 1:
                            eventName = "AdLTV_OneDay_Top40Percent";
                            break;
                        case 2:
                            eventName = "AdLTV_OneDay_Top30Percent";
                            break;
                        case 3:
                            eventName = "AdLTV_OneDay_Top20Percent";
                            break;
                        default:
                            eventName = "AdLTV_OneDay_Top10Percent";
                    }
                    DebugLog.logD("zzz", "打点TopXXPercent：" + eventName + ", adVal = " + curVal);
                    FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent(eventName, bundle);

                    // The loop runs in rising order, so curLevel ends as the highest index fired.
                    curLevel = i;
                }
            }
            // Saved only when something fired; otherwise the stored level stays as it was.
            if (curLevel > -1){
                editor.putInt(KEY_TAICHI_ONEDAY_Level, curLevel).apply();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void logAdRevenueROAS(Context context, double revenue){
        // Batches revenue until the running total reaches 0.01, then emits the whole total and
        // resets to 0. For example, 0.004 then 0.003 stores 0.007, and a further 0.005 makes
        // 0.012, which is emitted.
        if(context == null){
            return;
        }

        try {
            SharedPreferences mContextSP = getTaichiSP(context);
            Editor editor = mContextSP.edit();

            float lastTotal = mContextSP.getFloat(KEY_TAICHI_TroasCache, 0f);
            float curVal = (float) (lastTotal + revenue);
            if(curVal >= 0.01){
                LogTaichiTroasFirebaseAdRevenueEvent(curVal);
                editor.putFloat(KEY_TAICHI_TroasCache, 0f);
            }
            else{
                editor.putFloat(KEY_TAICHI_TroasCache, curVal);
            }
            editor.apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void logPurchaseAndAdROAS(Context context, double revenue){
        // Same batching as logAdRevenueROAS under a separate key, so the two totals are kept
        // apart.
        if(context == null){
            return;
        }

        try {
            SharedPreferences mContextSP = getTaichiSP(context);
            Editor editor = mContextSP.edit();

            float lastTotal = mContextSP.getFloat(KEY_TAICHI_Subs_TroasCache, 0f);
            float curVal = (float) (lastTotal + revenue);
            if(curVal >= 0.01){
                DebugLog.logD("zzz purchaseAndAds val = " + curVal);
                LogPurchaseTaichiTroasAdRevenueEvent(curVal);
                editor.putFloat(KEY_TAICHI_Subs_TroasCache, 0f);
            }
            else{
                editor.putFloat(KEY_TAICHI_Subs_TroasCache, curVal);
            }
            editor.apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void LogPurchaseTaichiTroasAdRevenueEvent(float value){
        // The float total is widened to double for the bundle's value.
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", value);
            bundle.putString("currency", "USD");
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("Total_Buy_Ads_Revenue_001", bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void LogTaichiTroasFirebaseAdRevenueEvent(float value){
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", value);
            bundle.putString("currency", "USD");
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("Total_Ads_Revenue_001", bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void LogAdRevenueEventForUAC(double value, String eventName, boolean isSingle, int timeLimit){
        try {
            // An empty event name is skipped; otherwise the value is sent with the rule's
            // single-event flag, its time limit and a fixed multi_shots_rate of 1.0.
            if(TextUtils.isEmpty(eventName)){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putDouble("value", value);
            bundle.putString("currency", "USD");
            bundle.putBoolean("single_event", isSingle);
            bundle.putFloat("multi_shots_rate", 1.0f);
            bundle.putInt("time_limit", timeLimit);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent(eventName, bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private static boolean isNewDay(Context context){
        // Compares the stored yyyyMMdd string with today's date in the default time zone. When it
        // differs or is absent, today's date is stored at once, so a second call on the same day
        // returns false. Any exception counts as a new day.
        try {
            SharedPreferences mContextSP = getTaichiSP(context);
            String cacheDate = mContextSP.getString(KEY_TAICHI_DATE,"");
            String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
            boolean isNew = TextUtils.isEmpty(cacheDate) || (cacheDate != null && !cacheDate.equalsIgnoreCase(currentDate));
            if(isNew){
                mContextSP.edit().putString(KEY_TAICHI_DATE, currentDate).apply();
            }
            return isNew;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * logAdRevenueForUAC 上报以下3种 UAC 事件
     * 非 SingleEvent 的累积金额达到"阈值 value"上报
     * 每日(24H)累积金额达到"阈值 value"上报
     * 每日(48H)累积金额达到"阈值 value"上报
     * 以本地安装时间点开始计算
     * 如果没有阈值配置，直接忽略掉
     * */
    private static void logAdRevenueForUAC(Context context, double revenue) {
        // The non-single loop has its own try, so an error there still lets the 24- and 48-hour
        // windows run.
        if (context == null) return;
        try {
            SharedPreferences mContextSP = getTaichiSP(context);
            Editor editor = mContextSP.edit();

            //1：非 SingleEvent 累积金额达到"阈值 value"上报
            try {
                if (adrEvents != null && !adrEvents.isEmpty()) {
                    for (int i = 0; i < adrEvents.size(); i++) {
                        AdrConfigBean adr = adrEvents.get(i);
                        // Each rule's total is stored under its event name; single-event rules are
                        // read here but never updated.
                        float lastTotal = mContextSP.getFloat(adr.getEventName(), 0f);
                        float curVal = (float) (lastTotal + revenue);
                        if (!adr.isSingleEvent()){
                            if(curVal >= adr.getValueThreshold()){
                                // Emits the accumulated total rather than the threshold, then
                                // starts again from zero; e.g. threshold 0.05 with a stored 0.04
                                // and revenue 0.02 sends 0.06 and stores 0.
                                LogAdRevenueEventForUAC(curVal, adr.getEventName(), adr.isSingleEvent(), adr.getTimeLimit());
                                DebugLog.logD("zzz ac30 roi curCache = " + curVal + ", curVal = " + revenue + ", event = " + adr.getEventName());
                                editor.putFloat(adr.getEventName(), 0f);
                            }
                            else{
                                editor.putFloat(adr.getEventName(), curVal);
                            }
                            // apply runs once per rule; all edits share the same editor.
                            editor.apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //2：每日(24H)累积金额达到"阈值 value"上报 ( 以本地安装时间点开始计算 )
            //3：每日(48H)累积金额达到"阈值 value"上报 ( 以本地安装时间点开始计算 )
            long installTime = getInstallTime(context);
            long currentTime = System.currentTimeMillis();

            if (adr24Events != null && !adr24Events.isEmpty()){
                // The first entry's time limit, in hours, sets the window for the whole list; 24
                // gives 86,400,000 ms.
                int timeLimit = adr24Events.get(0).getTimeLimit();
                // The lower bound excludes a clock set earlier than the install time; with no
                // install time stored, the difference equals the current epoch time, which far
                // exceeds a 24- or 48-hour window.
                if (currentTime - installTime > 0 && currentTime - installTime < ONE_HOUR * timeLimit){
                    DebugLog.logD("zzz adr24hours event...");
                    recordAC25AdrEventLimit(context, revenue, adr24Events);
                }
            }

            if (adr48Events != null && !adr48Events.isEmpty()){
                int timeLimit = adr48Events.get(0).getTimeLimit();
                if (currentTime - installTime > 0 && currentTime - installTime < ONE_HOUR * timeLimit){
                    DebugLog.logD("zzz adr48hours event...");
                    recordAC25AdrEventLimit(context, revenue, adr48Events);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每日(24H)累积金额达到"阈值 value"上报 ( 以本地安装时间点开始计算 )
     * 每日(48H)累积金额达到"阈值 value"上报 ( 以本地安装时间点开始计算 )
     * **/
    private static void recordAC25AdrEventLimit(Context context, double revenue, ArrayList<AdrConfigBean> adrEvents) {
        try {
            // Unlike the one-day path, this total and its level never reset, so the caller's
            // window check is what bounds the period.
            if (context == null || adrEvents == null || adrEvents.isEmpty()) return;

            SharedPreferences mContextSP = getTaichiSP(context);
            Editor editor = mContextSP.edit();

            int curLevel = -1;
            String eventName = adrEvents.get(0).getEventName();
            // The level key comes from the first entry's name and pairs with the total stored
            // under that same name.
            String keyLastLevel = "last_level_" + eventName;

            // 当前的阈值等级
            int lastLevel = mContextSP.getInt(keyLastLevel, -1);
            // 总价值
            float lastVal = mContextSP.getFloat(eventName, 0f);
            double lastAdVal = lastVal;
            float curVal = (float) (lastAdVal + revenue);

            DebugLog.logD("zzz", "AC25 event lastLevel = " + lastLevel + ", revenue = " + revenue + ", lastVal = " + lastVal);

            // Saved before the level check, so revenue keeps adding up after the last threshold
            // has fired.
            editor.putFloat(eventName, curVal);
            editor.apply();

            //阈值事件已经全部上报了，无需发送阈值事件
            if(lastLevel >= adrEvents.size() - 1){
                return;
            }

            for (int index = 0; index < adrEvents.size(); index++){
                // Same crossing rule as the one-day path; each entry that fires sends the running
                // total under its own event name. With thresholds 0.1 and 0.3, a stored 0.05 at
                // level -1 plus revenue 0.3 gives 0.35, which fires both indices and saves level
                // 1.
                if (lastLevel < index && lastAdVal < adrEvents.get(index).getValueThreshold() && curVal >= adrEvents.get(index).getValueThreshold()){
                    AdrConfigBean adr = adrEvents.get(index);
                    String event = adr.getEventName();
                    DebugLog.logD("zzz", "打点AC25：" + event + ", adVal = " + curVal);
                    LogAdRevenueEventForUAC(curVal, event, adr.isSingleEvent(), adr.getTimeLimit());
                    curLevel = index;
                }
            }

            if (curLevel > -1){
                editor.putInt(keyLastLevel, curLevel).apply();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * log load success event
     * @param physical is an ad physical ID
     */
    public static void logLoadSucEvent(ResponseInfo responseInfo, String adFormat, String placement, String physical, long requestDuration){
        // error_code -10000 marks success in the same ad_loaded event that logLoadFailEvent sends
        // with a real code; the two also differ in the network value.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ad_network", getNetworkFromAd(responseInfo));
            bundle.putString("ad_format", adFormat);
            bundle.putString("placement", placement);
            bundle.putString("adunit", physical);
            bundle.putInt("error_code", -10000);
            bundle.putLong("ad_duration", requestDuration);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_loaded", bundle);
            DebugLog.logD(TAG, "logLoadSucEvent: " + bundle);

            if (enableDTLog){
                d_2.O(
                        physical,
                        getAdTypeByName(adFormat),
                        b_2.ADMOB,
                        requestDuration,
                        true,
                        getDTSeq(),
                        0,
                        "",
                        null,
                        d.a_2.ADMOB,
                        physical
                );
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unknown names fall back to INTERSTITIAL; matching ignores case, and a null adFormat throws
     * because equalsIgnoreCase is called on it.
     */
    public static c_2 getAdTypeByName(String adFormat){
        c_2 result = c_2.INTERSTITIAL;
        if (adFormat.equalsIgnoreCase(AdLogger.AdFormat.AD_FORMAT_BANNER)) {
            result = c_2.BANNER;
        } else if (adFormat.equalsIgnoreCase(AdLogger.AdFormat.AD_FORMAT_NATIVE)) {
            result = c_2.NATIVE;
        } else if (adFormat.equalsIgnoreCase(AdLogger.AdFormat.AD_FORMAT_INTERS)) {
            result = c_2.INTERSTITIAL;
        } else if (adFormat.equalsIgnoreCase(AdLogger.AdFormat.AD_FORMAT_OPEN_AD)) {
            result = c_2.APP_OPEN;
        } else if (adFormat.equalsIgnoreCase(AdLogger.AdFormat.AD_FORMAT_REWARD)) {
            result = c_2.REWARDED;
        } else if (adFormat.equalsIgnoreCase(AdLogger.AdFormat.AD_FORMAT_INTERS_REWARD)) {
            result = c_2.REWARDED_INTERSTITIAL;
        }

        return result;
    }

    public static void logLoadFailEvent(String adFormat, String placement, String physical, int errorCode, long requestDuration){
        // Shares the ad_loaded event with logLoadSucEvent; this method takes no ResponseInfo, so
        // the network is left empty.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ad_network", "");
            bundle.putString("ad_format", adFormat);
            bundle.putString("placement", placement);
            bundle.putString("adunit", physical);
            bundle.putInt("error_code", errorCode);
            bundle.putLong("ad_duration", requestDuration);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_loaded", bundle);
            DebugLog.logD(TAG, "logLoadFailEvent: " + bundle);

            if (enableDTLog){
                d_2.O(
                        physical,
                        getAdTypeByName(adFormat),
                        b_2.ADMOB,
                        requestDuration,
                        false,
                        getDTSeq(),
                        errorCode,
                        "",
                        null,
                        d.a_2.ADMOB,
                        physical
                );
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * when ad show, call this api to log show event
     */
    public static void logShowEvent(ResponseInfo responseInfo, String adFormat, String placement, String physical, String entrance){
        // After the ad_show event and the d_2 call, this sends a success feedback event for
        // formats other than banner and native, then the one-time first-show event. All steps
        // share this try, so an exception in an earlier step skips the later ones.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ad_network", getNetworkFromAd(responseInfo));
            bundle.putString(Param.AD_FORMAT, adFormat);
            bundle.putString(Param.PLACEMENT, placement);
            bundle.putString(Param.AD_UNIT, physical);
            bundle.putString(Param.ENTRANCE, entrance == null ? "" : entrance);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_show", bundle);
            DebugLog.logD(TAG, "logShowEvent: " + bundle);

            if (enableDTLog){
                d_2.f0(
                        physical,
                        getAdTypeByName(adFormat),
                        b_2.ADMOB,
                        placement,
                        getDTSeq(),
                        null,
                        entrance,
                        d.a_2.ADMOB,
                        physical
                );
            }

            // Exact, case-sensitive comparison, unlike getAdTypeByName, so a lower-case "native"
            // would still get a feedback event.
            if (!AdFormat.AD_FORMAT_BANNER.equals(adFormat) && !AdFormat.AD_FORMAT_NATIVE.equals(adFormat)){
                logAdSucFeedbackEvent(responseInfo, adFormat, placement, physical, entrance);
            }

            logFirstShowEvent(responseInfo, adFormat, placement, physical, entrance);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logToShowEvent(String adFormat, String placement, String physical, String entrance){
        //toshow
        if (enableDTLog){
            d_2.p0(
                    physical,
                    getAdTypeByName(adFormat),
                    b_2.ADMOB,
                    placement,
                    getDTSeq(),
                    null,
                    entrance,
                    d.a_2.ADMOB,
                    physical
            );
        }
    }

    /**
     * when ad failed to show, call this api to log fail show event
     */
    public static void logShowFailEvent(String adFormat, String placement, String physical, String entrance, int errorCode){
        // Uses the same ad_show event name as a successful show; the failure is marked by the
        // added error_code and an empty network.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(Param.AD_NETWORK, "");
            bundle.putString(Param.AD_FORMAT, adFormat);
            bundle.putString(Param.PLACEMENT, placement);
            bundle.putString(Param.AD_UNIT, physical);
            bundle.putString(Param.ENTRANCE, entrance == null ? "" : entrance);
            bundle.putInt(Param.ERROR_CODE, errorCode);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_show", bundle);
            DebugLog.logD(TAG, "logShowFailEvent: " + bundle);

            if (enableDTLog){
                d_2.k0(
                        physical,
                        getAdTypeByName(adFormat),
                        b_2.ADMOB,
                        placement,
                        getDTSeq(),
                        errorCode,
                        "",
                        null,
                        entrance,
                        d.a_2.ADMOB,
                        physical
                );
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logClickEvent(ResponseInfo responseInfo, String adFormat, String placement, String physical, String entrance){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(Param.AD_NETWORK, getNetworkFromAd(responseInfo));
            bundle.putString(Param.AD_FORMAT, adFormat);
            bundle.putString(Param.PLACEMENT, placement);
            bundle.putString(Param.AD_UNIT, physical);
            bundle.putString(Param.ENTRANCE, entrance == null ? "" : entrance);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_click_event", bundle);
            DebugLog.logD(TAG, "logClickEvent: " + bundle);

            // Each click makes two separate d_2 calls with identical arguments.
            if (enableDTLog){
                d_2.f(
                    physical,
                    getAdTypeByName(adFormat),
                    b_2.ADMOB,
                    placement,
                    getDTSeq(),
                    null,
                    entrance,
                    d.a_2.ADMOB,
                    physical
                );

                d_2.p(
                        physical,
                        getAdTypeByName(adFormat),
                        b_2.ADMOB,
                        placement,
                        getDTSeq(),
                        null,
                        entrance,
                        d.a_2.ADMOB,
                        physical
                );
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logCloseEvent(ResponseInfo responseInfo, String adFormat, String placement, String physical, String entrance){
        // Same parameters as the show event, sent as ad_close; nothing is written to preferences.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(Param.AD_NETWORK, getNetworkFromAd(responseInfo));
            bundle.putString(Param.AD_FORMAT, adFormat);
            bundle.putString(Param.PLACEMENT, placement);
            bundle.putString(Param.AD_UNIT, physical);
            bundle.putString(Param.ENTRANCE, entrance == null ? "" : entrance);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_close", bundle);
            DebugLog.logD(TAG, "logShowEvent: " + bundle);

            if (enableDTLog){
                d_2.k(
                        physical,
                        getAdTypeByName(adFormat),
                        b_2.ADMOB,
                        placement,
                        getDTSeq(),
                        null,
                        entrance,
                        d.a_2.ADMOB,
                        physical
                );
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logRewardedEvent(ResponseInfo responseInfo, String adFormat, String placement, String physical, String entrance, RewardItem rewardItem){
        // A null rewardItem throws inside the try, so neither Firebase nor d_2 receives anything;
        // the reward amount goes in as value and its type as virtual_currency.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(Param.AD_NETWORK, getNetworkFromAd(responseInfo));
            bundle.putString(Param.AD_FORMAT, adFormat);
            bundle.putString(Param.PLACEMENT, placement);
            bundle.putString(Param.AD_UNIT, physical);
            bundle.putString(Param.ENTRANCE, entrance == null ? "" : entrance);
            bundle.putDouble(Param.VALUE, rewardItem.getAmount());
            bundle.putString(Param.VIRTUAL_CURRENCY, rewardItem.getType());
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_rewarded_complete", bundle);
            DebugLog.logD(TAG, "logRewardedEvent: " + bundle);

            if (enableDTLog){
                d_2.a0(
                        physical,
                        getAdTypeByName(adFormat),
                        b_2.ADMOB,
                        placement,
                        getDTSeq(),
                        null,
                        entrance,
                        d.a_2.ADMOB,
                        physical
                );

                d_2.z(
                        physical,
                        getAdTypeByName(adFormat),
                        b_2.ADMOB,
                        placement,
                        getDTSeq(),
                        null,
                        entrance,
                        d.a_2.ADMOB,
                        physical
                );
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logFirstShowEvent(ResponseInfo responseInfo, String adFormat, String placement, String physical, String entrance){
        try {
            // The first-show flag is recorded before any event is sent, so if a later send throws,
            // the event is still not retried on the next show.
            if (!AdStatusHelper.isFirstShowAd())  return;
             AdStatusHelper.recordFirstShowAd();

            Bundle bundle = new Bundle();
            bundle.putString(Param.AD_NETWORK, getNetworkFromAd(responseInfo));
            bundle.putString(Param.AD_FORMAT, adFormat);
            bundle.putString(Param.PLACEMENT, placement);
            bundle.putString(Param.AD_UNIT, physical);
            bundle.putString(Param.ENTRANCE, entrance == null ? "" : entrance);
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("first_show_ad", bundle);
            DebugLog.logD(TAG, "logFirstShowEvent: " + bundle);

            // The same fields are sent again, under key names that differ for
            // AppsFlyerLoggerManager and AdjustLoggerManager.
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("af_adrev_network_name", getNetworkFromAd(responseInfo));
            eventValues.put("af_adrev_ad_type", adFormat);
            eventValues.put("af_adrev_placement_id", placement);
            eventValues.put("adunit", physical);
            eventValues.put("entrance", entrance == null ? "" : entrance);
            AppsFlyerLoggerManager.getInstance().logAdFirstShowEvent(eventValues);

            Map<String, String> adjustEventValues = new HashMap<>();
            adjustEventValues.put("ad_network", getNetworkFromAd(responseInfo));
            adjustEventValues.put("ad_format", adFormat);
            adjustEventValues.put("placement", placement);
            adjustEventValues.put("adunit", physical);
            adjustEventValues.put("entrance", entrance == null ? "" : entrance);
            AdjustLoggerManager.getInstance().logAdFirstShowEvent(adjustEventValues);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logRevenueEvent(ResponseInfo responseInfo, String adFormat, String placement, String physical, String entrance, AdValue adValue){
        // Sends revenue to Firebase, FacebookLoggerManager, AppsFlyerLoggerManager,
        // AdjustLoggerManager and, when enabled, d_2, in that order and within one try. A null
        // adValue throws at its first use, so nothing is sent, and a failure at any step skips
        // every later one. Micros are converted the same way throughout, e.g. 250,000 gives 0.25,
        // and unlike logAdPaidEvent no running totals are touched.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(Param.AD_NETWORK, getNetworkFromAd(responseInfo));
            bundle.putString(Param.AD_FORMAT, adFormat);
            bundle.putString(Param.PLACEMENT, placement);
            bundle.putString(Param.AD_UNIT, physical);
            bundle.putString(Param.ENTRANCE, entrance == null ? "" : entrance);
            bundle.putDouble(Param.VALUE, adValue.getValueMicros() / 1_000_000.0);
            bundle.putString(Param.CURRENCY, adValue.getCurrencyCode());
            bundle.putString(Param.PRECISION_TYPE, adValue.getPrecisionType()+"");
            FirebaseAnalytics.getInstance(VellaRiaAd.applicationContext).logEvent("ad_impression_revenue", bundle);

            //Meta转化事件
            FacebookLoggerManager.getInstance().logRevenueEvent(adValue, adFormat);

            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("af_adrev_network_name", getNetworkFromAd(responseInfo));
            eventValues.put("adunit", physical);
            eventValues.put("af_adrev_ad_type", adFormat);
            eventValues.put("af_adrev_placement_id", placement);
            eventValues.put("af_currency", adValue.getCurrencyCode());
            eventValues.put("af_revenue", adValue.getValueMicros() / 1_000_000.0);
            AppsFlyerLoggerManager.getInstance().logAdRevenueEvent(eventValues);

            Map<String, String> adjustEventValues = new HashMap<>();
            adjustEventValues.put("ad_network", getNetworkFromAd(responseInfo));
            adjustEventValues.put("ad_format", adFormat);
            adjustEventValues.put("placement", placement);
            adjustEventValues.put("entrance", entrance == null ? "" : entrance);
            adjustEventValues.put("precision_type", adValue.getPrecisionType()+"");
            AdjustLoggerManager.getInstance().logAdRevenueEvent(adValue.getValueMicros() / 1_000_000.0, adValue.getCurrencyCode(), adjustEventValues);

            DebugLog.logD(TAG, "logRevenueEvent: " + bundle);

            if (enableDTLog){
                d_2.T(
                    physical,
                    getAdTypeByName(adFormat),
                    b_2.ADMOB,
                    "",
                    getDTSeq(),
                    adValue.getValueMicros() / 1_000_000.0,
                    "USD",
                    adValue.getPrecisionType()+"",
                    null,
                    entrance,
                    d.a_2.ADMOB,
                    physical
                );
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getNetworkFromAd(ResponseInfo responseInfo){
        // Null info or an empty adapter class name yields AdmobDefault; otherwise the first
        // substring match in the order below wins, and an unmatched name is returned as the full
        // class name.
        if (responseInfo == null) return "AdmobDefault";

        String adapterClassName = responseInfo.getMediationAdapterClassName();
        // Debug output only; any exception while reading the loaded adapter details is caught, so
        // the mapping below still runs.
        try {
            DebugLog.logD("DataTower","adSourceId:" + responseInfo.getLoadedAdapterResponseInfo().getAdSourceId() +
                    ", adSourceName:" + responseInfo.getLoadedAdapterResponseInfo().getAdSourceName() +
                    ", adInstanceId:" + responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceId() +
                    ", AdInstanceName:" + responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceName());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(adapterClassName)) {
            return "AdmobDefault";
        }
        else if (adapterClassName.contains("AdMobAdapter")) {
            return "Admob";
        }
        else if (adapterClassName.contains("FacebookMediationAdapter")) {
            return "Facebook";
        }
        else if (adapterClassName.contains("AdColonyMediationAdapter")) {
            return "AdColony";
        }
        else if (adapterClassName.contains("AppLovinMediationAdapter")) {
            return "Applovin";
        }
        else if (adapterClassName.contains("UnityMediationAdapter")) {
            return "Unity";
        }
        else if (adapterClassName.contains("PangleMediationAdapter")) {
            return "Pangle";
        }
        else if (adapterClassName.contains("MintegralMediationAdapter")) {
            return "Mintegral";
        }
        else if (adapterClassName.contains("VungleMediationAdapter")) {
            return "LiftoffVungle";
        }
        else {
            return adapterClassName;
        }
    }

    public static void setEnableDTLog(boolean enable){
        // Read at each log call, so a change takes effect on the next event.
        enableDTLog = enable;
    }
    public static String getDTSeq(){
        // Created on the first call and returned unchanged afterwards, so every caller receives
        // the same value.
        if(dtSeq == null){
            dtSeq =  d_2.a();
        }
        return dtSeq;
    }
}
