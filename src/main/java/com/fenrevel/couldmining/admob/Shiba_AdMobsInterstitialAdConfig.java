package com.fenrevel.couldmining.admob;

import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.google.android.gms.ads.LoadAdError;

public class Shiba_AdMobsInterstitialAdConfig {

    /**
     * What a screen hears from Shiba_AdMobsConfigManager.showInterstitialAd: onAdClosed when the ad it
     * showed is dismissed, notLoadedYetGoAhead when no ad could be shown, so the screen goes on.
     */
    public interface InterstitialAdHandlerListener {
        void onAdClosed();

        void onAdFailedToLoad(LoadAdError loadAdError);

        void notLoadedYetGoAhead();

        void showProgressDialog();

        void hideProgressDialog();
    }

    /**
     * One per interstitial ad unit of remote config.
     */
    public enum InterstitialAdType {
        CARD_CLICK, SAVE, INSIDE_EDITOR, AD4, AD5;

        public String getAdUnitId() {
            Shiba_RemoteConfigManager remoteConfig = Shiba_RemoteConfigManager.getInstance();
            switch (this) {
                case SAVE:
                    return remoteConfig.getInterstitialAd2Save();
                case INSIDE_EDITOR:
                    return remoteConfig.getInterstitialAd3InsideEditor();
                case AD4:
                    return remoteConfig.getInterstitialAd4();
                case AD5:
                    return remoteConfig.getInterstitialAd5();
                case CARD_CLICK:
                default:
                    return remoteConfig.getInterstitialAd1CardClick();
            }
        }
    }
}
