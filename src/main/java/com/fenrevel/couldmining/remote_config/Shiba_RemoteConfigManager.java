/*
 * Holds app-wide settings that Firebase Remote Config supplies as JSON strings: an ad model and
 * two sets of purchase plan details, each parsed with Gson. initRemoteConfigManager must be called
 * first. It stores the Context that every fallback lookup needs and starts an asynchronous fetch
 * whose listener fills the three fields. That listener falls back to bundled asset files when a
 * value is empty, unparsable, or the fetch fails. Until it runs, the getters fall back to bundled
 * assets or string resources. The static client id and key are rewritten from whichever general
 * plan details were last loaded.
 */
package com.fenrevel.couldmining.remote_config;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.admob.Shiba_AdModel;
import com.fenrevel.couldmining.pojo.Shiba_PlanDetailsJson;
import com.fenrevel.couldmining.session.Shiba_AppUtils;
import com.fenrevel.couldmining.session.Shiba_Constants;

import java.util.concurrent.TimeUnit;

public class Shiba_RemoteConfigManager {
    private static String TAG = "Shiba_RemoteConfigManager";
    /**
     * Lazily created single instance shared by the whole app, so the fields below live as long as
     * the process.
     */
    private static Shiba_RemoteConfigManager remoteConfigManager;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private Context context;
    /**
     * These stay null until the fetch listener or a getter's fallback fills them, and every getter
     * checks for null before using them.
     */
    private Shiba_AdModel adModel = null;
    private Shiba_PlanDetailsJson planDetailsJson = null;
    private Shiba_PlanDetailsJson planDetailsJson_inApp = null;

    /**
     * Copied from the plan details whenever those are loaded, so readers see empty strings until
     * then.
     */
    public static String CASH_FREE_CLIENT_ID = "";
    public static String CASH_FREE_SECRET_KEY = "";

    public static Shiba_RemoteConfigManager getInstance() {
        if (remoteConfigManager == null) {
            remoteConfigManager = new Shiba_RemoteConfigManager();
        }
        return remoteConfigManager;
    }

    /**
     * Storing the context here is a precondition for every getter that reads assets or string
     * resources; without this call they would dereference a null context.
     */
    public void initRemoteConfigManager(Context context) {
        this.context = context;
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // TimeUnit.HOURS.toSeconds(0) is 0 seconds, so each fetch asks the server instead of
        // reusing a cached result.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(0))
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        fetchRemoteConfig();
    }

