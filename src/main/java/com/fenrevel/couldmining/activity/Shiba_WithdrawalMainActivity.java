/*
 * Shows the user's mined balance, checks a requested withdrawal against the minimum for the
 * current plan, deducts it from the stored mining data and shows a success dialog. The balance is
 * kept as a long point count and shown divided by 100000000 with eight decimals. A tap on the
 * withdraw button first goes through an interstitial ad step (AdMob or Facebook, chosen by remote
 * config), and each ad path ends in goToNext, which runs withdraw. The static
 * Shiba_Constants.MINUS_WITHDRAWAL_POINT carries the accepted amount from withdraw to
 * saveCurrentData. A Tovuti connectivity monitor opens and closes a no-internet dialog while the
 * screen is between onResume and onStop.
 */
package com.fenrevel.couldmining.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.admob.Shiba_AdMobsConfigManager;
import com.fenrevel.couldmining.admob.Shiba_AdMobsInterstitialAdConfig;
import com.fenrevel.couldmining.adpter.Shiba_WinnerListAdapter;
import com.fenrevel.couldmining.dialog.Shiba_NoInternetDialogFragment;
import com.fenrevel.couldmining.dialog.Shiba_WithdrawSuccessFullDialogFragment;
import com.fenrevel.couldmining.pojo.Shiba_ItemWinnerList;
import com.fenrevel.couldmining.pojo.Shiba_MiningDataJson;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.fenrevel.couldmining.session.Shiba_AppUtils;
import com.fenrevel.couldmining.session.Shiba_Constants;
import com.fenrevel.couldmining.session.Shiba_SessionManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Acts as its own AdMob interstitial listener, so the AdMob callbacks below close or skip the ad
 * and then call goToNext.
 */
public class Shiba_WithdrawalMainActivity extends AppCompatActivity implements Shiba_AdMobsInterstitialAdConfig.InterstitialAdHandlerListener {

