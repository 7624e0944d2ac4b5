/*
 * Shows the list of plans read from remote config and opens a details screen for the plan the user
 * taps, passing the plan as a JSON string. Whether ads appear, and of which kind, depends on the
 * session's ad-free purchase flag and on remote config flags. The activity also serves as the
 * interstitial listener: closing the ad, or having none ready, leads to goToNext, which opens the
 * stored selectedPlan. The ad manager's timer follows the activity lifecycle, paused in onPause,
 * resumed in onResume and cancelled in onDestroy, but only when mediation is enabled.
 */
package com.fenrevel.couldmining.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.admob.Shiba_AdMobsConfigManager;
import com.fenrevel.couldmining.admob.Shiba_AdMobsInterstitialAdConfig;
import com.fenrevel.couldmining.adpter.Shiba_PlanDetailsAdapter;
import com.fenrevel.couldmining.pojo.Shiba_PlanDetailsJson;
import com.fenrevel.couldmining.pojo.Shiba_PlanItem;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.fenrevel.couldmining.session.Shiba_AppUtils;
import com.fenrevel.couldmining.session.Shiba_SessionManager;

public class Shiba_UpgradePlanActivity extends AppCompatActivity implements Shiba_AdMobsInterstitialAdConfig.InterstitialAdHandlerListener {
    private static final String TAG = "Shiba_UpgradePlanActivity";
    private ImageView btnBack;
    private Gson gson;
    private Shiba_PlanDetailsAdapter planDetailsAdapter;
    private RecyclerView recyclerViewPlan;
    private FrameLayout frameLayout;
    /**
     * Set by the list's select callback; goToNext and the interstitial callbacks read it, so a
     * late ad callback opens the most recently tapped plan and does nothing if no plan has been
     * tapped yet.
     */
    private Shiba_PlanItem selectedPlan;
    /**
     * Created on first use and then reused: dismissing keeps the instance, and the next show call
     * only changes its message and shows it again.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiba_upgrade_plan_activity);
        gson = new Gson();
        btnBack = findViewById(R.id.btnBack);
        recyclerViewPlan = findViewById(R.id.recyclerViewPlan);
        frameLayout = findViewById(R.id.bannerAdView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Ads load only when the user has not bought ad-free and remote config allows ads;
        // otherwise both ad containers are left as they are.
        if (!Shiba_SessionManager.getInstance().isPurchasedAdFree() && Shiba_RemoteConfigManager.getInstance().isAdsShow()) {
            // The AdMob path loads a banner every time but asks for an interstitial only when
            // mediation is also on (see requestInterstitialAd); otherwise a Facebook native banner
            // fills the other container.
            if (Shiba_RemoteConfigManager.getInstance().isAdmob()) {
                requestInterstitialAd();
                loadBanner();
            } else {
                RelativeLayout layNativeBanner = findViewById(R.id.layNativeBanner);
                NativeAdLayout nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);
                Shiba_AppUtils.loadNativeBannerFBAd(Shiba_UpgradePlanActivity.this, nativeBannerAdContainer, layNativeBanner);
            }
        }

        initPlanDetails();
    }

    private void initPlanDetails() {
        Shiba_PlanDetailsJson detailsJson = Shiba_RemoteConfigManager.getInstance().getPlanDetailJson();
        Log.i(TAG, "initPlanDetails: detailsJson : " + detailsJson);
        // A missing config, missing list or empty list leaves the RecyclerView with no adapter, so
        // the screen shows no plans.
        if (detailsJson != null && detailsJson.getPlanDetails() != null && !detailsJson.getPlanDetails().isEmpty()) {
            if (recyclerViewPlan != null) {
                planDetailsAdapter = new Shiba_PlanDetailsAdapter(this, detailsJson.getPlanDetails(), new Shiba_PlanDetailsAdapter.OnPlanSelectListener() {
                    @Override
                    public void OnPlanSelect(int position, Shiba_PlanItem planItem) {
                        selectedPlan = planItem;
                        goToNext();
                    }
                }, false);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerViewPlan.setLayoutManager(linearLayoutManager);
                recyclerViewPlan.setAdapter(planDetailsAdapter);
            }
        }
    }

    private void goToNext() {
        if (selectedPlan != null) {
            Log.i(TAG, "OnPlanSelect: planItem : " + selectedPlan);
            Intent intent = new Intent(this, Shiba_PlanDetailsActivity.class);
            // The plan travels as a Gson JSON string under the "planItem" key, so the receiving
            // screen must parse it back as Shiba_PlanItem.
            intent.putExtra("planItem", gson.toJson(selectedPlan, Shiba_PlanItem.class));
            startActivity(intent);
        }
    }

    private void loadBanner() {
        if (frameLayout != null) {
            if (Shiba_AppUtils.isValidContext(this)) {
                Shiba_AdMobsConfigManager.getInstance().loadAdaptiveBannerWithFixHeight(frameLayout, this, true, Shiba_AdMobsConfigManager.BannerAdDivider.BOTH, null);
            }
        }
    }

    private void hideBanner() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    private void requestInterstitialAd() {
        // Without the mediation flag no interstitial is requested, even on the AdMob path.
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Shiba_AdMobsConfigManager.getInstance() != null) {
                Shiba_AdMobsConfigManager.getInstance().requestNewInterstitialAd(this, Shiba_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK);
            }
        }
    }

    @Override
    public void onAdClosed() {
        Log.i(TAG, "mInterstitialAd - onAdClosed()");
        // Closing the ad continues to the selected plan, so the ad sits between the tap and the
        // details screen instead of replacing it.
        goToNext();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i(TAG, "mInterstitialAd - onAdFailedToLoad()");
    }

    @Override
    public void notLoadedYetGoAhead() {
        Log.i(TAG, " notLoadedYetGoAhead : ");
        // When no interstitial is ready, the flow goes on at once rather than waiting.
        goToNext();
    }

    @Override
    public void showProgressDialog() {
        Log.i(TAG, " showProgressDialog : ");
        // The dialog is shown only while the activity context is still valid, which avoids showing
        // a window for a screen that is finishing.
        if (Shiba_AppUtils.isValidContext(this))
            showDefaultProgressBarWithoutHide(R.string.loading_ad);
    }

    @Override
    public void hideProgressDialog() {
        Log.i(TAG, " hideProgressDialog : ");
        hideDefaultProgressBar();
    }

    /**
     * Ad-free users go straight to the details screen. Otherwise the manager shows a CARD_CLICK
     * interstitial, and navigation happens later through onAdClosed or notLoadedYetGoAhead.
     */
    public void showItemClickAd() {
        if (Shiba_SessionManager.getInstance().isPurchasedAdFree()) {
            goToNext();
        } else {
            if (Shiba_AppUtils.isValidContext(this)) {
                Shiba_AdMobsConfigManager.getInstance().showInterstitialAd(this, this, Shiba_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
            }
        }
    }

    private void pauseTimer() {
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Shiba_AdMobsConfigManager.getInstance() != null) {
                Shiba_AdMobsConfigManager.getInstance().pauseTimer();
            }
        }
    }

    private void resumeTimer() {
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Shiba_AdMobsConfigManager.getInstance() != null) {
                Shiba_AdMobsConfigManager.getInstance().resumeTimer();
            }
        }
    }

    /**
     * Besides cancelling the timer, this clears the manager's pending callbacks. Like pause and
     * resume, it runs only when isAdmobMediation is on.
     */
    private void cancelTimer() {
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Shiba_AdMobsConfigManager.getInstance() != null) {
                Shiba_AdMobsConfigManager.getInstance().cancelTimer();
                Shiba_AdMobsConfigManager.getInstance().removeCallbacks();
            }
        }

    }

    /**
     * Any error while building or showing the dialog is printed and swallowed, so the ad flow goes
     * on without a loading indicator.
     */
    public void showDefaultProgressBarWithoutHide(int msg) {
        try {
            if (Shiba_AppUtils.isValidContext(this)) {
                if (this.progress == null) {
                    this.progress = new ProgressDialog(Shiba_UpgradePlanActivity.this, R.style.RoundedProgressDialog);
                    this.progress.setMessage(getString(msg));
                    this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.progress.setIndeterminate(true);
                    this.progress.setCancelable(false);
                    this.progress.show();
                } else if (this.progress.isShowing()) {
                    this.progress.setMessage(getString(msg));
                } else if (!this.progress.isShowing()) {
                    this.progress.setMessage(getString(msg));
                    this.progress.show();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismiss without clearing the field, so a later show reuses this dialog.
     */
    private void hideDefaultProgressBar() {
        if (this.progress != null) {
            this.progress.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume Call.");
        // Remote config is set up again on every resume, not only on first creation.
        Shiba_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
        resumeTimer();
        try {
            if (Shiba_SessionManager.getInstance().isPurchasedAdFree()) {
                // If the ad-free flag is set by the time the screen resumes, the banner container
                // is hidden even though onCreate may already have loaded a banner.
                hideBanner();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause Call.");
        pauseTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the manager's timer and queued callbacks from running for a
        // destroyed activity.
        cancelTimer();
    }

}
