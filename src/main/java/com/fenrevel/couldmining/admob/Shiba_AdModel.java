/*
 * Gson maps each field from the JSON key in its @SerializedName, and each getter hands back the
 * parsed value unchanged. No defaults are filled in here. The flags are boxed Booleans, so a
 * missing key gives null, not false. The strings are ad unit ids: one group of plain keys, and a
 * parallel group whose keys all begin with fb_.
 */
package com.fenrevel.couldmining.admob;

import com.google.gson.annotations.SerializedName;

/**
 * The ad settings of remote config ("ad_model"), or of the asset ad_model.json when the server gives none.
 * A value left out of the JSON stays null, and remote config then falls back to its own default.
 */
public class Shiba_AdModel {
    /**
     * Boxed, like every flag here: a caller must check for null before unboxing, or the unboxing
     * throws NullPointerException.
     */
    @SerializedName("ads_show")
    private Boolean adsShow;
    @SerializedName("test_ad")
    private Boolean testAd;
    /**
     * The getter is named isAdmob but returns a Boolean, which is null when the key is absent.
     */
    @SerializedName("is_admob")
    private Boolean admob;
    /**
     * Gson matches on the key string alone. Renaming the field keeps the mapping, while changing
     * the key as written stops this value from being read.
     */
    @SerializedName("admob_and_fb_meditation")
    private Boolean admobAndFBMediation;
    /**
     * The first key of the plain group; the interstitial keys below feed
     * Shiba_AdMobsInterstitialAdConfig.InterstitialAdType through remote config.
     */
    @SerializedName("native_ad1")
    private String native_ad1;
    @SerializedName("banner_ad1")
    private String bannerAd1;
    @SerializedName("rewarded_video_ad1")
    private String rewardedVideoAd1;
    @SerializedName("interstitial_ad1_card_click")
    private String interstitialAd1CardClick;
    @SerializedName("interstitial_ad2_save")
    private String interstitialAd2Save;
    @SerializedName("interstitial_ad3_inside_editor")
    private String interstitialAd3InsideEditor;
    @SerializedName("interstitial_ad4")
    private String interstitialAd4;
    @SerializedName("interstitial_ad5")
    private String interstitialAd5;
    /**
     * The field names in this group mix styles (fb_ prefix, _Fb suffix), but every key begins with
     * fb_, and only the key decides the mapping.
     */
    @SerializedName("fb_native_ad1")
    private String fb_native_ad1;
    @SerializedName("fb_banner_ad1")
    private String bannerAd1_Fb;
    @SerializedName("fb_rewarded_video_ad1")
    private String rewardedVideoAd1_Fb;
    @SerializedName("fb_interstitial_ad1_card_click")
    private String interstitialAd1CardClick_Fb;
    @SerializedName("fb_interstitial_ad2_save")
    private String interstitialAd2Save_Fb;
    @SerializedName("fb_interstitial_ad3_inside_editor")
    private String interstitialAd3InsideEditor_Fb;
    @SerializedName("fb_interstitial_ad4")
    private String interstitialAd4_Fb;
    @SerializedName("fb_interstitial_ad5")
    private String interstitialAd5_Fb;
    @SerializedName("fb_native_banner_ad1")
    private String fb_native_banner_ad1;
    /**
     * Read as is from the key fb_medium_rectangle_250; nothing here checks the value.
     */
    @SerializedName("fb_medium_rectangle_250")
    private String fb_medium_rectangle_250;

    /**
     * Each getter returns the raw field. A key left out of the JSON therefore gives null to the
     * caller.
     */
    public Boolean getAdsShow() {
        return adsShow;
    }

    public Boolean getTestAd() {
        return testAd;
    }

    public Boolean isAdmob() {
        return admob;
    }

    public Boolean getAdmobAndFBMediation() {
        return admobAndFBMediation;
    }

    public String getNative_ad1() {
        return native_ad1;
    }

    public String getBannerAd1() {
        return bannerAd1;
    }

    public String getRewardedVideoAd1() {
        return rewardedVideoAd1;
    }

    public String getInterstitialAd1CardClick() {
        return interstitialAd1CardClick;
    }

    public String getInterstitialAd2Save() {
        return interstitialAd2Save;
    }

    public String getInterstitialAd3InsideEditor() {
        return interstitialAd3InsideEditor;
    }

    public String getInterstitialAd4() {
        return interstitialAd4;
    }

    public String getInterstitialAd5() {
        return interstitialAd5;
    }

    public String getFb_native_ad1() {
        return fb_native_ad1;
    }

    public String getBannerAd1_Fb() {
        return bannerAd1_Fb;
    }

    public String getRewardedVideoAd1_Fb() {
        return rewardedVideoAd1_Fb;
    }

    public String getInterstitialAd1CardClick_Fb() {
        return interstitialAd1CardClick_Fb;
    }

    public String getInterstitialAd2Save_Fb() {
        return interstitialAd2Save_Fb;
    }

    public String getInterstitialAd3InsideEditor_Fb() {
        return interstitialAd3InsideEditor_Fb;
    }

    public String getInterstitialAd4_Fb() {
        return interstitialAd4_Fb;
    }

    public String getInterstitialAd5_Fb() {
        return interstitialAd5_Fb;
    }

    public String getFb_native_banner_ad1() {
        return fb_native_banner_ad1;
    }

    public String getFb_medium_rectangle_250() {
        return fb_medium_rectangle_250;
    }
}