    private static final String TAG = "WithdrawalMainActivity";
    private ImageView btnBack;
    private EditText enterBtcAddress;
    private EditText enterWithdrawAmount;
    private LinearLayout btnWithdraw;
    private TextView txtCurrentBtc;
    private Gson gson;
    private Shiba_MiningDataJson miningDataJson;
    private RecyclerView listAllPremium;
    /**
     * Pixels scrolled horizontally on each auto-scroll tick. With durationInMS this gives 10 px
     * every 50 ms, about 200 px per second.
     */
    private int dx = 10;
    private int durationInMS = 50;
    /**
     * Shared by the auto-scroll runnable and setData. onDestroy clears every callback posted to
     * it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Created lazily by showDefaultProgressBarWithoutHide and reused afterwards.
     * hideDefaultProgressBar only dismisses it, so later calls show the same instance again.
     */
    private ProgressDialog progress;
    /**
     * Replaced with a new instance each time the connection drops. The reconnect branch dismisses
     * only the most recent one.
     */
    private Shiba_NoInternetDialogFragment noInternetDialogFragment;
    private TextView txtMinimumWithdrawal;
    Shiba_WinnerListAdapter adapter = new Shiba_WinnerListAdapter();
    ArrayList<Shiba_ItemWinnerList> mList = new ArrayList<>();
    /**
     * Set only by loadInterstitial, so it stays null when Facebook ads were not set up in
     * onCreate.
     */
    InterstitialAd fbInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiba_withdrawal_main_activity);
        btnBack = findViewById(R.id.btnBack);
        enterBtcAddress = findViewById(R.id.enterBtcAddress);
        enterWithdrawAmount = findViewById(R.id.enterWithdrawAmount);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        txtCurrentBtc = findViewById(R.id.txtCurrentBtc);
        listAllPremium = findViewById(R.id.listAllPremium);
        txtMinimumWithdrawal = findViewById(R.id.txtMinimumWithdrawal);

        registerNetworkCallback();
        gson = new Gson();

        // The session string is parsed with Gson. A null or empty string leaves miningDataJson
        // null, and then both the balance text and withdraw do nothing.
        String miningData = Shiba_SessionManager.getInstance().getMiningData();
        miningDataJson = gson.fromJson(miningData, Shiba_MiningDataJson.class);
        // The balance is written only when data exists and the device is online. Otherwise
        // txtCurrentBtc keeps whatever text the layout gives it.
        if (miningDataJson != null && Shiba_AppUtils.isInternetConnected(Shiba_WithdrawalMainActivity.this)) {
            // Turns points into display units. For example, 150000000 points / 100000000 =
            // 1.50000000. FLOOR cuts anything past eight decimals, and abs() keeps a negative
            // stored value from showing a minus sign.
            BigDecimal minedMiningPoint = new BigDecimal(miningDataJson.getMiningPoint()).divide(new BigDecimal("100000000"), 8, RoundingMode.FLOOR).abs();
            txtCurrentBtc.setText(minedMiningPoint.toPlainString());
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at tap time, because the balance shown may have
                // been read while online.
                if (Shiba_AppUtils.isInternetConnected(Shiba_WithdrawalMainActivity.this)) {
                    showItemClickAd();
                } else {
                    Toast.makeText(Shiba_WithdrawalMainActivity.this, "Your Internet Is Not Available, Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Auto-scroll the winner list
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each tick reposts itself, so scrolling continues until onDestroy removes the
                // handler's callbacks. The first tick is delayed 500 ms.
                if (listAllPremium != null && handler != null) {
                    listAllPremium.smoothScrollBy(dx, 0);
                    handler.postDelayed(this, durationInMS);
                }
            }
        };

        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, 500);
        }
        setData();
        setPlan();

        // Ad-free purchasers and a remote "no ads" flag skip all ad loading. Remote config then
        // picks AdMob or Facebook, and the matching interstitial is preloaded here so the withdraw
        // tap can show it.
        if (!Shiba_SessionManager.getInstance().isPurchasedAdFree() && Shiba_RemoteConfigManager.getInstance().isAdsShow()) {
            if (Shiba_RemoteConfigManager.getInstance().isAdmob()) {
                requestInterstitialAd();
                Shiba_AppUtils.loadNativeAd(Shiba_WithdrawalMainActivity.this, findViewById(R.id.layNative));
            } else {
                loadInterstitial();
                Shiba_AppUtils.loadNativeFBAd(Shiba_WithdrawalMainActivity.this, findViewById(R.id.native_ad_container), findViewById(R.id.layNative));
                Shiba_AppUtils.loadNativeBannerFBAd(Shiba_WithdrawalMainActivity.this, findViewById(R.id.native_banner_ad_container), findViewById(R.id.layNativeBanner));
            }
        }

    }

    /**
     * Runs only through goToNext, after an ad has closed or been skipped. Checks run in a fixed
     * order: the stored balance against the plan minimum, then the entered amount, then the
     * address. Only the first failing check sets an error.
     */
    private void withdraw() {
        String walletAddress = enterBtcAddress.getText().toString();
        boolean isAddressValid = isValidAddress(walletAddress);
        Log.i(TAG, "withdraw: addrIsValid : " + isAddressValid);
        Log.i(TAG, "withdraw: walletAddress : " + walletAddress);

        // All values compared here are raw points, not the divided display value.
        if (miningDataJson != null) {

            // Computed here but not read later in this method.
            BigDecimal minedMiningPoint = new BigDecimal(miningDataJson.getMiningPoint()).divide(new BigDecimal("100000000"), 8, RoundingMode.FLOOR).abs();
            long withdrawalPoint = withdrawalPoint();
            // When the whole balance is below the minimum, the error goes on the address field and
            // the method returns before any amount check.
            if (miningDataJson.getMiningPoint() < minimumWithdrawal()) {
                enterBtcAddress.setError(insufficientBalanceMessage());
                return;
            } else if (withdrawalPoint < minimumWithdrawal() || withdrawalPoint > miningDataJson.getMiningPoint()) {
                enterWithdrawAmount.setError("Please Enter Amount From Minimum Withdrawal To Your Balance.");
            } else if (isAddressValid) {
                // The static field hands the amount to saveCurrentData, which subtracts it and
                // resets the field to 0.
                Shiba_Constants.MINUS_WITHDRAWAL_POINT = withdrawalPoint;
                saveCurrentData();
                showSuccessDialog();
            } else {
                enterBtcAddress.setError("Please Enter Valid Shiba wallet Address.");
            }
        }

    }

    // The entered amount in points: the plan minimum when none is entered, -1 when it is no amount.
    private long withdrawalPoint() {
        String amount = enterWithdrawAmount.getText().toString().trim();
        if (amount.isEmpty()) {
            return minimumWithdrawal();
        }
        try {
            // Scales display units to points exactly. "0.5" becomes 50000000. A value with more
            // than eight decimals, such as "0.000000001", leaves a fraction and longValueExact
            // throws ArithmeticException. A value too large for a long throws the same way. Text
            // such as "abc" throws NumberFormatException. All three cases return -1.
            return new BigDecimal(amount).multiply(new BigDecimal("100000000")).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * Only the length is checked: 25 characters or fewer, or a null or empty string, is rejected.
     * A 26-character string passes whatever characters it holds.
     */
    private boolean isValidAddress(String address) {
        boolean isValid = true;
        if (address == null || address.isEmpty() || address.length() <= 25) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Builds the scrolling list from 23 fixed entries repeated 1000 times, 23000 items in all. A
     * long list lets the 10 px auto-scroll run for a long time before it reaches the end.
     */
    private void setData() {
        for (int i = 0; i < 1000; i++) {
            mList.add(new Shiba_ItemWinnerList("30000000 Shiba Withdraw", "0x0000000000000000000000000000000000000001", "12hr ago"));
            mList.add(new Shiba_ItemWinnerList("20000000 Shiba Withdraw", "0x0000000000000000000000000000000000000001", "16hr ago"));
            mList.add(new Shiba_ItemWinnerList("10000000 Shiba Withdraw", "0x0000000000000000000000000000000000000002", "1min ago"));
            mList.add(new Shiba_ItemWinnerList("32000000 Shiba Withdraw", "0x0000000000000000000000000000000000000003", "5min ago"));
            mList.add(new Shiba_ItemWinnerList("42000000 Shiba Withdraw", "0x0000000000000000000000000000000000000004", "19min ago"));
            mList.add(new Shiba_ItemWinnerList("52000000 Shiba Withdraw", "0x0000000000000000000000000000000000000005", "45min ago"));
            mList.add(new Shiba_ItemWinnerList("24000000 Shiba Withdraw", "0x0000000000000000000000000000000000000006", "132min ago"));
            mList.add(new Shiba_ItemWinnerList("14000000 Shiba Withdraw", "0x0000000000000000000000000000000000000007", "15 sec ago"));
            mList.add(new Shiba_ItemWinnerList("34000000 Shiba Withdraw", "0x0000000000000000000000000000000000000008", "5sec ago"));
            mList.add(new Shiba_ItemWinnerList("44000000 Shiba Withdraw", "0x0000000000000000000000000000000000000009", "2min ago"));
            mList.add(new Shiba_ItemWinnerList("35000000 Shiba Withdraw", "0x000000000000000000000000000000000000000a", "5sec ago"));
            mList.add(new Shiba_ItemWinnerList("15000000 Shiba Withdraw", "0x000000000000000000000000000000000000000b", "1min ago"));
            mList.add(new Shiba_ItemWinnerList("25000000 Shiba Withdraw", "0x000000000000000000000000000000000000000c", "10hr ago"));
            mList.add(new Shiba_ItemWinnerList("15000000 Shiba Withdraw", "0x000000000000000000000000000000000000000c", "49sec ago"));
            mList.add(new Shiba_ItemWinnerList("35000000 Shiba Withdraw", "0x000000000000000000000000000000000000000d", "11hr ago"));
            mList.add(new Shiba_ItemWinnerList("51000000 Shiba Withdraw", "0x0000000000000000000000000000000000000005", "10min ago"));
            mList.add(new Shiba_ItemWinnerList("21000000 Shiba Withdraw", "0x0000000000000000000000000000000000000004", "5hr ago"));
            mList.add(new Shiba_ItemWinnerList("11000000 Shiba Withdraw", "0x000000000000000000000000000000000000000a", "50min ago"));
            mList.add(new Shiba_ItemWinnerList("33000000 Shiba Withdraw", "0x000000000000000000000000000000000000000d", "9hr ago"));
            mList.add(new Shiba_ItemWinnerList("43000000 Shiba Withdraw", "0x0000000000000000000000000000000000000004", "1min ago"));
            mList.add(new Shiba_ItemWinnerList("53000000 Shiba Withdraw", "0x000000000000000000000000000000000000000a", "44min ago"));
            mList.add(new Shiba_ItemWinnerList("74000000 Shiba Withdraw", "0x0000000000000000000000000000000000000009", "26min ago"));
            mList.add(new Shiba_ItemWinnerList("24000000 Shiba Withdraw", "0x000000000000000000000000000000000000000a", "2hr ago"));
        }
        // The list is passed in before the adapter is attached at the end of this method.
        adapter.setData(mList);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 100);
            }
        }, 1000);

        // Attached after the data is set, so the first layout already has all items.
        listAllPremium.setAdapter(adapter);

    }

    /**
     * Fills the minimum-withdrawal label in display units. Plan 0 reads getNormalWithdrawal(), and
     * plan n from 1 to 5 reads getPlanDetails().get(n - 1). For any other CURRENT_PLAN the label
     * keeps its layout text. The int cast drops any fraction before " Shiba" is appended.
     */
    private void setPlan() {
        switch (Shiba_Constants.CURRENT_PLAN) {
            case 0:
                try {
                    if (txtMinimumWithdrawal != null) {
                        txtMinimumWithdrawal.setText((int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getNormalWithdrawal() + " Shiba");
                    }
                } catch (Exception e) {
                    if (txtMinimumWithdrawal != null) {
                        txtMinimumWithdrawal.setText("30000000 Shiba");
                    }
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    if (txtMinimumWithdrawal != null) {
                        txtMinimumWithdrawal.setText((int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(0).getWithdrawal() + " Shiba");
                    }
                } catch (Exception e) {
                    txtMinimumWithdrawal.setText("27500000 Shiba");
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if (txtMinimumWithdrawal != null) {
                        txtMinimumWithdrawal.setText((int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(1).getWithdrawal() + " Shiba");
                    }
                } catch (Exception e) {
                    txtMinimumWithdrawal.setText("25000000 Shiba");
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    if (txtMinimumWithdrawal != null) {
                        txtMinimumWithdrawal.setText((int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(2).getWithdrawal() + " Shiba");
                    }
                } catch (Exception e) {
                    txtMinimumWithdrawal.setText("22500000 Shiba");
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    if (txtMinimumWithdrawal != null) {
                        txtMinimumWithdrawal.setText((int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(3).getWithdrawal() + " Shiba");
                    }
                } catch (Exception e) {
                    txtMinimumWithdrawal.setText("20000000 Shiba");
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    if (txtMinimumWithdrawal != null) {
                        txtMinimumWithdrawal.setText((int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(4).getWithdrawal() + " Shiba");
                    }
                } catch (Exception e) {
                    txtMinimumWithdrawal.setText("17500000 Shiba");
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns the plan minimum in points, the same unit as getMiningPoint(). It uses the same
     * plan-to-index mapping as setPlan, scaled by 100000000. Unlike setPlan, any unknown plan
     * falls into the default branch and is treated as plan 0.
     */
    private long minimumWithdrawal() {
        switch (Shiba_Constants.CURRENT_PLAN) {
            case 1:
                try {
                    return Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(0).getWithdrawal() * 100000000;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback figures are the setPlan label values times 100000000. For
                    // example, 27500000 × 100000000 = 2750000000000000. This keeps the label and
                    // the check in agreement when remote config is unavailable.
                    return 2750000000000000L;
                }
            case 2:
                try {
                    return Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(1).getWithdrawal() * 100000000;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 2500000000000000L;
                }
            case 3:
                try {
                    return Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(2).getWithdrawal() * 100000000;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 2250000000000000L;
                }
            case 4:
                try {
                    return Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(3).getWithdrawal() * 100000000;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 2000000000000000L;
                }
            case 5:
                try {
                    return Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(4).getWithdrawal() * 100000000;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1750000000000000L;
                }
            case 0:
            default:
                try {
                    // Here the scale factor is a long literal, so the multiplication is done in
                    // long arithmetic.
                    return Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getNormalWithdrawal() * 100000000L;
                } catch (Exception e) {
                    e.printStackTrace();
                    // 30000000 × 100000000 = 3000000000000000, which matches the plan 0 fallback
                    // label.
                    return 3000000000000000L;
                }
        }
    }

    /**
     * Builds the error text with the same plan mapping and fallbacks as setPlan. The figure is in
     * display units, not points. Unknown plans use the plan 0 text, as minimumWithdrawal does.
     */
    private String insufficientBalanceMessage() {
        String minimumText = "";
        switch (Shiba_Constants.CURRENT_PLAN) {
            case 1:
                try {
                    minimumText = (int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(0).getWithdrawal() + " Shiba";
                } catch (Exception e) {
                    e.printStackTrace();
                    minimumText = "27500000 Shiba";
                }
                return "Your Mining Shiba has insufficient Shiba. Please Mine Shiba Minimum " + minimumText;
            case 2:
                try {
                    minimumText = (int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(1).getWithdrawal() + " Shiba";
                } catch (Exception e) {
                    e.printStackTrace();
                    minimumText = "25000000 Shiba";
                }
                return "Your Mining Shiba has insufficient Shiba. Please Mine Shiba Minimum " + minimumText;
            case 3:
                try {
                    minimumText = (int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(2).getWithdrawal() + " Shiba";
                } catch (Exception e) {
                    e.printStackTrace();
                    minimumText = "22500000 Shiba";
                }
                return "Your Mining Shiba has insufficient Shiba. Please Mine Shiba Minimum " + minimumText;
            case 4:
                try {
                    minimumText = (int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(3).getWithdrawal() + " Shiba";
                } catch (Exception e) {
                    e.printStackTrace();
                    minimumText = "20000000 Shiba";
                }
                return "Your Mining Shiba has insufficient Shiba. Please Mine Shiba Minimum " + minimumText;
            case 5:
                try {
                    minimumText = (int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getPlanDetails().get(4).getWithdrawal() + " Shiba";
                } catch (Exception e) {
                    e.printStackTrace();
                    minimumText = "17500000 Shiba";
                }
                return "Your Mining Shiba has insufficient Shiba. Please Mine Shiba Minimum " + minimumText;
            case 0:
            default:
                try {
                    minimumText = (int) Shiba_RemoteConfigManager.getInstance().getPlanDetailJson().getNormalWithdrawal() + " Shiba";
                } catch (Exception e) {
                    e.printStackTrace();
                    minimumText = "30000000 Shiba";
                }
                return "Your Mining Shiba has insufficient Shiba. Please Mine Shiba Minimum " + minimumText;
        }
    }

    /**
     * Single place where every ad path rejoins the withdrawal. It is called from onAdClosed,
     * notLoadedYetGoAhead, the Facebook dismiss callback, and the non-ad branches of
     * showItemClickAd.
     */
    private void goToNext() {
        withdraw();
    }

    private void showSuccessDialog() {
        // The dialog is shown only when isValidContext accepts the activity, so an ad callback
        // that arrives late does not try to show it.
        if (Shiba_AppUtils.isValidContext(Shiba_WithdrawalMainActivity.this)) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager != null) {
                Shiba_WithdrawSuccessFullDialogFragment successDialogFragment = new Shiba_WithdrawSuccessFullDialogFragment();
                // Full-screen light theme without a title bar. setStyle is called before show so
                // that it takes effect.
                successDialogFragment.setStyle(DialogFragment.STYLE_NORMAL,
                        android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                successDialogFragment.show(supportFragmentManager, Shiba_WithdrawSuccessFullDialogFragment.class.getName());
            }
        }
    }

    /**
     * Rereads and reparses the session string instead of using the miningDataJson field. The write
     * is therefore based on the latest stored data, but the field and the balance label are not
     * updated.
     */
    private void saveCurrentData() {
        String miningData = Shiba_SessionManager.getInstance().getMiningData();
        Shiba_MiningDataJson miningDataJson = gson.fromJson(miningData, Shiba_MiningDataJson.class);
        // Nothing is written while isMining() is true. In that case MINUS_WITHDRAWAL_POINT also
        // keeps its value, because the reset below is inside this block.
        if (miningDataJson != null && !miningDataJson.isMining()) {
            // Subtracts the withdrawal and adds getHashRateSpeed(). For example, 5000000000 points
            // minus 3000000000 plus a speed of 10 gives 2000000010. The abs() calls keep the
            // stored result non-negative.
            miningDataJson.setMiningPoint(Math.abs((Math.abs(miningDataJson.getMiningPoint() - Shiba_Constants.MINUS_WITHDRAWAL_POINT) + miningDataJson.getHashRateSpeed())));
            String s = gson.toJson(miningDataJson, Shiba_MiningDataJson.class);
            Shiba_SessionManager.getInstance().setKeyMiningData(s);
            Shiba_Constants.MINUS_WITHDRAWAL_POINT = 0L;
        }
    }

    //Request Admob InterstitialAd for card Click.
    private void requestInterstitialAd() {
        // Requests an ad only when AdMob mediation is enabled and the manager singleton exists.
        // Otherwise the later show call has to handle an ad that was never loaded.
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Shiba_AdMobsConfigManager.getInstance() != null) {
                // The CARD_CLICK type ties this request to the ad shown by showItemClickAd.
                Shiba_AdMobsConfigManager.getInstance().requestNewInterstitialAd(Shiba_WithdrawalMainActivity.this, Shiba_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK);
            }
        }
    }

    @Override
    public void onAdClosed() {
        // Closing the AdMob ad is what moves the flow on to the withdrawal checks.
        Log.i(TAG, "mInterstitialAd - onAdClosed()");
        goToNext();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // This callback only logs. It does not call goToNext, so the withdrawal goes ahead only
        // through one of the other callbacks.
        Log.i(TAG, "mInterstitialAd - onAdFailedToLoad()");
    }

    @Override
    public void notLoadedYetGoAhead() {
        Log.i(TAG, " notLoadedYetGoAhead : ");
        goToNext();
    }

    @Override
    public void showProgressDialog() {
        Log.i(TAG, " showProgressDialog : ");
        if (Shiba_AppUtils.isValidContext(Shiba_WithdrawalMainActivity.this)) {
            showDefaultProgressBarWithoutHide(R.string.loading_ad);
        }
    }

    @Override
    public void hideProgressDialog() {
        Log.i(TAG, " hideProgressDialog : ");
        hideDefaultProgressBar();
    }

    /**
     * Entry point of the withdraw button. Ad-free users go straight to goToNext. AdMob users go
     * through the manager with this activity as listener. Facebook users see the ad when it has
     * loaded; otherwise a reload is started and the withdrawal runs at once.
     */
    public void showItemClickAd() {
        if (Shiba_SessionManager.getInstance().isPurchasedAdFree()) {
            goToNext();
        } else {
            if (Shiba_RemoteConfigManager.getInstance().isAdmob()) {
                // If the context check fails, nothing runs and the tap has no effect.
                if (Shiba_AppUtils.isValidContext(Shiba_WithdrawalMainActivity.this)) {
                    Shiba_AdMobsConfigManager.getInstance().showInterstitialAd(Shiba_WithdrawalMainActivity.this,
                            Shiba_WithdrawalMainActivity.this, Shiba_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
                }
            } else {
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    // The spinner covers the gap until onInterstitialDisplayed hides it.
                    showDefaultProgressBarWithoutHide(R.string.loading_ad);
                    fbInterstitialAd.show();
                } else {
                    // fbInterstitialAd is null when ads were disabled in onCreate or AdMob was
                    // chosen. Then no load is started, and only goToNext runs.
                    if (fbInterstitialAd != null)
                        fbInterstitialAd.loadAd();
                    goToNext();
                }
            }
        }
    }

    /**
     * Creates the Facebook interstitial with the placement id from remote config, attaches the
     * listener and starts the first load. Later loads called with no argument reuse the same ad
     * object.
     */
    private void loadInterstitial() {
        fbInterstitialAd = new InterstitialAd(Shiba_WithdrawalMainActivity.this, Shiba_RemoteConfigManager.getInstance().getInterstitialAd1CardClick());
        AbstractAdListener interstitialAdListener = new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Hides the spinner so that an error after show() does not leave the
                // non-cancelable dialog on screen.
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
                // Once the ad is on screen, the spinner shown by showItemClickAd is no longer
                // needed.
                hideDefaultProgressBar();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                hideDefaultProgressBar();
                // The withdrawal runs on dismiss, and then a new ad is loaded for the next tap if
                // none is loaded.
                goToNext();
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded())
                    fbInterstitialAd.loadAd();
            }
        };

        // The listener is given through the load config, so every callback above depends on this
        // build step.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
        fbInterstitialAd.loadAd(loadAdConfig);
    }

    private void pauseTimer() {
        // Each timer helper acts only under AdMob mediation and a non-null manager. The three
        // helpers are tied to onPause, onResume and onDestroy.
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation() && Shiba_AdMobsConfigManager.getInstance() != null)
            Shiba_AdMobsConfigManager.getInstance().pauseTimer();
    }

    private void resumeTimer() {
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation() && Shiba_AdMobsConfigManager.getInstance() != null)
            Shiba_AdMobsConfigManager.getInstance().resumeTimer();
    }

    private void cancelTimer() {
        if (Shiba_RemoteConfigManager.getInstance().isAdmobMediation() && Shiba_AdMobsConfigManager.getInstance() != null) {
            Shiba_AdMobsConfigManager.getInstance().cancelTimer();
            // Also removes the manager's pending callbacks, so nothing posted for this screen runs
            // after it is destroyed.
            Shiba_AdMobsConfigManager.getInstance().removeCallbacks();
        }
    }

    /**
     * Shows a non-cancelable spinner with the given string resource. It creates the dialog once,
     * or updates the message of the dialog already shown, or shows it again after a dismiss. Any
     * Throwable, for example from showing on a finishing window, is caught and only printed.
     */
    public void showDefaultProgressBarWithoutHide(int msgResource) {
        try {
            if (Shiba_AppUtils.isValidContext(Shiba_WithdrawalMainActivity.this)) {
                if (progress == null) {
                    progress = new ProgressDialog(this, R.style.RoundedProgressDialog);
                    progress.setMessage(getString(msgResource));
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.setCancelable(false);
                    progress.show();
                } else if (progress.isShowing()) {
                    progress.setMessage(getString(msgResource));
                } else if (!progress.isShowing()) {
                    progress.setMessage(getString(msgResource));
                    progress.show();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideDefaultProgressBar() {
        if (progress != null) progress.dismiss();
    }

    /**
     * The monitor reports every connectivity change. A drop shows the no-internet dialog, and a
     * reconnect dismisses it only when it is attached and visible. onResume starts the monitor and
     * onStop stops it.
     */
    public void registerNetworkCallback() {
        Tovuti.from(Shiba_WithdrawalMainActivity.this).
                monitor(new
                        Monitor.ConnectivityListener() {
                            @Override
                            public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {

                                Log.i(TAG, "onConnectivityChanged: connectionType : " + connectionType);
                                Log.i(TAG, "onConnectivityChanged: isConnected : " + isConnected);
                                Log.i(TAG, "onConnectivityChanged: isFast : " + isFast);

                                if (!isConnected) {
                                    showNoInternetDialog();
                                } else {
                                    try {
                                        // The isAdded and isVisible checks keep dismiss from
                                        // running on a dialog that was never shown or was already
                                        // removed. The try block catches any exception it still
                                        // throws.
                                        if (noInternetDialogFragment != null && noInternetDialogFragment.isAdded() && noInternetDialogFragment.isVisible()) {
                                            noInternetDialogFragment.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
    }

    private void showNoInternetDialog() {
        try {
            if (Shiba_AppUtils.isValidContext(Shiba_WithdrawalMainActivity.this)) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                if (supportFragmentManager != null) {
                    // A fresh fragment each time. setCancelable(false) means the user cannot
                    // dismiss it, and only the reconnect branch above can close it.
                    noInternetDialogFragment = new Shiba_NoInternetDialogFragment();
                    noInternetDialogFragment.setCancelable(false);
                    // The activity is passed to the dialog through setContext before show is
                    // called.
                    noInternetDialogFragment.setContext(Shiba_WithdrawalMainActivity.this);
                    noInternetDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                    noInternetDialogFragment.show(supportFragmentManager, Shiba_NoInternetDialogFragment.class.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Stopped here and restarted in onResume, so connectivity changes are handled only during
        // that span.
        Tovuti.from(Shiba_WithdrawalMainActivity.this).stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tovuti.from(Shiba_WithdrawalMainActivity.this).start();
        Log.i(TAG, "onResume Call.");
        // Resumes the AdMob manager timer that onPause paused.
        resumeTimer();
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
        // The null token removes every callback on this handler, which stops both the auto-scroll
        // runnable and the one posted in setData.
        handler.removeCallbacksAndMessages(null);
        cancelTimer();
    }

}