    private void fetchRemoteConfig() {
        // fetchAndActivate both downloads and applies the values, so the getString calls in the
        // listener see the fresh remote values. The listener runs later, on the main thread, after
        // init has already returned.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                String error = "";
                if (task.isSuccessful()) {
                    error = " task is successful  ";
                    // getString yields an empty string rather than null for a key with no remote
                    // value, which is why each key below is tested with isEmpty before falling
                    // back to its bundled asset.
                    String tempAdModel = firebaseRemoteConfig.getString("ad_model");
                    String tempPlanDetails = firebaseRemoteConfig.getString("purchase_plan_details");
                    String tempPlanDetailsInApp = firebaseRemoteConfig.getString("purchase_plan_details_in_app");
                    Log.e(TAG, "onComplete: ad_model : " + tempAdModel);
                    // plan details carry payment credentials, so their content is not logged
                    Log.e(TAG, "onComplete: purchase_plan_details received");
                    Log.e(TAG, "onComplete: purchase_plan_details_in_app received");
                    Gson gson = new GsonBuilder().create();
                    // Each of the three blocks parses the remote JSON when it is present and
                    // reparses the bundled asset if that throws, so one bad key does not affect
                    // the other two.
                    try {
                        String adModelJsonStr = Shiba_AppUtils.loadJSONFromAsset(context, "ad_model.json");
                        if ((tempAdModel == null || tempAdModel.isEmpty())) {
                            adModel = gson.fromJson(adModelJsonStr, Shiba_AdModel.class);
                        } else {
                            adModel = gson.fromJson(tempAdModel, Shiba_AdModel.class);
                        }
                    } catch (Throwable e) {
                        String adModelJsonStr = Shiba_AppUtils.loadJSONFromAsset(context, "ad_model.json");
                        adModel = gson.fromJson(adModelJsonStr, Shiba_AdModel.class);
                        e.printStackTrace();
                    }

                    try {
                        String planDetailsJson_inAppJsonString = Shiba_AppUtils.loadJSONFromAsset(context, "plan_details_in_app.json");
                        planDetailsJson_inApp = tempPlanDetailsInApp.isEmpty() ? gson.fromJson(planDetailsJson_inAppJsonString, Shiba_PlanDetailsJson.class) : gson.fromJson(tempPlanDetailsInApp, Shiba_PlanDetailsJson.class);
                    } catch (Throwable e) {
                        String planDetailsJson_inAppJsonString = Shiba_AppUtils.loadJSONFromAsset(context, "plan_details_in_app.json");
                        planDetailsJson_inApp = gson.fromJson(planDetailsJson_inAppJsonString, Shiba_PlanDetailsJson.class);
                        e.printStackTrace();
                    }
                    try {
                        String planDetailsJsonStr = Shiba_AppUtils.loadJSONFromAsset(context, "plan_details.json");
                        planDetailsJson = tempPlanDetails.isEmpty() ? gson.fromJson(planDetailsJsonStr, Shiba_PlanDetailsJson.class) : gson.fromJson(tempPlanDetails, Shiba_PlanDetailsJson.class);
                        // The client id and key are refreshed only from the general plan details,
                        // never from the in-app set.
                        CASH_FREE_CLIENT_ID = planDetailsJson.getCash_free_client_id();
                        CASH_FREE_SECRET_KEY = planDetailsJson.getCash_free_secret_key();
                    } catch (Throwable e) {
                        String planDetailsJsonStr = Shiba_AppUtils.loadJSONFromAsset(context, "plan_details.json");
                        planDetailsJson = gson.fromJson(planDetailsJsonStr, Shiba_PlanDetailsJson.class);
                        CASH_FREE_CLIENT_ID = planDetailsJson.getCash_free_client_id();
                        CASH_FREE_SECRET_KEY = planDetailsJson.getCash_free_secret_key();
                        e.printStackTrace();
                    }
                } else {
                    // On a failed or cancelled fetch, all three values come from the bundled
                    // assets, loaded in a different order than on the success path but with the
                    // same result.
                    error = "task is canceled";
                    Gson gson = new GsonBuilder().create();
                    String planDetailsJsonStr = Shiba_AppUtils.loadJSONFromAsset(context, "plan_details.json");
                    planDetailsJson = gson.fromJson(planDetailsJsonStr, Shiba_PlanDetailsJson.class);
                    CASH_FREE_CLIENT_ID = planDetailsJson.getCash_free_client_id();
                    CASH_FREE_SECRET_KEY = planDetailsJson.getCash_free_secret_key();

                    String adModelJsonStr = Shiba_AppUtils.loadJSONFromAsset(context, "ad_model.json");
                    adModel = gson.fromJson(adModelJsonStr, Shiba_AdModel.class);

                    String planDetailsJson_inAppJsonString = Shiba_AppUtils.loadJSONFromAsset(context, "plan_details_in_app.json");
                    planDetailsJson_inApp = gson.fromJson(planDetailsJson_inAppJsonString, Shiba_PlanDetailsJson.class);
                }
                Log.i(TAG, "onComplete: error " + error);
            }
        });
    }

    public Shiba_PlanDetailsJson getPlanDetailJson() {
        // Falls back lazily when the fetch has not finished or produced no plan list. Inside this
        // block the ternary's condition is always false, so the bundled copy is always chosen.
        if (planDetailsJson == null || planDetailsJson.getPlanDetails() == null) {
            try {
                String planDetailsJsonStr = Shiba_AppUtils.loadJSONFromAsset(context, "plan_details.json");
                Gson gson = new Gson();
                Shiba_PlanDetailsJson bundledPlanDetails = gson.fromJson(planDetailsJsonStr, Shiba_PlanDetailsJson.class);
                planDetailsJson = (planDetailsJson != null && planDetailsJson.getPlanDetails() != null) ? planDetailsJson : bundledPlanDetails;
                CASH_FREE_CLIENT_ID = planDetailsJson.getCash_free_client_id();
                CASH_FREE_SECRET_KEY = planDetailsJson.getCash_free_secret_key();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return planDetailsJson;
    }

    public Shiba_PlanDetailsJson getPlanDetailJson_INAPP() {
        // Same lazy fallback as getPlanDetailJson, but for the in-app set, and the static client
        // id and key are left untouched.
        if (planDetailsJson_inApp == null || planDetailsJson_inApp.getPlanDetails() == null) {
            try {
                String planDetailsJsonStr = Shiba_AppUtils.loadJSONFromAsset(context, "plan_details_in_app.json");
                Gson gson = new Gson();
                Shiba_PlanDetailsJson bundledPlanDetails = gson.fromJson(planDetailsJsonStr, Shiba_PlanDetailsJson.class);
                planDetailsJson_inApp = (planDetailsJson_inApp != null && planDetailsJson_inApp.getPlanDetails() != null) ? planDetailsJson_inApp : bundledPlanDetails;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return planDetailsJson_inApp;
    }

    public boolean isAdsShow() {
        // The compile-time switch overrides remote config. When it is off, the fallback expression
        // below evaluates to false, so ads show only when the ad model says so.
        if (Shiba_Constants.CONST_FORCE_DISABLE_ADS) {
            return false;
        }
        return adModel != null && adModel.getAdsShow() != null ? adModel.getAdsShow() : Shiba_Constants.CONST_FORCE_DISABLE_ADS;
    }

    public boolean isTestAd() {
        // When the constant is set, test ads are forced on. Otherwise the fallback is that same
        // constant, now known to be false, so only the ad model can turn test ads on.
        if (Shiba_Constants.CONST_ENABLE_TEST_ADS) {
            return Shiba_Constants.CONST_ENABLE_TEST_ADS;
        }
        return adModel != null && adModel.getTestAd() != null ? adModel.getTestAd() : Shiba_Constants.CONST_ENABLE_TEST_ADS;
    }

    public boolean isAdmob() {
        // Chooses between the two ad networks for all the ID getters below; without a loaded ad
        // model the constant decides.
        return adModel != null && adModel.isAdmob() != null ? adModel.isAdmob() : Shiba_Constants.CONST_ENABLE_ADMOB;
    }

    public boolean isAdmobMediation() {
        return adModel != null && adModel.getAdmobAndFBMediation() != null ? adModel.getAdmobAndFBMediation() : Shiba_Constants.CONST_FORCE_ENABLE_ADMOB_MEDIATION;
    }

    public boolean isShowIAPIndia() {
        // Unlike the plan getters, this does not trigger the asset fallback, so before the fetch
        // completes it returns the constant.
        return planDetailsJson_inApp != null ? planDetailsJson_inApp.getIs_show_in_india() : Shiba_Constants.CONST_SHOW_IAP_INDIA;
    }

    public String getNativeAdID() {
        // Example: with isAdmob true and the ad model lacking native_ad1, the native_ad1 string
        // resource is returned. With isAdmob false, the call goes to getNativeAd1_Fb, which has
        // its own remote-then-resource chain. The ID getters down to getInterstitialAd5 follow the
        // same pattern.
        return isAdmob() ? (adModel != null && adModel.getNative_ad1() != null) ? adModel.getNative_ad1() : context.getString(R.string.native_ad1) : getNativeAd1_Fb();
    }

    public String getBannerAdID() {
        return isAdmob() ? (adModel != null && adModel.getBannerAd1() != null) ? adModel.getBannerAd1() : context.getString(R.string.banner_ad1) : getBannerAd1_Fb();
    }

    public String getRewardedVideoAdID() {
        return isAdmob() ? (adModel != null && adModel.getRewardedVideoAd1() != null) ? adModel.getRewardedVideoAd1() : context.getString(R.string.rewarded_video_ad1) : getRewardedVideoAd1_Fb();
    }

    public String getInterstitialAd1CardClick() {
        return isAdmob() ? (adModel != null && adModel.getInterstitialAd1CardClick() != null) ? adModel.getInterstitialAd1CardClick() : context.getString(R.string.interstitial_ad1_card_click) : getInterstitialAd1CardClick_Fb();
    }

    public String getInterstitialAd2Save() {
        return isAdmob() ? (adModel != null && adModel.getInterstitialAd2Save() != null) ? adModel.getInterstitialAd2Save() : context.getString(R.string.interstitial_ad2_save) : getInterstitialAd2Save_Fb();
    }

    public String getInterstitialAd3InsideEditor() {
        return isAdmob() ? (adModel != null && adModel.getInterstitialAd3InsideEditor() != null) ? adModel.getInterstitialAd3InsideEditor() : context.getString(R.string.interstitial_ad3_inside_editor) : getInterstitialAd3InsideEditor_Fb();
    }

    public String getInterstitialAd4() {
        return isAdmob() ? (adModel != null && adModel.getInterstitialAd4() != null) ? adModel.getInterstitialAd4() : context.getString(R.string.interstitial_ad4) : getInterstitialAd4_Fb();
    }

    public String getInterstitialAd5() {
        return isAdmob() ? (adModel != null && adModel.getInterstitialAd5() != null) ? adModel.getInterstitialAd5() : context.getString(R.string.interstitial_ad5) : getInterstitialAd5_Fb();
    }

    public String getNativeAd1_Fb() {
        return (adModel != null && adModel.getFb_native_ad1() != null) ? adModel.getFb_native_ad1() : context.getString(R.string.fb_native_ad1);
    }

    public String getBannerAd1_Fb() {
        return (adModel != null && adModel.getBannerAd1_Fb() != null) ? adModel.getBannerAd1_Fb() : context.getString(R.string.fb_banner_ad1);
    }

    public String getRewardedVideoAd1_Fb() {
        return (adModel != null && adModel.getRewardedVideoAd1_Fb() != null) ? adModel.getRewardedVideoAd1_Fb() : context.getString(R.string.fb_rewarded_video_ad1);
    }

    public String getInterstitialAd1CardClick_Fb() {
        return (adModel != null && adModel.getInterstitialAd1CardClick_Fb() != null) ? adModel.getInterstitialAd1CardClick_Fb() : context.getString(R.string.fb_interstitial_ad1);
    }

    public String getInterstitialAd2Save_Fb() {
        // Like getInterstitialAd1CardClick_Fb, this getter and the next three fall back to the
        // single fb_interstitial_ad1 resource, so without remote values they all return one ID.
        return (adModel != null && adModel.getInterstitialAd2Save_Fb() != null) ? adModel.getInterstitialAd2Save_Fb() : context.getString(R.string.fb_interstitial_ad1);
    }

    public String getInterstitialAd3InsideEditor_Fb() {
        return (adModel != null && adModel.getInterstitialAd3InsideEditor_Fb() != null) ? adModel.getInterstitialAd3InsideEditor_Fb() : context.getString(R.string.fb_interstitial_ad1);
    }

    public String getInterstitialAd4_Fb() {
        return (adModel != null && adModel.getInterstitialAd4_Fb() != null) ? adModel.getInterstitialAd4_Fb() : context.getString(R.string.fb_interstitial_ad1);
    }

    public String getInterstitialAd5_Fb() {
        return (adModel != null && adModel.getInterstitialAd5_Fb() != null) ? adModel.getInterstitialAd5_Fb() : context.getString(R.string.fb_interstitial_ad1);
    }

    public String getFb_native_banner_ad1() {
        // Unlike the pairs above, no isAdmob switch routes to this ID; it returns the remote value
        // when present and otherwise the fb_native_banner_ad1 resource.
        return (adModel != null && adModel.getFb_native_banner_ad1() != null) ? adModel.getFb_native_banner_ad1() : context.getString(R.string.fb_native_banner_ad1);
    }

    public String getFb_medium_rectangle_250() {
        return (adModel != null && adModel.getFb_medium_rectangle_250() != null) ? adModel.getFb_medium_rectangle_250() : context.getString(R.string.fb_medium_rectangle_250);
    }

}
