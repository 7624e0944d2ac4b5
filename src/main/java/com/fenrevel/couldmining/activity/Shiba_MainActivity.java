/*
 * Runs the home screen of a mining counter. A one-second CountDownTimer adds
 * Shiba_Constants.HASH_RATE_SPEED to a long counter on each tick, shows the total divided by 10^8,
 * and saves a JSON snapshot through Shiba_SessionManager, so getMiningData can credit the time
 * spent away on the next launch. Menu buttons first go through an interstitial step, AdMob or
 * com.facebook.ads as remote config picks, and only then reach goToNext, which acts on the stored
 * selectionType. Google Play Billing callbacks from Shiba_PurchaseBillingClient set the ad-free
 * flag, cache SKU prices and may apply a plan. Plan type, speed and expiry live in static
 * Shiba_Constants fields that the timer, setPlan and both save methods share.
 */
package com.fenrevel.couldmining.activity;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.admob.Shiba_AdMobsConfigManager;
import com.fenrevel.couldmining.admob.Shiba_AdMobsInterstitialAdConfig;
import com.fenrevel.couldmining.billing.Shiba_PurchaseBillingClient;
import com.fenrevel.couldmining.dialog.Shiba_NoInternetDialogFragment;
import com.fenrevel.couldmining.pojo.Shiba_MiningDataJson;
import com.fenrevel.couldmining.pojo.Shiba_PlanDetailsJson;
import com.fenrevel.couldmining.pojo.Shiba_PlanItem;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.fenrevel.couldmining.session.Shiba_AppUtils;
import com.fenrevel.couldmining.session.Shiba_Constants;
import com.fenrevel.couldmining.session.Shiba_SessionManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Shiba_MainActivity extends AppCompatActivity implements View.OnClickListener
        , Shiba_AdMobsInterstitialAdConfig.InterstitialAdHandlerListener
        , Shiba_PurchaseBillingClient.BillingUpdatesListener {
    private static final String TAG = "Shiba_MainActivity";
    /**
     * Counter, countdown and plan labels. onTick writes the counter and countdown only while
     * isInternetConnect is true, and setFinishPoint writes them again when the session ends.
     */
    private TextView txtCounter, txtDayCountDown, txtPointPerHr, txtCurrentPlan, txtMiningStop, txtActiveMiner;
    private RelativeLayout btnStartMining;
    private FrameLayout adView_F;
    /**
     * Menu rows in the sliding layer and the upgrade buttons. All of them share the onClick
     * handler below.
     */
    private LinearLayout btnUpgradePlan, btnWithdraw, btnSetting, btnLogout,
            btnProfile, btnUpgradeSpeed, layTransference;
    private ImageView btnCloseLayer, btnSideMenu, imgTransView;
    private LinearLayout layLayers;
    /**
     * Only the most recently started timer is kept here, so logout and onDestroy can cancel only
     * that one.
     */
    private CountDownTimer countDownTimerWithPause;
    /**
     * Action codes kept in selectionType. The ad step runs before the action, so goToNext must
     * later learn which button started the flow.
     */
    private static final int START_MINING = 2, UPGRADE_PLAN = 1, WITHDRAWAL = 3,
            PROFILE = 4, SETTING = 5, LOGOUT = 6, UPGRADE_SPEED = 7;
    /**
     * Set before showItemClickAd on every click. onAdClosed, notLoadedYetGoAhead and the
     * interstitial dismiss callback all read it through goToNext.
     */
    private int selectionType = UPGRADE_PLAN;
    private Gson gson;
    /**
     * Mined points in units of 10^-8 of a shown coin. For example, 12,345,678 is shown as
     * 0.12345678.
     */
    private long newCounter = 0;
    /**
     * Milliseconds from startTime to endTime, used as the CountDownTimer length. A value at or
     * below zero makes the timer finish at once.
     */
    private long diff = 0;
    /**
     * endTime is when the current 24-hour session ends. startTime is when getMiningData last ran
     * or a manual start took place.
     */
    private long endTime = 0, startTime = 0;
    /**
     * isLayer records whether the side menu is shown. isDisableLayerClick blocks toggleLayer for
     * 500 ms after each toggle.
     */
    private boolean isMining = false, isLayer = false, isDisableLayerClick = false;
    /**
     * Email of the signed-in user. getMiningData restores a snapshot only for this email, and both
     * save methods tag snapshots with it.
     */
    private String emailId;
    private TextView txtUserName;
    /**
     * A single dialog reused by showDefaultProgressBarWithoutHide and closed by
     * hideDefaultProgressBar.
     */
    private ProgressDialog progress;
    /**
     * Armed by the first back press and cleared 2000 ms later by a runnable on the main looper.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private CardView cardViewMainContainer;
    /**
     * Cached native ad, taken once from the AdMob manager by loadNativeAd.
     */
    private NativeAd nativeAd;
    private RelativeLayout layActiveMiner;
    /**
     * Created lazily by getHandlerInstance and used only for the menu debounce.
     */
    private Handler commonHandler;
    /**
     * Set by the Tovuti listener. While false, ticks keep counting and saving but stop updating
     * the counter and countdown text.
     */
    private boolean isInternetConnect = false;

    /**
     * Plan codes equal Shiba_Constants.CURRENT_PLAN values. Each code minus one is the index into
     * the remote plan list used by setAutoPurchaseUser. ONE_TIME matches
     * DEFAULT_PURCHASE_SELECTION 6 in setCurrentPurchaseType.
     */
    private static final int BASIC_PLAN = 1, STANDARD_PLAN = 2, SILVER_PLAN = 3, GOLD_PLAN = 4, DIAMOND_PLAN = 5, ONE_TIME = 6;
    /**
     * IS_IN_INDIA is set from the plan SKU currency in onSkuDetailsResponse and chooses the
     * upgrade screen in goToNext. IS_PLAN_EXPIRE gates setAutoPurchaseUser.
     */
    private boolean IS_IN_INDIA = false, IS_PLAN_EXPIRE = false;
    /**
     * Holds the latest no-internet dialog so a reconnect can dismiss it.
     */
    private Shiba_NoInternetDialogFragment noInternetDialogFragment;
    /**
     * Static, so the list outlives this activity and every instance shares it.
     */
    public static ArrayList<String> testDeviceList = new ArrayList<>();
    /**
     * Plan product ids, read from string resources in initPaymentVariables. getSubsUnit_ID maps
     * plan codes to them.
     */
    private String BASIC_PURCHASE_ID = "";
    private String SILVER_PURCHASE_ID = "";
    private String STANDARD_PURCHASE_ID = "";
    private String GOLD_PURCHASE_ID = "";
    private String DIAMOND_PURCHASE_ID = "";
    /**
     * Static. Set from a string resource that must parse as an integer.
     */
    private static int DEFAULT_PURCHASE_SELECTION = 0;
    /**
     * Keeps onResume from starting the billing setup more than once per instance. The reconnect
     * path in registerNetworkCallback calls initInAppPayment without checking this flag.
     */
    private boolean isInitPayment = false;
    /**
     * APPLICATION_PURCHASE_TYPE decides which SKU lists are queried. CURRANT_PURCHASE_TYPE decides
     * whether an already-owned item counts as in-app or subscription. Both are compared with the
     * PURCHASE_TYPE_* strings loaded in initPaymentVariables.
     */
    private String APPLICATION_PURCHASE_TYPE = "";
    private String CURRANT_PURCHASE_TYPE = "";
    private String PRICE_CURRENCY = "";
    private String PURCHASE_ID_AD_FREE = "";
    private String PURCHASE_TYPE_BOTH = "";
    private String PURCHASE_TYPE_INAPP = "";
    private String PURCHASE_TYPE_SUB = "";
    /**
     * Passed as the app name into billing error reports built by throwFatalWithParams.
     */
    private String appNAME = "Doge Mining";
    private String errNoUnableToConnect = "";

    /**
     * Wires views and listeners, restores mining state and starts the ads. The order matters.
     * Remote config is initialised before the ad checks read it. gson must exist before
     * getMiningData parses the saved JSON. emailId must be set before getMiningData, which
     * restores only a snapshot whose email matches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiba_activity_main);
        Shiba_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
        // Loads product ids and purchase types before any billing call. onResume later starts
        // billing, which depends on them.
        initPaymentVariables();
        txtCounter = findViewById(R.id.txtCounter);
        btnStartMining = findViewById(R.id.btnStartMining);
        txtDayCountDown = findViewById(R.id.txtDayCountDown);
        txtPointPerHr = findViewById(R.id.txtPointPerHr);
        btnUpgradePlan = findViewById(R.id.btnUpgradePlan);
        txtCurrentPlan = findViewById(R.id.txtCurrentPlan);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        txtMiningStop = findViewById(R.id.txtMiningStop);
        txtActiveMiner = findViewById(R.id.txtActiveMiner);
        layLayers = findViewById(R.id.layLayers);
        btnCloseLayer = findViewById(R.id.btnCloseLayer);
        btnSideMenu = findViewById(R.id.btnSideMenu);
        btnSetting = findViewById(R.id.btnSetting);
        btnLogout = findViewById(R.id.btnLogout);
        btnProfile = findViewById(R.id.btnProfile);
        btnUpgradeSpeed = findViewById(R.id.btnUpgradeSpeed);
        layTransference = findViewById(R.id.layTransference);
        imgTransView = findViewById(R.id.imgTransView);
        txtUserName = findViewById(R.id.txtUserName);
        layActiveMiner = findViewById(R.id.layActiveMiner);
        adView_F = findViewById(R.id.adView_F);
        cardViewMainContainer = findViewById(R.id.card_view_main_container);
        btnStartMining.setOnClickListener(this);
        btnCloseLayer.setOnClickListener(this);
        btnUpgradePlan.setOnClickListener(this);
        btnUpgradeSpeed.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        btnProfile.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnSideMenu.setOnClickListener(this);

        // Registers the connectivity listener. Tovuti.start in onResume and Tovuti.stop in onStop
        // switch monitoring on and off.
        registerNetworkCallback();

        // The menu starts hidden, which matches isLayer being false.
        layLayers.setVisibility(View.GONE);

        // The AdMob manager is set up only when ad-free is not bought, ads are enabled and
        // mediation is on. requestInterstitialAd and the three timer helpers check the same
        // mediation flag before using it.
        if (!Shiba_SessionManager.getInstance().isPurchasedAdFree()) {
            if (Shiba_RemoteConfigManager.getInstance().isAdsShow()) {
                if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation()) {
                    initAdMob();
                }
            }
        }
        // Only fields marked with Gson's @Expose are written and read. NaN and infinite values are
        // allowed instead of throwing.
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeSpecialFloatingPointValues()
                .create();

        // With no signed-in user, emailId stays null, the name is not set and no snapshot is
        // restored.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            Log.i(TAG, "onCreate: currentUser : " + user.getEmail());
            Log.i(TAG, "onCreate: currentUser : " + user.getUid());
            emailId = user.getEmail();
            String userName;
            // When there is no display name, the session's first and last names are used on two
            // lines. If both are empty the result is "\n", which trims to empty, so the email is
            // shown instead.
            if (user.getDisplayName() == null || user.getDisplayName().isEmpty()) {
                userName = Shiba_SessionManager.getInstance().getKeyUserFirstName() + "\n" + Shiba_SessionManager.getInstance().getKeyUserLastName();
            } else {
                userName = user.getDisplayName();
            }
            if (userName.trim().isEmpty()) {
                userName = emailId;
            }
            Log.i(TAG, "onCreate: userName : " + userName);
            txtUserName.setText(userName);
        }

        // false means restore only. A matching snapshot resumes the timer; otherwise nothing
        // starts until the user presses start.
        getMiningData(false);
        // With CURRENT_PLAN 0, setPlan replaces the speed that getMiningData just restored with
        // the remote normal speed. The running timer reads the static value on every tick, so the
        // new speed applies from the next tick.
        setPlan();

        if (txtPointPerHr != null) {
            // The speed is kept in units of 10^-8. Dividing at scale 8 with FLOOR shows it
            // exactly, so 10000 becomes "+ 0.00010000".
            BigDecimal hashRateSpeed = new BigDecimal(Shiba_Constants.HASH_RATE_SPEED);
            BigDecimal diffValue = BigDecimal.valueOf(100000000);//10^8
            hashRateSpeed = hashRateSpeed.divide(diffValue, 8, RoundingMode.FLOOR);
            hashRateSpeed = hashRateSpeed.abs();
            txtPointPerHr.setText("+ " + hashRateSpeed.toPlainString());
            Log.i(TAG, "onCreate: txtPointPerHr : " + hashRateSpeed.toPlainString());

        }
        // ACTION_DOWN on the overlay toggles the menu. Returning false leaves the touch
        // unconsumed, so views beneath still receive it.
        layTransference.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleLayer();
                }

                return false;
            }
        });
        // Plays the DropOut animation on the upgrade button in an endless loop. A failure is only
        // logged.
        try {
            YoYo.with(Techniques.DropOut)
                    .duration(1400)
                    .repeat(Animation.INFINITE)
                    .playOn(btnUpgradePlan);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!Shiba_SessionManager.getInstance().isPurchasedAdFree()) {
            if (Shiba_RemoteConfigManager.getInstance().isAdsShow()) {
                Log.i(TAG, "onCreate: isAdmob : " + Shiba_RemoteConfigManager.getInstance().isAdmob());
                // The AdMob path preloads the card-click interstitial and a native ad. Otherwise
                // the com.facebook.ads interstitial, the native ad and the native banner are
                // loaded into their containers.
                if (Shiba_RemoteConfigManager.getInstance().isAdmob()) {
                    requestInterstitialAd();
                    Shiba_AppUtils.loadNativeAd(this, findViewById(R.id.layNative));
                } else {
                    loadInterstitial();
                    Shiba_AppUtils.loadNativeFBAd(this, findViewById(R.id.native_ad_container), findViewById(R.id.layNative));
                    Shiba_AppUtils.loadNativeBannerFBAd(this, findViewById(R.id.native_banner_ad_container), findViewById(R.id.layNativeBanner));
                }
            }
        }

    }

    /**
     * Configures the shared AdMob manager. The builder chain must finish before
     * requestInterstitialAd, showItemClickAd or the pause, resume and cancel helpers use the
     * manager.
     */
    private void initAdMob() {
        Log.i(TAG, "initAdMob: IsTestAd : " + Shiba_RemoteConfigManager.getInstance().isTestAd());
        Log.i(TAG, "initAdMob: Rewarded Ad ID : " + Shiba_RemoteConfigManager.getInstance().getRewardedVideoAdID());
        // Appended to the static list on every call, before the list is handed to the manager
        // below.
        testDeviceList.add("0F8A12C0619F2E971BE4FDC46F235E94");
        Shiba_AdMobsConfigManager.getInstance().initObAdMobConfigManager(this.getApplicationContext());
        Shiba_AdMobsConfigManager.getInstance()
                .setConsentTestID("E21BD780653DB0282372721380B197D8")
                .setPrivacyPolicyLink("")
                .setTestDeviceList(testDeviceList)
                .setTestAdEnable(Shiba_RemoteConfigManager.getInstance().isTestAd())
                .setPurchaseAdFree(Shiba_SessionManager.getInstance().isPurchasedAdFree())
                .setBuildConfig(false)
                .initBannerAdHandler()
                .initInterstitialHandler(Shiba_AdMobsConfigManager.NoOfInterstitialAd.THREE)
                .initNativeHandler()
                .initRewardedHandler();
    }

    /**
     * Reads all billing ids and type strings from resources, then works out CURRANT_PURCHASE_TYPE.
     * setCurrentPurchaseType compares the fields set here, so it must stay last.
     */
    private void initPaymentVariables() {
        BASIC_PURCHASE_ID = getString(R.string.BASIC_PURCHASE_ID);
        STANDARD_PURCHASE_ID = getString(R.string.STANDARD_PURCHASE_ID);
        SILVER_PURCHASE_ID = getString(R.string.SILVER_PURCHASE_ID);
        GOLD_PURCHASE_ID = getString(R.string.GOLD_PURCHASE_ID);
        DIAMOND_PURCHASE_ID = getString(R.string.DIAMOND_PURCHASE_ID);
        PURCHASE_ID_AD_FREE = getString(R.string.PURCHASE_ID_AD_FREE);
        PURCHASE_TYPE_INAPP = getString(R.string.INAPP);
        PURCHASE_TYPE_SUB = getString(R.string.SUBS);
        PURCHASE_TYPE_BOTH = getString(R.string.BOTH);
        APPLICATION_PURCHASE_TYPE = getString(R.string.APPLICATION_PURCHASE_TYPE);
        // Integer.parseInt throws NumberFormatException when the resource is not a plain integer,
        // and that would crash onCreate.
        DEFAULT_PURCHASE_SELECTION = Integer.parseInt(getString(R.string.DEFAULT_PURCHASE_SELECTION));
        setCurrentPurchaseType();
    }

    /**
     * Starts a CountDownTimer of diff milliseconds that ticks every second. Callers must set diff
     * and newCounter first. Each call creates a new timer, and only the newest is kept for
     * cancelling.
     */
    private void startMiningCountDown() {
        isMining = true;
        Log.i(TAG, "startMiningCountDown: diff : " + diff);
        txtMiningStop.setText(getString(R.string.mining_stop));
        // The second argument is the tick interval in milliseconds, so points grow once per
        // second.
        countDownTimerWithPause = new CountDownTimer(diff, 1000) {
            public void onTick(long millisUntilFinished) {
                // Subtracts any pending withdrawal once, then adds one tick of speed. With
                // newCounter 500, MINUS_WITHDRAWAL_POINT 200 and HASH_RATE_SPEED 10000, the result
                // is |500-200|+10000 = 10300, shown as 0.00010300. saveCurrentData then sets the
                // withdrawal amount to zero, so it is not subtracted again.
                newCounter = Math.abs(newCounter - Shiba_Constants.MINUS_WITHDRAWAL_POINT) + Shiba_Constants.HASH_RATE_SPEED;
                BigDecimal counter = new BigDecimal(newCounter);
                BigDecimal diffValue = BigDecimal.valueOf(100000000);//10^8
                counter = counter.divide(diffValue, 8, RoundingMode.FLOOR);
                counter = counter.abs();
                if (isInternetConnect) {
                    txtCounter.setText(counter.toPlainString());
                }
                // Splits the time left by removing whole days, hours and minutes in turn.
                // 90,061,000 ms gives 1 day, leaving 3,661,000 ms. That gives 1 hour, leaving
                // 61,000 ms, which is 1 minute and 1 second: "01 : 01 : 01 : 01".
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                millisUntilFinished -= TimeUnit.DAYS.toMillis(days);
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                String dayText = String.format(Locale.getDefault(), "%02d", days) + " : " + String.format(Locale.getDefault(), "%02d", hours) + " : " + String.format(
                        Locale.getDefault(), "%02d", minutes)
                        + " : " + String.format(Locale.getDefault(), "%02d", seconds);
                if (isInternetConnect) {
                    txtDayCountDown.setText(dayText);
                }
                // Saving on every tick keeps currentEndTime within about a second of the last
                // credited tick. getMiningData measures the time away from that value.
                saveCurrentData(true);
            }

            // Marks mining stopped, shows the final total and saves a snapshot with mining=false,
            // so a later restore adds no more points.
            public void onFinish() {
                Log.e(TAG, "onFinish: ");
                isMining = false;
                setFinishPoint();
                saveCurrentData(false);
            }

        }.start();

    }

    /**
     * Writes the full state to the session as JSON. currentEndTime is the moment of saving, which
     * getMiningData later subtracts from its own start time to count offline seconds. The plan
     * fields come from the shared statics.
     */
    private void saveCurrentData(boolean isMining) {
        Shiba_MiningDataJson miningDataJson = new Shiba_MiningDataJson();
        miningDataJson.setMining(isMining);
        // The absolute value keeps a negative counter from being stored as negative.
        miningDataJson.setMiningPoint(Math.abs(newCounter));
        miningDataJson.setCurrentEndTime(System.currentTimeMillis());
        miningDataJson.setEndTime(endTime);
        miningDataJson.setStartTime(startTime);
        miningDataJson.setHashRateSpeed(Shiba_Constants.HASH_RATE_SPEED);
        miningDataJson.setUserEmail(emailId);
        miningDataJson.setPlanType(Shiba_Constants.CURRENT_PLAN);
        miningDataJson.setPlanExpireTime(Shiba_Constants.PLAN_EXPIRE_TIME);
        String json = gson.toJson(miningDataJson, Shiba_MiningDataJson.class);
        Shiba_SessionManager.getInstance().setKeyMiningData(json);
        // Clearing the withdrawal amount here makes the subtraction in onTick happen once per
        // withdrawal.
        Shiba_Constants.MINUS_WITHDRAWAL_POINT = 0;
    }

    /**
     * Restores the last snapshot, works out newCounter for the time since it was written, then
     * starts the timer. With startManually true it also begins a new 24-hour session when the old
     * one has ended, or when this user has no snapshot.
     */
    private void getMiningData(boolean startManually) {
        // All gaps below are measured from this moment.
        startTime = System.currentTimeMillis();
        String value = Shiba_SessionManager.getInstance().getMiningData();
        // A null or empty stored string makes fromJson return null, which leads to the else
        // branch.
        Shiba_MiningDataJson miningDataJson = gson.fromJson(value, Shiba_MiningDataJson.class);
        Log.i(TAG, "getMiningData: miningDataJson : " + miningDataJson);
        // A snapshot is restored only when it belongs to the signed-in email.
        if (miningDataJson != null && miningDataJson.getUserEmail() != null && emailId != null && miningDataJson.getUserEmail().equals(emailId)) {
            // Plan speed, type and expiry go into the shared statics before any point calculation
            // reads them.
            Shiba_Constants.HASH_RATE_SPEED = miningDataJson.getHashRateSpeed();
            Shiba_Constants.CURRENT_PLAN = miningDataJson.getPlanType();
            Shiba_Constants.PLAN_EXPIRE_TIME = miningDataJson.getPlanExpireTime();
            if (txtPointPerHr != null) {
                BigDecimal hashRateSpeed = new BigDecimal(Shiba_Constants.HASH_RATE_SPEED);
                BigDecimal diffValue = BigDecimal.valueOf(100000000);//10^8
                hashRateSpeed = hashRateSpeed.divide(diffValue, 8, RoundingMode.FLOOR);
                hashRateSpeed = hashRateSpeed.abs();
                txtPointPerHr.setText("+ " + hashRateSpeed.toPlainString());
            }
            endTime = miningDataJson.getEndTime();
            // this.diff is the time left until the saved session end. The local diff declared two
            // lines below shadows it and holds the session end minus the last save time.
            diff = endTime - startTime;
            // diffLast is the time since the last save. diffInSec and diffInSec2 are the two gaps
            // in whole seconds, truncated.
            long diffLast = startTime - miningDataJson.getCurrentEndTime();
            long diff = endTime - miningDataJson.getCurrentEndTime();
            long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffLast);
            long diffInSec2 = TimeUnit.MILLISECONDS.toSeconds(diff);
            Log.i(TAG, "getMiningData: diffInSec : " + diffInSec);
            Log.i(TAG, "getMiningData: diff : " + this.diff);
            Log.i(TAG, "getMiningData: isMining : " + miningDataJson.isMining());
            // Free plan, three cases. If the session has ended and was saved as stopped, the saved
            // points are kept. If the session is still running, speed times the seconds since the
            // last save is added. Otherwise it ended while still marked as mining, or diff is
            // exactly zero, and speed times the seconds from the last save to the session end is
            // added. For example, with speed 10000 and a last save 100 s before endTime, reopening
            // after endTime adds 1,000,000.
            if (Shiba_Constants.CURRENT_PLAN == 0) {
                if (this.diff < 0 && !miningDataJson.isMining()) {
                    newCounter = miningDataJson.getMiningPoint();
                } else if (this.diff > 0) {
                    newCounter = miningDataJson.getMiningPoint() + (Shiba_Constants.HASH_RATE_SPEED * diffInSec);
                } else {
                    newCounter = miningDataJson.getMiningPoint() + (Shiba_Constants.HASH_RATE_SPEED * diffInSec2);
                }
                Log.i(TAG, "getMiningData: newCounter : " + newCounter);
            } else {
                // Paid plan. While the plan has not expired, the same three cases as the free plan
                // apply.
                long planExpireTimeDifferent = Shiba_Constants.PLAN_EXPIRE_TIME - startTime;
                long planExpireTimeDifferentSec = TimeUnit.MILLISECONDS.toSeconds(planExpireTimeDifferent);
                Log.i(TAG, "getMiningData: planExpireTimeDifferent : " + planExpireTimeDifferentSec);
                if (planExpireTimeDifferentSec > 0) {
                    if (this.diff < 0 && !miningDataJson.isMining()) {
                        newCounter = miningDataJson.getMiningPoint();
                    } else if (this.diff > 0) {
                        newCounter = miningDataJson.getMiningPoint() + (Shiba_Constants.HASH_RATE_SPEED * diffInSec);
                    } else {
                        newCounter = miningDataJson.getMiningPoint() + (Shiba_Constants.HASH_RATE_SPEED * diffInSec2);
                    }
                } else {
                    // Expired plan: credit is split at PLAN_EXPIRE_TIME. planPoint pays the old
                    // speed from the last save up to expiry. After the switch to speed 1 and plan
                    // 0, afterPlanExpirePoint pays one point per second between expiry and the
                    // session end, as an absolute value. With a last save 60 s before expiry,
                    // expiry 120 s before endTime and an old speed of 10000, planPoint is 600,000
                    // and afterPlanExpirePoint is 120.
                    long planExpireTimeDifferentFromLastTime = Shiba_Constants.PLAN_EXPIRE_TIME - miningDataJson.getCurrentEndTime();
                    long expireBetweenSec = TimeUnit.MILLISECONDS.toSeconds(planExpireTimeDifferentFromLastTime);
                    Log.i(TAG, "getMiningData: expireBetweenSecond : " + expireBetweenSec);
                    long expireBetweenMs = endTime - Shiba_Constants.PLAN_EXPIRE_TIME;
                    long expireBetweenMsSec = TimeUnit.MILLISECONDS.toSeconds(expireBetweenMs);
                    Log.i(TAG, "getMiningData: expireBetweenMs1Sec : " + expireBetweenMsSec);
                    long planPoint;
                    // When the saved session was stopped and has ended, both parts take the saved
                    // point value instead of a time-based amount.
                    if (this.diff < 0 && !miningDataJson.isMining()) {
                        planPoint = miningDataJson.getMiningPoint();
                    } else {
                        planPoint = (expireBetweenSec * Shiba_Constants.HASH_RATE_SPEED);
                    }
                    Log.i(TAG, "getMiningData: newCounter 1 : " + planPoint);
                    // Resets the shared statics to the free plan. setPlan later replaces the speed
                    // of 1 with the remote normal speed when txtCurrentPlan exists.
                    Shiba_Constants.HASH_RATE_SPEED = 1L;
                    Shiba_Constants.CURRENT_PLAN = 0;
                    Shiba_Constants.PLAN_EXPIRE_TIME = -1;
                    long afterPlanExpirePoint;
                    if (this.diff < 0 && !miningDataJson.isMining()) {
                        afterPlanExpirePoint = miningDataJson.getMiningPoint();
                    } else {
                        afterPlanExpirePoint = (Shiba_Constants.HASH_RATE_SPEED * Math.abs(expireBetweenMsSec));
                    }
                    Log.i(TAG, "getMiningData: afterPlanExpirePoint : " + afterPlanExpirePoint);
                    // The stored points are added to both parts.
                    newCounter = miningDataJson.getMiningPoint() + afterPlanExpirePoint + planPoint;
                    Log.i(TAG, "getMiningData: newCounter 2 : " + newCounter);
                }
            }
            Log.i(TAG, "getMiningData: newCounter : " + newCounter);
            // On a manual start after the session has ended, a new end time one day from now is
            // set before the timer starts.
            if (startManually) {
                if (this.diff < 0) {
                    // Formatting to seconds and parsing back drops the milliseconds, so endTime
                    // falls on a whole second. On ParseException, both endTime and startTime keep
                    // their earlier values.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
                    String time = simpleDateFormat.format(new Date());
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(time);
                        if (date != null) {
                            Log.i(TAG, "onCreate: Time here old : " + date.getTime());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            cal.add(Calendar.DAY_OF_YEAR, 1);
                            endTime = cal.getTimeInMillis();
                            Log.i(TAG, "onCreate: Time here new : " + endTime);
                        }
                        startTime = System.currentTimeMillis();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Normally just under 86,400,000 ms. If parsing failed it keeps the earlier
                    // negative value.
                    this.diff = endTime - startTime;
                }
            }
            // Always started for a restored snapshot. When diff is zero or negative,
            // CountDownTimer.start calls onFinish at once, which shows the total and saves
            // mining=false.
            startMiningCountDown();
        } else {
            // No snapshot for this user. Nothing runs until a manual start, which counts on from
            // the current newCounter in a new 24-hour window.
            if (startManually) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
                String time = simpleDateFormat.format(new Date());
                Date date = null;
                try {
                    date = simpleDateFormat.parse(time);
                    if (date != null) {
                        Log.i(TAG, "onCreate: Time here old : " + date.getTime());
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                        endTime = cal.getTimeInMillis();
                        Log.i(TAG, "onCreate: Time here new : " + endTime);
                    }
                    startTime = System.currentTimeMillis();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Same one-day window as the restore path, measured from the time just read.
                diff = endTime - startTime;
                startMiningCountDown();
            }
        }
    }

    /**
     * Shows the total as newCounter divided by 10^8, with 8 decimals rounded down, and puts the
     * labels back to the start-mining prompt.
     */
    private void setFinishPoint() {
        BigDecimal counter = new BigDecimal(newCounter);
        Log.i(TAG, "onTick: counter : " + counter);
        BigDecimal diffValue = BigDecimal.valueOf(100000000);//10^8
        counter = counter.divide(diffValue, 8, RoundingMode.FLOOR);
        counter = counter.abs();
        txtCounter.setText(counter.toPlainString());
        txtDayCountDown.setText(getString(R.string.start_mining));
        txtMiningStop.setText(getString(R.string.Earn_Coin));
    }

    /**
     * Creates one Handler on first use, bound to the looper of the calling thread, and returns it
     * after that.
     */
    private Handler getHandlerInstance() {
        if (commonHandler == null) {
            commonHandler = new Handler();
        }
        return commonHandler;
    }

    /**
     * Most buttons only record selectionType and call showItemClickAd; the navigation happens in
     * goToNext once the ad step ends. A start press is ignored while mining. The close and
     * side-menu buttons toggle the layer directly, without an ad.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSetting:
                selectionType = SETTING;
                showItemClickAd();
                break;
            case R.id.btnLogout:
                selectionType = LOGOUT;
                showItemClickAd();
                break;
            case R.id.btnProfile:
                selectionType = PROFILE;
                showItemClickAd();
                break;
            case R.id.btnWithdraw:
                selectionType = WITHDRAWAL;
                showItemClickAd();
                break;
            case R.id.btnUpgradeSpeed:
                // Re-initialises remote config before the upgrade flow. goToNext reads
                // isShowIAPIndia from it.
                Shiba_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
                selectionType = UPGRADE_SPEED;
                showItemClickAd();
                break;
            case R.id.btnStartMining:
                if (!isMining) {
                    selectionType = START_MINING;
                    // For ad-free users the ad step calls goToNext before returning, so mining may
                    // already be running when the reminder is set.
                    showItemClickAd();
                    try {
                        // Sets a reminder 24 hours ahead. The request code is the current time
                        // cast to int, which keeps its low 32 bits and can be negative. Errors are
                        // logged and sent to Crashlytics.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.add(Calendar.HOUR, 24);
                        Shiba_AppUtils.setReminder(this, calendar.getTimeInMillis(), (int) System.currentTimeMillis(), "Start Shiba Coin Mining Now \uD83D\uDE80");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
            case R.id.btnCloseLayer:
            case R.id.btnSideMenu:
                toggleLayer();
                break;
            case R.id.btnUpgradePlan:
                Shiba_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
                selectionType = UPGRADE_PLAN;
                showItemClickAd();
                break;
        }
    }

    /**
     * Runs the action in selectionType after the ad step. Upgrade plan and upgrade speed choose
     * the screen the same way. The in-app screen is used when remote config forces it, the other
     * upgrade screen when the plan prices came in INR, and the in-app screen otherwise.
     */
    private void goToNext() {
        switch (selectionType) {
            case UPGRADE_PLAN:
                Intent intent;
                if (Shiba_RemoteConfigManager.getInstance().isShowIAPIndia()) {
                    intent = new Intent(this, Shiba_UpgradePlanActivity_InApp.class);
                } else if (IS_IN_INDIA) {
                    intent = new Intent(this, Shiba_UpgradePlanActivity.class);
                } else {
                    intent = new Intent(this, Shiba_UpgradePlanActivity_InApp.class);
                }
                startActivity(intent);
                break;
            case START_MINING:
                // Checked again because mining may have started between the click and the end of
                // the ad.
                if (!isMining) {
                    getMiningData(true);
                }
                break;
            case WITHDRAWAL:
                Intent intentWithdraw = new Intent(this, Shiba_WithdrawalMainActivity.class);
                startActivity(intentWithdraw);
                // Closes the side menu behind the new screen. toggleLayer ignores the call if it
                // comes within 500 ms of the previous toggle.
                toggleLayer();
                break;
            case PROFILE:
                Intent intentProfile = new Intent(this, Shiba_ProfileActivity.class);
                startActivity(intentProfile);
                toggleLayer();
                break;
            case SETTING:
                Intent intentSetting = new Intent(this, Shiba_SettingActivity.class);
                startActivity(intentSetting);
                toggleLayer();
                break;
            case LOGOUT:
                // Logout cancels the timer so no more snapshots are written, clears the stored
                // names, signs out of Firebase and replaces this screen with login. The mining
                // snapshot stays stored and is restored only for the same email.
                if (countDownTimerWithPause != null) {
                    countDownTimerWithPause.cancel();
                }
                Shiba_SessionManager.getInstance().setKeyUserFirstName("");
                Shiba_SessionManager.getInstance().setKeyUserLastName("");
                FirebaseAuth.getInstance().signOut();
                Intent signOutIntent = new Intent(this, Shiba_LoginActivity.class);
                startActivity(signOutIntent);
                finish();
                break;
            case UPGRADE_SPEED:
                Intent upgradeIntent;
                if (Shiba_RemoteConfigManager.getInstance().isShowIAPIndia()) {
                    upgradeIntent = new Intent(this, Shiba_UpgradePlanActivity_InApp.class);
                } else if (IS_IN_INDIA) {
                    upgradeIntent = new Intent(this, Shiba_UpgradePlanActivity.class);
                } else {
                    upgradeIntent = new Intent(this, Shiba_UpgradePlanActivity_InApp.class);
                }
                startActivity(upgradeIntent);
                break;
        }

    }

    /**
     * Flips the side menu, then ignores further toggles for 500 ms. That is shorter than the 700
     * ms slide, so it blocks double taps but allows a toggle late in an animation.
     */
    private void toggleLayer() {
        if (!isDisableLayerClick) {
            layerView(!isLayer);
            isDisableLayerClick = true;
            getHandlerInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDisableLayerClick = false;
                }
            }, 500);
        }
    }

    /**
     * Records the new state first, so the next toggle flips from it, then slides the menu in or
     * out. The menu becomes visible when the slide-in starts and is hidden only when the slide-out
     * ends, so it stays on screen during both animations. The overlay image appears only after the
     * slide-in has finished.
     */
    private void layerView(boolean isLayer) {
        if (layLayers != null) {
            try {
                this.isLayer = isLayer;
                if (isLayer) {
                    Log.i(TAG, "isLayer : " + isLayer);
                    YoYo.with(Techniques.SlideInLeft)
                            .duration(700)
                            .repeat(0)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    if (layLayers != null)
                                        layLayers.setVisibility(View.VISIBLE);
                                    if (imgTransView != null)
                                        imgTransView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (imgTransView != null)
                                        imgTransView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).playOn(layLayers);
                } else {
                    YoYo.with(Techniques.SlideOutLeft)
                            .duration(700)
                            .repeat(0)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    if (imgTransView != null)
                                        imgTransView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (layLayers != null)
                                        layLayers.setVisibility(View.GONE);
                                    if (imgTransView != null)
                                        imgTransView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).playOn(layLayers);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the AdMob manager timers and re-initialises remote config while the screen is not in
     * front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
        pauseTimer();
        Shiba_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
    }

    /**
     * Starts billing once, turns connectivity monitoring back on, resumes the ad timers and
     * refreshes the plan-dependent text. The shared plan statics may have changed on another
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        if (!isInitPayment) {
            initInAppPayment();
        }
        Tovuti.from(this).start();
        resumeTimer();
        if (txtPointPerHr != null) {
            BigDecimal hashRateSpeed = new BigDecimal(Shiba_Constants.HASH_RATE_SPEED);
            BigDecimal diffValue = BigDecimal.valueOf(100000000);//10^8
            hashRateSpeed = hashRateSpeed.divide(diffValue, 8, RoundingMode.FLOOR);
            hashRateSpeed = hashRateSpeed.abs();
            txtPointPerHr.setText("+ " + hashRateSpeed.toPlainString());
        }
        try {
            if (txtActiveMiner != null && Shiba_RemoteConfigManager.getInstance() != null && Shiba_RemoteConfigManager.getInstance().getPlanDetailJson() != null) {
                // Shows a random value from min to max inclusive, computed as
                // nextInt(max-min+1)+min. If max is below min, nextInt throws
                // IllegalArgumentException and the catch uses the fallback.
                txtActiveMiner.setText(String.valueOf(new Random().nextInt(Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getActiveMinerMax() - Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getActiveMinerMin() + 1) + Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getActiveMinerMin()));
            } else {
                if (txtActiveMiner != null) {
                    // Fallback range: nextInt(4001) gives 0–4000, plus 1000 gives 1000–5000.
                    txtActiveMiner.setText(String.valueOf(new Random().nextInt((4000) + 1) + 1000));
                }
            }
        } catch (Exception e) {
            if (txtActiveMiner != null) {
                txtActiveMiner.setText(String.valueOf(new Random().nextInt((4000) + 1) + 1000));
            }
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Also resets the free-plan speed from remote config.
        setPlan();
        if (!Shiba_SessionManager.getInstance().isPurchasedAdFree()) {
            if (Shiba_RemoteConfigManager.getInstance().isAdsShow()) {
                if (Shiba_RemoteConfigManager.getInstance().isAdmob()) {
                    Shiba_AppUtils.loadNativeAd(this, findViewById(R.id.layNative));
                }
            }
        }
    }

    /**
     * Cancels the timer so ticks stop saving once the activity is gone, then cancels the AdMob
     * timers and their callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.cancel();
            countDownTimerWithPause = null;
        }
        cancelTimer();
    }

    /**
     * Maps CURRENT_PLAN to a label. Any value outside 0–5 leaves both the label and the speed as
     * they are. Only the free plan changes any state.
     */
    private void setPlan() {
        switch (Shiba_Constants.CURRENT_PLAN) {
            case BASIC_PLAN:
                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Basic Plan");
                }
                break;
            case STANDARD_PLAN:

                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Standard Plan");
                }
                break;
            case SILVER_PLAN:
                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Silver Plan");
                }
                break;
            case GOLD_PLAN:
                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Gold Plan");
                }
                break;
            case DIAMOND_PLAN:
                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Diamond Plan");
                }
                break;
            // The free-plan speed comes from remote config. Any exception, such as a null plan
            // JSON, falls back to 10000, which is 0.0001 per tick. The remote speed is set only
            // when txtCurrentPlan exists.
            case 0:
                try {
                    if (txtCurrentPlan != null) {
                        txtCurrentPlan.setText("Free Plan");
                        Shiba_Constants.HASH_RATE_SPEED = Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getNormalSpeed();
                    }
                } catch (Exception e) {
                    Shiba_Constants.HASH_RATE_SPEED = 10000L;
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Preloads the card-click interstitial only when mediation is on, the same condition under
     * which onCreate ran initAdMob.
     */
    private void requestInterstitialAd() {
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Shiba_AdMobsConfigManager.getInstance() != null) {
                Shiba_AdMobsConfigManager.getInstance().requestNewInterstitialAd(Shiba_MainActivity.this, Shiba_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK);
            }
        }
    }

    /**
     * AdMob interstitial closed: go on to the chosen action.
     */
    @Override
    public void onAdClosed() {
        Log.i(TAG, "mInterstitialAd - onAdClosed()");
        goToNext();
    }

    /**
     * A load failure is only logged here; this callback does not navigate.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i(TAG, "mInterstitialAd - onAdFailedToLoad()");
    }

    /**
     * The AdMob flow reports that no ad is ready, so the action runs without one.
     */
    @Override
    public void notLoadedYetGoAhead() {
        Log.i(TAG, " notLoadedYetGoAhead : ");
        goToNext();
    }

    /**
     * Shows the non-cancelable loading dialog while the AdMob flow prepares an ad, but only while
     * the activity is valid.
     */
    @Override
    public void showProgressDialog() {
        Log.i(TAG, " showProgressDialog : ");
        if (Shiba_AppUtils.isValidContext(Shiba_MainActivity.this)) {
            showDefaultProgressBarWithoutHide(R.string.loading_ad);
        }

    }

    @Override
    public void hideProgressDialog() {
        Log.i(TAG, " hideProgressDialog : ");

        hideDefaultProgressBar();
    }

    /**
     * Shows an interstitial before the chosen action, or runs the action at once. Ad-free users
     * skip ads. With AdMob, the manager reports back through onAdClosed or notLoadedYetGoAhead,
     * and an invalid context does nothing. On the other network, a loaded ad is shown and
     * onInterstitialDismissed continues; otherwise a reload starts and the action runs straight
     * away.
     */
    public void showItemClickAd() {

        if (Shiba_SessionManager.getInstance().isPurchasedAdFree()) {
            goToNext();
        } else {
            if (Shiba_RemoteConfigManager.getInstance().isAdmob()) {
                if (Shiba_AppUtils.isValidContext(Shiba_MainActivity.this)) {
                    Shiba_AdMobsConfigManager.getInstance().showInterstitialAd(Shiba_MainActivity.this, this, Shiba_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
                }
            } else {
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    // The dialog stays up until the ad is displayed, dismissed or fails, and each
                    // of those listener calls hides it.
                    showDefaultProgressBarWithoutHide(R.string.loading_ad);
                    fbInterstitialAd.show();
                } else {
                    if (fbInterstitialAd != null) {
                        fbInterstitialAd.loadAd();
                    }
                    goToNext();
                }
            }
        }
    }

    /**
     * Created only in loadInterstitial, which onCreate calls when AdMob is off. While it is null,
     * showItemClickAd goes straight to goToNext.
     */
    InterstitialAd fbInterstitialAd;

    /**
     * Creates and loads the interstitial with its listener. Each dismissal runs goToNext and
     * reloads the ad so the next click can show one. An error only hides the loading dialog and
     * logs.
     */
    private void loadInterstitial() {
        fbInterstitialAd = new InterstitialAd(this, Shiba_RemoteConfigManager.getInstance().getInterstitialAd1CardClick());
        AbstractAdListener interstitialAdListener = new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                hideDefaultProgressBar();
                super.onError(ad, adError);
                Log.i(TAG, "onError: error : " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
                hideDefaultProgressBar();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                super.onInterstitialDismissed(ad);
                hideDefaultProgressBar();
                goToNext();
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.loadAd();
                }
            }
        };
        // The listener is attached through the load config. The reload after a dismissal calls
        // loadAd without a new config.
        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = fbInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
        fbInterstitialAd.loadAd(interstitialLoadAdConfig);
    }

    /**
     * Pause, resume and cancel all follow the same guard: mediation on and a manager present. They
     * are called from onPause, onResume and onDestroy.
     */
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

    private void cancelTimer() {
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Shiba_AdMobsConfigManager.getInstance() != null) {
                Shiba_AdMobsConfigManager.getInstance().cancelTimer();
                // Also drops the manager's pending callbacks, so none of them reach this activity
                // after onDestroy.
                Shiba_AdMobsConfigManager.getInstance().removeCallbacks();
            }
        }
    }

    /**
     * Keeps a single ProgressDialog. It is created and shown on first use, and later reused with a
     * new message and shown again if hidden. The user cannot cancel it, so every path that shows
     * it has to reach hideDefaultProgressBar.
     */
    public void showDefaultProgressBarWithoutHide(int stringId) {
        try {
            if (Shiba_AppUtils.isValidContext(Shiba_MainActivity.this)) {
                if (progress == null) {
                    progress = new ProgressDialog(Shiba_MainActivity.this, R.style.RoundedProgressDialog);
                    progress.setMessage(getString(stringId));
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.setCancelable(false);
                    progress.show();
                } else {
                    if (progress.isShowing()) {
                        progress.setMessage(getString(stringId));
                    } else {
                        if (!progress.isShowing()) {
                            progress.setMessage(getString(stringId));
                            progress.show();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a visible dialog. The instance is kept for reuse.
     */
    private void hideDefaultProgressBar() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Takes one native ad from the AdMob manager on first use and keeps it for later calls.
     */
    private void loadNativeAd() {
        if (nativeAd == null) {
            nativeAd = Shiba_AdMobsConfigManager.getInstance().getSingleNativeAd();
        } else {
            Log.i(TAG, "onBindViewHolder: NativeAd found!!");
        }
    }

    /**
     * Shows the cached native ad in adView_F inside the main card, but only when the manager
     * accepts it as valid.
     */
    public void refreshNativeAd() {
        loadNativeAd();
        if (nativeAd != null) {
            if (Shiba_AdMobsConfigManager.getInstance().isValidateNativeAd(nativeAd)) {
                Shiba_AdMobsConfigManager.getInstance().displayLiveNative(this, adView_F, cardViewMainContainer, nativeAd, 2, false);
            }
        }
    }

    /**
     * Exits only on a second back press within 2000 ms. The first press shows a toast and arms the
     * flag.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Tracks connectivity in isInternetConnect. A disconnect shows a full-screen dialog the user
     * cannot cancel. A reconnect dismisses it only when it is both added and visible, then starts
     * the billing setup again.
     */
    public void registerNetworkCallback() {
        Tovuti.from(this).monitor(new Monitor.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                Log.i(TAG, "onConnectivityChanged: connectionType : " + connectionType);
                Log.i(TAG, "onConnectivityChanged: isConnected : " + isConnected);
                Log.i(TAG, "onConnectivityChanged: isFast : " + isFast);
                isInternetConnect = isConnected;
                if (!isConnected) {
                    showNoInternetDialog();
                } else {
                    try {
                        if (noInternetDialogFragment != null) {
                            if (noInternetDialogFragment.isAdded()) {
                                if (noInternetDialogFragment.isVisible()) {
                                    noInternetDialogFragment.dismiss();
                                    initInAppPayment();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Creates a new fragment on every disconnect and keeps only the latest reference, which the
     * reconnect path checks.
     */
    private void showNoInternetDialog() {

        try {
            if (Shiba_AppUtils.isValidContext(this)) {
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null) {
                    noInternetDialogFragment = new Shiba_NoInternetDialogFragment();
                    noInternetDialogFragment.setCancelable(false);
                    noInternetDialogFragment.setContext(this);
                    noInternetDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                    noInternetDialogFragment.show(fm, Shiba_NoInternetDialogFragment.class.getName());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops monitoring before super.onStop. onResume starts it again.
     */
    @Override
    protected void onStop() {
        Tovuti.from(this).stop();
        super.onStop();
    }

    /* Billing is start this point */

    private void initInAppPayment() {
        // Registers this activity for billing callbacks, sets the SKU lists, then queries the
        // inventory. SKU details arrive in onSkuDetailsResponse, which goes on to queryPurchases
        // and then onQueryPurchasesResponse.
        isInitPayment = true;
        Shiba_PurchaseBillingClient.getInstance().setBillingUpdatesListener(this, this);
        prepareSkuList();
        Shiba_PurchaseBillingClient.getInstance().queryInventory(false);
    }

    /**
     * Builds the product lists from APPLICATION_PURCHASE_TYPE. In-app adds only the ad-free
     * product. Subscriptions add each plan id that is not empty. Both adds all of them. Any other
     * type sends two empty lists.
     */
    private void prepareSkuList() {
        ArrayList<String> skuProductList = new ArrayList<>();
        ArrayList<String> skuSubscribeList = new ArrayList<>();
        if (isApplicationPurchaseTypeInApp()) {
            skuProductList.add(PURCHASE_ID_AD_FREE);
        } else {
            if (isApplicationPurchaseTypeSubs()) {
                if (getSubsUnit_ID(BASIC_PLAN) != null && !getSubsUnit_ID(BASIC_PLAN).isEmpty()) {
                    skuSubscribeList.add(getSubsUnit_ID(BASIC_PLAN));
                }
                if (getSubsUnit_ID(STANDARD_PLAN) != null && !getSubsUnit_ID(STANDARD_PLAN).isEmpty()) {
                    skuSubscribeList.add(getSubsUnit_ID(STANDARD_PLAN));
                }
                if (getSubsUnit_ID(SILVER_PLAN) != null && !getSubsUnit_ID(SILVER_PLAN).isEmpty()) {
                    skuSubscribeList.add(getSubsUnit_ID(SILVER_PLAN));
                }
                if (getSubsUnit_ID(GOLD_PLAN) != null && !getSubsUnit_ID(GOLD_PLAN).isEmpty()) {
                    skuSubscribeList.add(getSubsUnit_ID(GOLD_PLAN));
                }
                if (getSubsUnit_ID(DIAMOND_PLAN) != null && !getSubsUnit_ID(DIAMOND_PLAN).isEmpty()) {
                    skuSubscribeList.add(getSubsUnit_ID(DIAMOND_PLAN));
                }
            } else {
                if (isApplicationPurchaseTypeBoth()) {
                    skuProductList.add(PURCHASE_ID_AD_FREE);
                    if (getSubsUnit_ID(BASIC_PLAN) != null && !getSubsUnit_ID(BASIC_PLAN).isEmpty()) {
                        skuSubscribeList.add(getSubsUnit_ID(BASIC_PLAN));
                    }
                    if (getSubsUnit_ID(STANDARD_PLAN) != null && !getSubsUnit_ID(STANDARD_PLAN).isEmpty()) {
                        skuSubscribeList.add(getSubsUnit_ID(STANDARD_PLAN));
                    }
                    if (getSubsUnit_ID(SILVER_PLAN) != null && !getSubsUnit_ID(SILVER_PLAN).isEmpty()) {
                        skuSubscribeList.add(getSubsUnit_ID(SILVER_PLAN));
                    }
                    if (getSubsUnit_ID(GOLD_PLAN) != null && !getSubsUnit_ID(GOLD_PLAN).isEmpty()) {
                        skuSubscribeList.add(getSubsUnit_ID(GOLD_PLAN));
                    }
                    if (getSubsUnit_ID(DIAMOND_PLAN) != null && !getSubsUnit_ID(DIAMOND_PLAN).isEmpty()) {
                        skuSubscribeList.add(getSubsUnit_ID(DIAMOND_PLAN));
                    }
                }
            }
        }

        // Both lists are handed over even when empty.
        Shiba_PurchaseBillingClient.getInstance().setSkuList(skuProductList, skuSubscribeList);
    }

    /**
     * Only logs.
     */
    @Override
    public void onBillingClientSetupFinished() {
        Log.i(TAG, "onBillingClientSetupFinished()");
    }

    /**
     * Shows the connection error when the activity is valid. retryComeFrom only logs where the
     * retry came from.
     */
    @Override
    public void onBillingClientRetryFailed(Shiba_PurchaseBillingClient.RetryComeFrom comeFrom) {
        if (Shiba_AppUtils.isValidContext(this)) {
            Log.i(TAG, " >>> onReBuildBillingClient <<< : showSnackBar -> ");
            showSnackBar(errNoUnableToConnect);
        }
        retryComeFrom(comeFrom);
    }

    /**
     * Builds a report message with throwFatalWithParams, then reacts to the response code.
     * callFrom 0 labels a connection or purchase-flow error and 1 a purchase query. Any other
     * value leaves the labels empty.
     */
    @Override
    public void onQueryPurchasesFailed(int responseCode, String msg, int callFrom) {
        String apiName = "";
        String methodName = "";
        String fatal_msg = "";
        switch (callFrom) {
            case 0:
                apiName = "establishConnection ";
                methodName = "onPurchasesUpdated()";
                fatal_msg = "Error occurred while BillingClient establish OR Purchase flow lunch failed.";
                break;
            case 1:
                apiName = "queryPurchasesAsync ";
                methodName = "onQueryPurchasesResponse()";
                fatal_msg = "Error occurred while QueryPurchase failed.";
                break;
        }

        String exception_msg = Shiba_AppUtils.throwFatalWithParams("InAppBilling", apiName, methodName, fatal_msg, responseCode, appNAME, msg);

        switch (responseCode) {
            // Service and item problems are shown to the user and logged.
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : exception_msg : -> " + exception_msg);
                showSnackBar(msg);
                break;
            // Cancellation is only logged.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                break;
            // Billing unavailable: the report goes to Crashlytics and the stored purchase is
            // checked locally, so ad-free can be dropped when it cannot be confirmed.
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : exception_msg : -> " + exception_msg);
                if (FirebaseCrashlytics.getInstance() != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
                }
                setPurchaseStateAfterBillingError();

                break;
            // Already owned: the user becomes ad-free whichever purchase type is current, since
            // both helpers set the same flag.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                userHasAlreadyOwnedPremium();
                break;
            // Any other code is recorded to Crashlytics without changing purchase state.
            default:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : exception_msg : -> " + exception_msg);
                if (FirebaseCrashlytics.getInstance() != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
                }
                break;
        }
    }

    /**
     * Handled on the UI thread, and dropped when the activity is no longer valid.
     */
    @Override
    public void onQueryPurchasesResponse(final List<Purchase> purchaseList) {
        if (Shiba_AppUtils.isValidContext(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePurchaseStatus(purchaseList);
                }
            });
        }
    }

    @Override
    public void onPurchaseFlowLaunchingFailed(String msg) {
        Log.i(TAG, " >>> onPurchaseFlowLaunchingFailed <<< : msg : -> " + msg);
    }

    /**
     * After a consume the item is no longer owned. The stored purchase is cleared and ad-free is
     * set false, even though the snackbar reports success.
     */
    @Override
    public void onConsumeFinished(String token, int result) {
        Log.i(TAG, "onConsumeFinished()" + result);
        showSnackBar(getString(R.string.purchase_success));
        userHasNotPurchase();
    }

    /**
     * The failure message is shown as it arrives.
     */
    @Override
    public void onConsumeFailed(String msg) {
        Log.i(TAG, " >>> onConsumeFailed <<< : message : -> " + msg);
        showSnackBar(msg);
    }

    /**
     * Caches the price of each returned SKU in the session and checks whether the price of the
     * stored purchase has risen. Only a non-renewing stored purchase supplies purchase_sku_id. For
     * that plan, a cached price lower than the new one keeps the SKU for the price-change dialog
     * and leaves the cache alone; otherwise the cache is updated. Then either the dialog is shown
     * or purchases are queried.
     */
    @Override
    public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
        Log.i(TAG, " >>> onSkuDetailsResponse <<< :  -> skuDetailsList : " + skuDetailsList.size());
        SkuDetails changedPriceSKuDetail = null;
        Purchase purchase = null;
        try {
            // Rebuilds the last saved purchase from its JSON. An empty or malformed string makes
            // the constructor throw, and purchase stays null.
            purchase = new Purchase(Shiba_SessionManager.getInstance().getKeyPurchasedDetail(), "");
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String purchase_sku_id = "";
        if (purchase != null) {
            Log.i(TAG, " >>> onSkuDetailsResponse <<< : purchase != null -> ");
            if (purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                // For auto-renewing purchases, purchase_sku_id stays empty and every plan's cache
                // is simply updated.
                if (!purchase.isAutoRenewing()) {
                    for (String sku : purchase.getSkus()) {
                        if (sku != null && sku.length() > 0) {
                            Log.i(TAG, " >>> onSkuDetailsResponse <<< : SKU id matched -> ");
                            purchase_sku_id = sku;
                            break;
                        }
                    }
                }
            }
        } else {
            Log.i(TAG, " >>> onSkuDetailsResponse <<< : Purchase getting NULL -> ");
        }
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails != null) {
                    String productId = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    String price_currency = skuDetails.getPriceCurrencyCode();
                    long price_amount_micros = skuDetails.getPriceAmountMicros();
                    String original_price = skuDetails.getOriginalPrice();

                    // The ad-free product's details are stored for the purchase screens. No
                    // currency check is made for it.
                    if (PURCHASE_ID_AD_FREE.equals(productId)) {
                        Log.e(TAG, "Currant Price : " + price);
                        Log.e(TAG, "Currant Currency : " + price_currency);
                        Shiba_SessionManager.getInstance().setRemoveAdsPurchaseDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                    } else {
                        if (getSubsUnit_ID(BASIC_PLAN).equals(productId)) {
                            // The integer division happens before the float conversion, so
                            // 4,990,000 micros gives 4.0. The value is only logged.
                            float price_per_month = price_amount_micros / 1000000;
                            Log.e(TAG, "BASIC_PLAN Currant Price : " + price);
                            Log.e(TAG, "BASIC_PLAN Currant price_amount_micros : " + price_amount_micros);
                            Log.e(TAG, "BASIC_PLAN Currant price_per_month : " + price_per_month);
                            Log.e(TAG, "BASIC_PLAN Currant Currency : " + price_currency);
                            Log.e(TAG, "BASIC_PLAN Currant original_price : " + original_price);
                            try {
                                Log.i(TAG, "onSkuDetailsResponse: getPriceCurrencyCode :" + skuDetails.getPriceCurrencyCode());
                                if (skuDetails != null) {
                                    if (skuDetails.getPriceCurrencyCode() != null) {
                                        // Every plan SKU overwrites IS_IN_INDIA, so the last plan
                                        // SKU in the list decides the upgrade screen.
                                        IS_IN_INDIA = skuDetails.getPriceCurrencyCode().equals("INR");
                                    }
                                }

                                if (purchase_sku_id != null) {
                                    if (!purchase_sku_id.isEmpty()) {
                                        if (getSubsUnit_ID(BASIC_PLAN).equals(purchase_sku_id)) {
                                            SkuDetails monthlySkuDetails = getGsonInstance().fromJson(Shiba_SessionManager.getInstance().getBasicPriceDetails(), SkuDetails.class);
                                            Log.i(TAG, "onSkuDetailsResponse: monthlySkuDetails :" + monthlySkuDetails);
                                            // On a price rise, the SKU is kept for the dialog and
                                            // the old cached price stays. The comparison therefore
                                            // repeats on each query until
                                            // onPriceChangeConfirmationResult stores the new
                                            // price.
                                            if (monthlySkuDetails != null && monthlySkuDetails.getPriceAmountMicros() < price_amount_micros) {
                                                Log.i(TAG, "querySubs :onSkuDetailsResponse: user has purchased 1 monthly subscription and price changed");
                                                changedPriceSKuDetail = skuDetails;
                                                continue;
                                            } else {
                                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setMonthlyPriceDetails  -> " + skuDetails);
                                                Shiba_SessionManager.getInstance().setBasicPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                                continue;
                                            }
                                        }
                                    }
                                }
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setMonthlyPriceDetails  -> ");
                                // Reached when this SKU is not the stored purchase. It also runs
                                // when the parsed cache is null, since the branch above then
                                // continues after storing.
                                Shiba_SessionManager.getInstance().setBasicPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            } catch (Throwable throwable) {
                                // Any error while handling this plan is reported as non-fatal, and
                                // the loop moves on to the next SKU.
                                throwQuerySkuDetailsNonFatal(BASIC_PLAN, throwable);
                            }
                        } else {
                            if (getSubsUnit_ID(STANDARD_PLAN).equals(productId)) {
                                Log.e(TAG, "STANDARD_PLAN Currant Price : " + price);
                                Log.e(TAG, "STANDARD_PLAN Currant price_amount_micros : " + price_amount_micros);
                                Log.e(TAG, "STANDARD_PLAN Currant Currency : " + price_currency);

                                try {
                                    if (skuDetails != null) {
                                        if (skuDetails.getPriceCurrencyCode() != null) {
                                            IS_IN_INDIA = skuDetails.getPriceCurrencyCode().equals("INR");
                                        }
                                    }

                                    if (purchase_sku_id != null) {
                                        if (!purchase_sku_id.isEmpty()) {
                                            if (getSubsUnit_ID(STANDARD_PLAN).equals(purchase_sku_id)) {
                                                SkuDetails sixMonthlyPriceDetail = getGsonInstance().fromJson(Shiba_SessionManager.getInstance().getStandardPriceDetails(), SkuDetails.class);
                                                if (sixMonthlyPriceDetail != null && sixMonthlyPriceDetail.getPriceAmountMicros() < price_amount_micros) {
                                                    Log.i(TAG, "querySubs :onSkuDetailsResponse: user has purchased 6 monthly subscription and price changed");
                                                    changedPriceSKuDetail = skuDetails;
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveStandardPriceSkuDetails -> ");
                                    Shiba_SessionManager.getInstance().setStandardPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                } catch (Throwable throwable) {
                                    throwQuerySkuDetailsNonFatal(STANDARD_PLAN, throwable);
                                }

                            } else {
                                if (getSubsUnit_ID(SILVER_PLAN).equals(productId)) {
                                    Log.e(TAG, "SILVER_PLAN Currant Price : " + price);
                                    Log.e(TAG, "SILVER_PLAN Currant price_amount_micros : " + price_amount_micros);
                                    Log.e(TAG, "SILVER_PLAN Currant Currency : " + price_currency);
                                    try {
                                        if (skuDetails != null) {
                                            if (skuDetails.getPriceCurrencyCode() != null) {
                                                IS_IN_INDIA = skuDetails.getPriceCurrencyCode().equals("INR");
                                            }
                                        }

                                        if (purchase_sku_id != null) {
                                            if (!purchase_sku_id.isEmpty()) {
                                                if (getSubsUnit_ID(SILVER_PLAN).equals(purchase_sku_id)) {
                                                    SkuDetails yearlySkuDetails = getGsonInstance().fromJson(Shiba_SessionManager.getInstance().getSilverPriceDetails(), SkuDetails.class);
                                                    if (yearlySkuDetails != null && yearlySkuDetails.getPriceAmountMicros() < price_amount_micros) {
                                                        Log.i(TAG, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                                        changedPriceSKuDetail = skuDetails;
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                        Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveSilverPriceSkuDetails -> ");
                                        Shiba_SessionManager.getInstance().setSilverPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                    } catch (Throwable throwable) {
                                        throwQuerySkuDetailsNonFatal(SILVER_PLAN, throwable);
                                    }
                                } else {
                                    if (getSubsUnit_ID(GOLD_PLAN).equals(productId)) {
                                        Log.e(TAG, "GOLD_PLAN Currant Price : " + price);
                                        Log.e(TAG, "GOLD_PLAN Currant price_amount_micros : " + price_amount_micros);
                                        Log.e(TAG, "GOLD_PLAN Currant Currency : " + price_currency);
                                        try {
                                            if (skuDetails != null) {
                                                if (skuDetails.getPriceCurrencyCode() != null) {
                                                    IS_IN_INDIA = skuDetails.getPriceCurrencyCode().equals("INR");
                                                }
                                            }

                                            if (purchase_sku_id != null) {
                                                if (!purchase_sku_id.isEmpty()) {
                                                    if (getSubsUnit_ID(GOLD_PLAN).equals(purchase_sku_id)) {
                                                        SkuDetails twelveMonthlyPriceDetail = getGsonInstance().fromJson(Shiba_SessionManager.getInstance().getGoldPriceDetails(), SkuDetails.class);
                                                        if (twelveMonthlyPriceDetail != null && twelveMonthlyPriceDetail.getPriceAmountMicros() < price_amount_micros) {
                                                            Log.i(TAG, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                                            changedPriceSKuDetail = skuDetails;
                                                            continue;
                                                        }
                                                    }
                                                }
                                            }
                                            Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveTwelveMonthlyPriceSkuDetails -> ");
                                            Shiba_SessionManager.getInstance().setGoldPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                        } catch (Throwable throwable) {
                                            throwQuerySkuDetailsNonFatal(GOLD_PLAN, throwable);
                                        }
                                    } else {
                                        if (getSubsUnit_ID(DIAMOND_PLAN).equals(productId)) {
                                            Log.e(TAG, "SILVER_PLAN Currant Price : " + price);
                                            Log.e(TAG, "SILVER_PLAN Currant price_amount_micros : " + price_amount_micros);
                                            Log.e(TAG, "SILVER_PLAN Currant Currency : " + price_currency);
                                            try {
                                                if (skuDetails != null) {
                                                    if (skuDetails.getPriceCurrencyCode() != null) {
                                                        IS_IN_INDIA = skuDetails.getPriceCurrencyCode().equals("INR");
                                                    }
                                                }

                                                if (purchase_sku_id != null) {
                                                    if (!purchase_sku_id.isEmpty()) {
                                                        if (getSubsUnit_ID(DIAMOND_PLAN).equals(purchase_sku_id)) {
                                                            SkuDetails yearlySkuDetails = getGsonInstance().fromJson(Shiba_SessionManager.getInstance().getDiamondPriceDetails(), SkuDetails.class);
                                                            if (yearlySkuDetails != null && yearlySkuDetails.getPriceAmountMicros() < price_amount_micros) {
                                                                Log.i(TAG, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                                                changedPriceSKuDetail = skuDetails;
                                                                continue;
                                                            }
                                                        }
                                                    }
                                                }
                                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveDiamondPriceSkuDetails -> ");
                                                Shiba_SessionManager.getInstance().setDiamondPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                            } catch (Throwable throwable) {
                                                throwQuerySkuDetailsNonFatal(DIAMOND_PLAN, throwable);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // If several plans rose, only the last one is shown. Without a rise, the purchase
            // query continues the chain.
            if (changedPriceSKuDetail != null) {
                Shiba_PurchaseBillingClient.getInstance().showPriceChangedDialog(changedPriceSKuDetail);
            } else {
                Shiba_PurchaseBillingClient.getInstance().queryPurchases(true);
            }
        } else {
            // With an empty list, purchases are not queried from here.
            Log.e(TAG, "skuDetailsList is null");
        }
    }

    /**
     * Shows the connection error only for SERVICE_UNAVAILABLE; other codes are only logged.
     */
    @Override
    public void onSkuDetailsFailed(BillingResult result, String msg) {
        Log.i(TAG, " >>> onSkuDetailsFailed <<< :  -> message : " + msg);
        if (result != null) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                if (Shiba_AppUtils.isValidContext(this)) {
                    showSnackBar(errNoUnableToConnect);
                }
            }
        } else {
            Log.i(TAG, " >>> onSkuDetailsFailed <<< : billingResult Getting null  -> message : " + msg);
        }
    }

    /**
     * On OK, stores the accepted SKU details as the plan's cached price, so later comparisons in
     * onSkuDetailsResponse use the new price. Cancel and other results are only logged.
     */
    @Override
    public void onPriceChangeConfirmationResult(BillingResult billingResult, SkuDetails skuDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Accepted.");
            if (skuDetails != null) {
                if (skuDetails.getSku() != null) {
                    if (!skuDetails.getSku().isEmpty()) {
                        String purchaseId = skuDetails.getSku();
                        if (getSubsUnit_ID(BASIC_PLAN).equals(purchaseId)) {
                            Shiba_SessionManager.getInstance().setBasicPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                        } else {
                            if (getSubsUnit_ID(STANDARD_PLAN).equals(purchaseId)) {
                                Shiba_SessionManager.getInstance().setStandardPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            } else {
                                if (getSubsUnit_ID(SILVER_PLAN).equals(purchaseId)) {
                                    Shiba_SessionManager.getInstance().setSilverPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                } else {
                                    if (getSubsUnit_ID(GOLD_PLAN).equals(purchaseId)) {
                                        Shiba_SessionManager.getInstance().setGoldPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                    } else {
                                        if (getSubsUnit_ID(DIAMOND_PLAN).equals(purchaseId)) {
                                            Shiba_SessionManager.getInstance().setDiamondPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Canceled.");
        } else {
            Log.i(TAG, "onPriceChangeConfirmationResult: billingResult.getDebugMessage():  " + billingResult.getDebugMessage());
            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Canceled due to other reason.");
        }
    }

    /**
     * Only logs.
     */
    @Override
    public void onPriceChangeConfirmationFailed(String msg) {
        Log.i(TAG, " >>> onPriceChangeConfirmationFailed <<< :  -> " + msg);
    }

    /**
     * Checks the stored purchase without billing, and only when ad-free is set. Missing JSON, no
     * SKU or a zero purchase time clears the purchase. A plan purchase past its window in
     * isValideSubscription is cleared too. A stored SKU that matches no plan, such as the ad-free
     * product, keeps the flag.
     */
    private void setPurchaseStateAfterBillingError() {
        if (Shiba_SessionManager.getInstance().isPurchasedAdFree()) {
            if (Shiba_SessionManager.getInstance().getKeyPurchasedDetail() != null && !Shiba_SessionManager.getInstance().getKeyPurchasedDetail().isEmpty()) {
                Purchase purchase = null;
                try {
                    purchase = new Purchase(Shiba_SessionManager.getInstance().getKeyPurchasedDetail(), "");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                String purchase_sku_id = "";
                // The first SKU that is not empty becomes the one checked.
                if (purchase != null && purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                    for (String sku : purchase.getSkus()) {
                        if (sku != null && sku.length() > 0) {
                            purchase_sku_id = sku;
                            break;
                        }
                    }
                }

                long purchaseTime = 0L;
                if (purchase != null) {
                    if (purchase.getPurchaseTime() != 0) {
                        purchaseTime = purchase.getPurchaseTime();
                    }
                }

                // Any missing piece of the stored purchase clears ad-free.
                if (purchase == null || purchase_sku_id == null || purchase_sku_id.isEmpty() || purchaseTime == 0) {
                    userHasNotPurchase();
                    Log.i(TAG, "setPurchaseStateAfterBillingError :  purchase ==null || purchase_sku_id==NULL || purchaseTime=0");
                } else {
                    if (getSubsUnit_ID(BASIC_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase BASIC_PLAN ");
                        // BASIC_PURCHASE_ID is the same string getSubsUnit_ID returns for
                        // BASIC_PLAN, so isValideSubscription finds the plan.
                        if (!isValideSubscription(purchase.getPurchaseTime(), BASIC_PURCHASE_ID)) {
                            userHasNotPurchase();
                        }
                    } else if (getSubsUnit_ID(STANDARD_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase STANDARD_PLAN ");
                        if (!isValideSubscription(purchase.getPurchaseTime(), STANDARD_PURCHASE_ID)) {
                            userHasNotPurchase();
                        }
                    } else {
                        if (getSubsUnit_ID(SILVER_PLAN).equals(purchase_sku_id)) {
                            Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase SILVER_PLAN ");
                            if (!isValideSubscription(purchase.getPurchaseTime(), SILVER_PURCHASE_ID)) {
                                userHasNotPurchase();
                            }
                        } else {
                            if (getSubsUnit_ID(GOLD_PLAN).equals(purchase_sku_id)) {
                                Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase GOLD_PLAN ");
                                if (!isValideSubscription(purchase.getPurchaseTime(), GOLD_PURCHASE_ID)) {
                                    userHasNotPurchase();
                                }
                            } else {
                                if (getSubsUnit_ID(DIAMOND_PLAN).equals(purchase_sku_id)) {
                                    Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase DIAMOND_PLAN ");
                                    if (!isValideSubscription(purchase.getPurchaseTime(), DIAMOND_PURCHASE_ID)) {
                                        userHasNotPurchase();
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Ad-free is set but no purchase JSON is stored, so the flag is cleared.
                userHasNotPurchase();
                Log.i(TAG, "setPurchaseStateAfterBillingError 2 : APP IS NOT PURCHASED !!");
            }
        } else {
            Log.i(TAG, "setPurchaseStateAfterBillingError 1 : APP IS NOT PURCHASED !!");
        }
    }

    /**
     * A purchase is valid when its time plus 7 days is not before now, and every plan uses 7 days.
     * A purchase on day 0 at 10:00 is valid through day 7 at 10:00 and false one millisecond
     * later. A null or zero timestamp, an empty id, or an id matching no plan returns false.
     */
    private Boolean isValideSubscription(Long timestamp, String productId) {
        Boolean isValidSubs = false;
        if (timestamp != null) {
            if (timestamp != 0) {
                if (productId != null && !productId.equals("")) {
                    Date timestampDate = new Date(timestamp);
                    Date currentDate = new Date();
                    // The formatter is used only for the log lines.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                            Locale.getDefault());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(timestampDate);
                    if (productId.equals(getSubsUnit_ID(BASIC_PLAN))) {
                        calendar.add(Calendar.DATE, 7);
                        Date date = calendar.getTime();
                        Log.i(TAG, "BASIC_PLAN Expire Date :" + dateFormat.format(date));
                        isValidSubs = !date.before(currentDate);
                    } else if (productId.equals(getSubsUnit_ID(STANDARD_PLAN))) {
                        calendar.add(Calendar.DATE, 7);
                        Date date = calendar.getTime();
                        Log.i(TAG, "STANDARD_PLAN Expire Date :" + dateFormat.format(date));
                        isValidSubs = !date.before(currentDate);
                    } else {
                        if (productId.equals(getSubsUnit_ID(SILVER_PLAN))) {
                            calendar.add(Calendar.DATE, 7);
                            Date date = calendar.getTime();
                            Log.i(TAG, "SILVER_PLAN Expire Date :" + dateFormat.format(date));
                            isValidSubs = !date.before(currentDate);
                        } else {
                            if (productId.equals(getSubsUnit_ID(GOLD_PLAN))) {
                                calendar.add(Calendar.DATE, 7);
                                Date date = calendar.getTime();
                                Log.i(TAG, "SILVER_PLAN Expire Date :" + dateFormat.format(date));
                                isValidSubs = !date.before(currentDate);
                            } else {
                                if (productId.equals(getSubsUnit_ID(DIAMOND_PLAN))) {
                                    calendar.add(Calendar.DATE, 7);
                                    Date date = calendar.getTime();
                                    Log.i(TAG, "SILVER_PLAN Expire Date :" + dateFormat.format(date));
                                    isValidSubs = !date.before(currentDate);
                                }
                            }
                        }
                    }
                }
            }
        }

        return isValidSubs;
    }

    /**
     * Sends a non-fatal Crashlytics report about one plan's SKU handling, with that plan's cached
     * price JSON attached and -1 as the response code. Unknown keys attach no plan detail.
     */
    private void throwQuerySkuDetailsNonFatal(int KEY, Throwable e) {
        String apiName = "Query Inventory";
        String methodName = "onSkuDetailsResponse()";
        String fatal_msg = "Query Inventory getting a crash while parsing Json from session.\n" +
                " --Crash Report: " + e.getMessage();
        String extra_msg = "Price Details of";
        switch (KEY) {
            case BASIC_PLAN:
                extra_msg = extra_msg.concat(" BASIC_PLAN : ").concat(Shiba_SessionManager.getInstance().getBasicPriceDetails());
                break;
            case STANDARD_PLAN:
                extra_msg = extra_msg.concat(" STANDARD_PLAN : ").concat(Shiba_SessionManager.getInstance().getStandardPriceDetails());
                break;
            case SILVER_PLAN:
                extra_msg = extra_msg.concat(" SILVER_PLAN : ").concat(Shiba_SessionManager.getInstance().getSilverPriceDetails());
                break;
            case GOLD_PLAN:
                extra_msg = extra_msg.concat(" GOLD_PLAN : ").concat(Shiba_SessionManager.getInstance().getGoldPriceDetails());
                break;
            case DIAMOND_PLAN:
                extra_msg = extra_msg.concat(" DIAMOND_PLAN : ").concat(Shiba_SessionManager.getInstance().getDiamondPriceDetails());
                break;
        }

        String exception_msg = Shiba_AppUtils.throwFatalWithParams("InAppBilling", apiName, methodName, fatal_msg, -1, appNAME,
                extra_msg);
        if (FirebaseCrashlytics.getInstance() != null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
        }
    }

    /**
     * Applies the purchase list from billing. A null or empty list means not purchased. For each
     * PURCHASED purchase, every SKU is matched. The ad-free product sets ad-free. A plan SKU sets
     * ad-free and applies the plan through setAutoPurchaseUser. Only the last pending purchase
     * gets the pending dialog. If nothing is in the PURCHASED state, the user is treated as not
     * purchased, even when a purchase is pending.
     */
    private void updatePurchaseStatus(List<Purchase> purchases) {
        Log.i(TAG, " >>> updatePurchaseStatus <<< :  -> ");
        if (purchases == null || purchases.size() <= 0) {
            Log.i(TAG, "onPurchasesUpdated > userHasNotPurchase");
            userHasNotPurchase();
        } else {
            Log.i(TAG, "updatePurchaseStatus() => " + purchases.size());
            Purchase pendingPurchase = null;
            boolean isPendingPayment = false;
            boolean ifUserHasAtLeastOnePurchase = false;
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase != null) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.i(TAG, " >>> updatePurchaseStatus <<< : Purchase.PurchaseState.PURCHASED -> ");
                        ifUserHasAtLeastOnePurchase = true;
                        if (purchase != null && purchase.getSkus() != null) {
                            if (purchase.getSkus().size() > 0) {
                                ArrayList<String> purchaseSkus = purchase.getSkus();
                                Log.i(TAG, " updatePurchaseStatus : purchaseSkus: " + purchaseSkus.toString());
                                for (String purchaseSku : purchaseSkus) {
                                    if (purchaseSku != null && !purchaseSku.isEmpty()) {
                                        Log.i(TAG, " updatePurchaseStatus : purchaseSku: " + purchaseSku);
                                        if (PURCHASE_ID_AD_FREE.equals(purchaseSku)) {
                                            Log.i(TAG, "updatePurchaseStatus: User has purchased consumable product.");
                                            successfullyPurchase(purchase, true);
                                        } else {
                                            if (getSubsUnit_ID(BASIC_PLAN).equals(purchaseSku)) {
                                                Log.i(TAG, "updatePurchaseStatus: User has purchased BASIC_PLAN subs product.");
                                                successfullyPurchase(purchase, false);
                                                // The plan code minus one is the index in the remote
                                                // plan list, so BASIC_PLAN 1 uses item 0 and
                                                // GOLD_PLAN 4 uses item 3.
                                                setAutoPurchaseUser(BASIC_PLAN - 1);
                                            } else {
                                                if (getSubsUnit_ID(STANDARD_PLAN).equals(purchaseSku)) {
                                                    Log.i(TAG, "updatePurchaseStatus: User has purchased STANDARD_PLAN subs product.");
                                                    successfullyPurchase(purchase, false);
                                                    setAutoPurchaseUser(STANDARD_PLAN - 1);
                                                } else {
                                                    if (getSubsUnit_ID(SILVER_PLAN).equals(purchaseSku)) {
                                                        Log.i(TAG, "updatePurchaseStatus: User has purchased SILVER_PLAN product.");
                                                        successfullyPurchase(purchase, false);
                                                        setAutoPurchaseUser(SILVER_PLAN - 1);
                                                    } else {
                                                        if (getSubsUnit_ID(GOLD_PLAN).equals(purchaseSku)) {
                                                            Log.i(TAG, "updatePurchaseStatus: User has purchased GOLD_PLAN product.");
                                                            successfullyPurchase(purchase, false);
                                                            setAutoPurchaseUser(GOLD_PLAN - 1);
                                                        } else {
                                                            if (getSubsUnit_ID(DIAMOND_PLAN).equals(purchaseSku)) {
                                                                Log.i(TAG, "updatePurchaseStatus: User has purchased DIAMOND_PLAN product.");
                                                                successfullyPurchase(purchase, false);
                                                                setAutoPurchaseUser(DIAMOND_PLAN - 1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Log.i(TAG, "onPurchasesUpdated: PENDING");
                        isPendingPayment = true;
                        pendingPurchase = purchase;
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Log.i(TAG, "onPurchasesUpdated: UNSPECIFIED_STATE");

                    }
                }
            }

            if (isPendingPayment) {
                if (pendingPurchase != null) {
                    Log.i(TAG, " >>> updatePurchaseStatus <<< : showPendingPaymentDialog -> ");
                    Shiba_PurchaseBillingClient.getInstance().showPendingPaymentDialog(pendingPurchase);
                }
            } else {
                Log.i(TAG, "onPurchasesUpdated: no pending payments");
            }

            // Runs after the pending dialog, so a pending-only list also clears ad-free.
            if (!ifUserHasAtLeastOnePurchase) {
                Log.i(TAG, "onPurchasesUpdated > ifUserHasAtLeastOnePurchase = FALSE > userHasNotPurchase");
                userHasNotPurchase();
            }
        }
    }

    /**
     * Saves the purchase JSON, replacing any earlier one. With several owned items, the last one
     * handled is what setPurchaseStateAfterBillingError and onSkuDetailsResponse later read. Then
     * sets ad-free for either kind.
     */
    private void successfullyPurchase(Purchase purchase, boolean isInApp) {
        Log.e(TAG, "*************** User Purchase successful  *****************");
        if (purchase != null && purchase.getOriginalJson() != null && !purchase.getOriginalJson().isEmpty()) {
            Log.i(TAG, "successfullyPurchase : Original JSON:" + purchase.getOriginalJson());
        }
        Shiba_SessionManager.getInstance().setKeyPurchasedDetail(purchase.getOriginalJson());
        if (isInApp) {
            userHasPurchasedPremiumInApp();
        } else {
            userHasPurchasedPremiumSubs();
        }
    }

    /**
     * Clears the stored purchase and the ad-free flag. The mining plan in Shiba_Constants is left
     * as it is.
     */
    private void userHasNotPurchase() {
        Log.e(TAG, "*************** User has not Purchase version *****************");
        Shiba_SessionManager.getInstance().setKeyPurchasedDetail("");
        Shiba_SessionManager.getInstance().setIsPurchaseAdFree(false);
    }

    /**
     * Both purchase kinds only set ad-free here.
     */
    private void userHasPurchasedPremiumInApp() {
        Shiba_SessionManager.getInstance().setIsPurchaseAdFree(true);
    }

    private void userHasPurchasedPremiumSubs() {
        Shiba_SessionManager.getInstance().setIsPurchaseAdFree(true);
    }

    /**
     * Chooses by CURRANT_PURCHASE_TYPE, but both helpers set ad-free, so the outcome is the same.
     */
    private void userHasAlreadyOwnedPremium() {
        if (isCurrentPurchaseTypeInApp()) {
            userHasPurchasedPremiumInApp();
        } else {
            userHasPurchasedPremiumSubs();
        }
    }

    /**
     * When IS_PLAN_EXPIRE is true, applies the plan at index key of the remote in-app plan list.
     * Speed and type go into the shared statics, and expiry becomes now, in whole seconds, plus
     * the plan's contract days. The speed text and label are refreshed and the plan fields saved.
     * An index past the end of the list throws IndexOutOfBoundsException, which the outer catch
     * logs and sends to Crashlytics.
     */
    private void setAutoPurchaseUser(int key) {
        try {
            Log.i(TAG, "setAutoPurchaseUser: IS_PLAN_EXPIRE : " + IS_PLAN_EXPIRE);
            if (IS_PLAN_EXPIRE) {
                Shiba_PlanDetailsJson plan = Shiba_RemoteConfigManager.getInstance().getPlanDetailJson_INAPP();
                if (plan != null) {
                    if (plan.getPlanDetails() != null) {
                        ArrayList<Shiba_PlanItem> planItemArrayList = plan.getPlanDetails();
                        if (planItemArrayList != null && !planItemArrayList.isEmpty()) {
                            Shiba_PlanItem planItem = planItemArrayList.get(key);
                            if (planItem != null) {
                                Shiba_Constants.HASH_RATE_SPEED = planItem.getSpeed();
                                Shiba_Constants.CURRENT_PLAN = planItem.getPlanType();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
                                String time = simpleDateFormat.format(new Date());
                                Date date = null;
                                try {
                                    date = simpleDateFormat.parse(time);
                                    if (date != null) {
                                        Log.i(TAG, "onCreate: Time here old : " + date.getTime());
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(date);
                                        if (planItem != null) {
                                            // The contract is counted in days, so a contract of 30
                                            // sets the expiry 30 days from now.
                                            cal.add(Calendar.DAY_OF_YEAR, planItem.getContract());
                                        } else {
                                            cal.add(Calendar.DAY_OF_YEAR, 7);
                                        }
                                        Shiba_Constants.PLAN_EXPIRE_TIME = cal.getTimeInMillis();
                                        Log.i(TAG, "onCreate: Time here new : " + Shiba_Constants.PLAN_EXPIRE_TIME);
                                        Log.i(TAG, "onCreate: Time here new : " + planItem.getContract());
                                        if (txtPointPerHr != null) {
                                            BigDecimal hashRateSpeed = new BigDecimal(Shiba_Constants.HASH_RATE_SPEED);
                                            BigDecimal diff = BigDecimal.valueOf(100000000);//10^8
                                            hashRateSpeed = hashRateSpeed.divide(diff, 8, RoundingMode.FLOOR);
                                            hashRateSpeed = hashRateSpeed.abs();
                                            txtPointPerHr.setText(String.valueOf("+ " + hashRateSpeed.toPlainString()));
                                            Log.i(TAG, "onCreate: txtPointPerHr : " + hashRateSpeed.toPlainString());
                                        }
                                        // Refreshes the label. For plan 0 this also replaces the
                                        // speed with the remote normal speed.
                                        setPlan();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Runs even when no plan item was applied, rewriting the stored plan fields from
                // the current statics.
                saveCurrentData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Updates only the plan speed, type and expiry in the stored snapshot, keeping points and
     * times. With no snapshot, a new one is made for this email. While mining, the next tick's
     * saveCurrentData(boolean) rewrites the whole snapshot anyway.
     */
    private void saveCurrentData() {
        try {
            String value = Shiba_SessionManager.getInstance().getMiningData();
            Shiba_MiningDataJson miningDataJson = getGsonInstance().fromJson(value, Shiba_MiningDataJson.class);
            if (miningDataJson == null) {
                miningDataJson = new Shiba_MiningDataJson();
                miningDataJson.setUserEmail(emailId);
            }
            miningDataJson.setHashRateSpeed(Shiba_Constants.HASH_RATE_SPEED);
            miningDataJson.setPlanType(Shiba_Constants.CURRENT_PLAN);
            miningDataJson.setPlanExpireTime(Shiba_Constants.PLAN_EXPIRE_TIME);
            String json = gson.toJson(miningDataJson, Shiba_MiningDataJson.class);
            Shiba_SessionManager.getInstance().setKeyMiningData(json);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only logs which query the failed retry came from.
     */
    private void retryComeFrom(Shiba_PurchaseBillingClient.RetryComeFrom comeFrom) {
        switch (comeFrom) {
            case QUERY_INVENTORY:
                Log.i(TAG, " >>> retryComeFrom <<< : QUERY_INVENTORY -> ");
                break;
            case QUERY_PURCHASE:
                Log.i(TAG, " >>> retryComeFrom <<< : QUERY_PURCHASE -> ");
                break;
            default:
                Log.i(TAG, "<<< retryComeFrom >>>:" + " NONE ");
                break;
        }
    }

    /**
     * Maps plan codes 1–5 to their product ids. Any other code, ONE_TIME included, returns an
     * empty string and never null. Logs on every call.
     */
    private String getSubsUnit_ID(int KEY) {
        Log.i(TAG, "getSubsUnit_ID: ");
        String ID = "";
        switch (KEY) {
            case BASIC_PLAN:
                ID = BASIC_PURCHASE_ID;
                break;
            case STANDARD_PLAN:
                ID = STANDARD_PURCHASE_ID;
                break;
            case SILVER_PLAN:
                ID = SILVER_PURCHASE_ID;
                break;
            case GOLD_PLAN:
                ID = GOLD_PURCHASE_ID;
                break;
            case DIAMOND_PLAN:
                ID = DIAMOND_PURCHASE_ID;
                break;
        }

        return ID;
    }

    /**
     * In-app and subscription types map directly. For both, DEFAULT_PURCHASE_SELECTION 1–5 selects
     * subscriptions and 6 selects in-app. Other values leave CURRANT_PURCHASE_TYPE unchanged.
     */
    private void setCurrentPurchaseType() {
        Log.i(TAG, "setCurrentPurchaseType: ");
        if (isApplicationPurchaseTypeInApp()) {
            CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
        } else if (isApplicationPurchaseTypeSubs()) {
            CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
        } else if (isApplicationPurchaseTypeBoth()) {
            switch (DEFAULT_PURCHASE_SELECTION) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                    break;
                case 6:
                    CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
                    break;
            }
        }
        Log.i(TAG, "setCurrentPurchaseType: Set To CURRANT_PURCHASE_TYPE = " + CURRANT_PURCHASE_TYPE);
    }

    /**
     * Each check logs its name, then compares the stored type string with the matching resource
     * string.
     */
    private boolean isCurrentPurchaseTypeInApp() {
        Log.i(TAG, "isCurrentPurchaseTypeInApp: ");
        return CURRANT_PURCHASE_TYPE.equals(PURCHASE_TYPE_INAPP);
    }

    private boolean isCurrentPurchaseTypeSubs() {
        Log.i(TAG, "isCurrentPurchaseTypeSubs: ");
        return CURRANT_PURCHASE_TYPE.equals(PURCHASE_TYPE_SUB);
    }

    private boolean isApplicationPurchaseTypeInApp() {
        Log.i(TAG, "isApplicationPurchaseTypeInApp: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_INAPP);
    }

    private boolean isApplicationPurchaseTypeSubs() {
        Log.i(TAG, "isApplicationPurchaseTypeSubs: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_SUB);
    }

    private boolean isApplicationPurchaseTypeBoth() {
        Log.i(TAG, "isApplicationPurchaseTypeBoth: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_BOTH);
    }

    private Gson getGsonInstance() {
        if (gson == null) {
            gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        }
        return gson;
    }

    /**
     * Shows a long snackbar anchored on the settings button. A null or empty message, a missing
     * view or an invalid activity shows nothing, and any error is only logged.
     */
    private void showSnackBar(String message) {
        try {
            if (btnSetting != null) {
                if (Shiba_AppUtils.isValidContext(this)) {
                    if (message != null && !message.isEmpty()) {
                        Snackbar snackbar = Snackbar.make(btnSetting, message, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
