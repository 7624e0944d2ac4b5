/*
 * Wraps the Play Billing library in one lazily created instance. setBillingUpdatesListener must
 * run before any query, because it records the activity and builds the BillingClient; setSkuList
 * supplies the product ids. queryInventory and queryPurchases each run an INAPP request and then a
 * SUBS request into one list, and make a single listener call with it. When the client is not
 * ready, or a request reports SERVICE_DISCONNECTED, the code reconnects once and reruns the whole
 * query with isRetry true, so a second failure ends in onBillingClientRetryFailed instead of
 * looping. A finished purchase comes back through onPurchasesUpdated, which runs queryPurchases
 * again.
 */
package com.fenrevel.couldmining.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.session.Shiba_AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One Google Play billing client for the app. The screen set by setBillingUpdatesListener (the main
 * screen) gets every answer: SKU details, owned purchases, failures. All methods are called on the
 * main thread, and the billing library answers those calls on the main thread, so every listener
 * call is made there.
 */
public class Shiba_PurchaseBillingClient implements PurchasesUpdatedListener {
    private static final String TAG = "PurchaseBillingClient";
    private static final String MSG_NOT_READY = "Billing client is not ready.";
    private static Shiba_PurchaseBillingClient purchaseBillingClient;
    /**
     * Null until buildClient runs. Every public query dereferences it, which is why
     * setBillingUpdatesListener has to come first.
     */
    private BillingClient billingClient;
    /**
     * The application context the current client was built with, compared by reference in
     * buildClient.
     */
    private Context appContext;
    /**
     * The screen last passed to setBillingUpdatesListener. The price-change flow and the pending
     * dialog use it.
     */
    private Activity activity;
    private BillingUpdatesListener billingUpdatesListener;
    /**
     * Start empty, so querySkuDetails skips both types until setSkuList supplies ids.
     */
    private ArrayList<String> skuListInApp = new ArrayList<>();
    private ArrayList<String> skuListSubs = new ArrayList<>();

    /**
     * Names the query that retryAfterConnecting reruns, and tells the listener which retry gave
     * up.
     */
    public enum RetryComeFrom {
        QUERY_INVENTORY, QUERY_PURCHASE
    }

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onBillingClientRetryFailed(RetryComeFrom comeFrom);

        /**
         * callFrom 0: connecting or the purchase flow failed; 1: querying purchases failed.
         */
        void onQueryPurchasesFailed(int responseCode, String msg, int callFrom);

        void onQueryPurchasesResponse(List<Purchase> purchaseList);

        void onPurchaseFlowLaunchingFailed(String msg);

        void onConsumeFinished(String token, int result);

        void onConsumeFailed(String msg);

        void onSkuDetailsResponse(List<SkuDetails> skuDetailsList);

        void onSkuDetailsFailed(BillingResult result, String msg);

        void onPriceChangeConfirmationResult(BillingResult billingResult, SkuDetails skuDetails);

        void onPriceChangeConfirmationFailed(String msg);
    }

    /**
     * Told when a purchase started by launchPurchaseFlow can't reach the Play purchase screen.
     */
    public interface PurchaseFlowListener {
        void onPurchaseFlowFailed(String msg);
    }

    /**
     * synchronized, so two threads calling at the same time cannot create two instances.
     */
    public static synchronized Shiba_PurchaseBillingClient getInstance() {
        if (purchaseBillingClient == null) {
            purchaseBillingClient = new Shiba_PurchaseBillingClient();
        }
        return purchaseBillingClient;
    }

    /**
     * Replaces any earlier listener, so only the most recent screen receives billing callbacks.
     */
    public void setBillingUpdatesListener(Activity activity, BillingUpdatesListener billingUpdatesListener) {
        this.activity = activity;
        this.billingUpdatesListener = billingUpdatesListener;
        buildClient(activity);
    }

    /**
     * The lists are kept by reference. A null or empty list makes that SKU type be skipped.
     */
    public void setSkuList(ArrayList<String> skuListInApp, ArrayList<String> skuListSubs) {
        this.skuListInApp = skuListInApp;
        this.skuListSubs = skuListSubs;
    }

    /**
     * The client is built once per application context.
     */
    private void buildClient(Context context) {
        Context applicationContext = context.getApplicationContext();
        // When rebuilding, the old connection is ended first. The new client stays unconnected
        // until connect runs.
        if (billingClient == null || appContext != applicationContext) {
            if (billingClient != null) {
                billingClient.endConnection();
            }
            appContext = applicationContext;
            // setListener(this) routes every purchase result to onPurchasesUpdated, and the
            // library requires enablePendingPurchases before build.
            billingClient = BillingClient.newBuilder(applicationContext).setListener(this).enablePendingPurchases().build();
        }
    }

    /**
     * Runs onConnected once the connection is up. A failed connection is told to the listener as
     * onQueryPurchasesFailed(code, msg, 0) and, when given, to the purchase flow.
     */
    private void connect(final Runnable onConnected, final PurchaseFlowListener purchaseFlowListener) {
        Log.i(TAG, "connect: startConnection");
        // Each call registers a fresh state listener, so the isAnswered guard applies per request.
        billingClient.startConnection(new BillingClientStateListener() {
            // The library may report setup again after a reconnect; the request runs only once.
            private boolean isAnswered = false;

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                if (isAnswered) {
                    return;
                }
                isAnswered = true;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (billingUpdatesListener != null) {
                        billingUpdatesListener.onBillingClientSetupFinished();
                    }
                    onConnected.run();
                } else {
                    if (billingUpdatesListener != null) {
                        billingUpdatesListener.onQueryPurchasesFailed(billingResult.getResponseCode(), billingResult.getDebugMessage(), 0);
                    }
                    if (purchaseFlowListener != null) {
                        // A purchase that fails to connect reaches the main listener twice: once
                        // as onQueryPurchasesFailed(code, msg, 0), and again as
                        // onPurchaseFlowLaunchingFailed through purchaseFlowFailed.
                        purchaseFlowFailed(billingResult.getDebugMessage(), purchaseFlowListener);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged. The next call that finds the client not ready is the one that
                // reconnects.
                Log.i(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * A first attempt reconnects and runs the query again as a retry; a failed retry is told to the
     * listener.
     */
    private void retryAfterConnecting(final RetryComeFrom comeFrom, boolean isRetry) {
        // Trace: queryPurchases(false) finds the client not ready and connects, then runs
        // queryPurchases(true). If that attempt fails as well, the call ends here. If the connect
        // itself fails, onConnected never runs, and the failure arrives as onQueryPurchasesFailed
        // instead.
        if (isRetry) {
            Log.i(TAG, "retryAfterConnecting: retry failed : " + comeFrom);
            if (billingUpdatesListener != null) {
                billingUpdatesListener.onBillingClientRetryFailed(comeFrom);
            }
            return;
        }
        connect(new Runnable() {
            @Override
            public void run() {
                if (comeFrom == RetryComeFrom.QUERY_INVENTORY) {
                    queryInventory(true);
                } else {
                    queryPurchases(true);
                }
            }
        }, null);
    }

    /**
     * SKU details of the in-app list, then of the subscription list, handed over together.
     *
     * @param isRetry true when this call is itself the retry: no further reconnection is tried.
     */
    public void queryInventory(final boolean isRetry) {
        if (!billingClient.isReady()) {
            retryAfterConnecting(RetryComeFrom.QUERY_INVENTORY, isRetry);
            return;
        }
        // One list filled by both callbacks, with INAPP details added before SUBS details.
        final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        querySkuDetails(BillingClient.SkuType.INAPP, skuListInApp, skuDetailsList, isRetry, new Runnable() {
            @Override
            public void run() {
                // SUBS is queried only after INAPP succeeds. A failure in the INAPP step ends the
                // chain, and onSkuDetailsResponse is not called.
                querySkuDetails(BillingClient.SkuType.SUBS, skuListSubs, skuDetailsList, isRetry, new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "queryInventory: skuDetailsList : " + skuDetailsList.size());
                        if (billingUpdatesListener != null) {
                            billingUpdatesListener.onSkuDetailsResponse(skuDetailsList);
                        }
                    }
                });
            }
        });
    }

    private void querySkuDetails(String skuType, List<String> skuList, final List<SkuDetails> skuDetailsList, final boolean isRetry, final Runnable next) {
        // No library call is made for an empty list. With both lists empty, the listener gets an
        // empty result straight away.
        if (skuList == null || skuList.isEmpty()) {
            next.run();
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // A null list is treated as no products, and the chain still goes on.
                    if (list != null) {
                        skuDetailsList.addAll(list);
                    }
                    next.run();
                } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    // The retry reruns queryInventory with a new list. Details already gathered
                    // for INAPP are dropped, not added twice.
                    retryAfterConnecting(RetryComeFrom.QUERY_INVENTORY, isRetry);
                } else if (billingUpdatesListener != null) {
                    billingUpdatesListener.onSkuDetailsFailed(billingResult, billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Owned in-app products and subscriptions, handed over together after acknowledging those that
     * need it.
     *
     * @param isRetry true when this call is itself the retry: no further reconnection is tried.
     */
    public void queryPurchases(final boolean isRetry) {
        if (!billingClient.isReady()) {
            retryAfterConnecting(RetryComeFrom.QUERY_PURCHASE, isRetry);
            return;
        }
        final ArrayList<Purchase> purchaseList = new ArrayList<>();
        queryPurchases(BillingClient.SkuType.INAPP, purchaseList, isRetry, new Runnable() {
            @Override
            public void run() {
                queryPurchases(BillingClient.SkuType.SUBS, purchaseList, isRetry, new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "queryPurchases: purchaseList : " + purchaseList.size());
                        // The acknowledgements are asynchronous and only logged. The listener gets
                        // the list at once, without waiting for them.
                        acknowledgePurchases(purchaseList);
                        if (billingUpdatesListener != null) {
                            billingUpdatesListener.onQueryPurchasesResponse(purchaseList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds one SKU type's owned purchases to the shared list, then runs next. It follows the same
     * three-way branch as querySkuDetails.
     */
    private void queryPurchases(String skuType, final List<Purchase> purchaseList, final boolean isRetry, final Runnable next) {
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (list != null) {
                        purchaseList.addAll(list);
                    }
                    next.run();
                } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    retryAfterConnecting(RetryComeFrom.QUERY_PURCHASE, isRetry);
                } else if (billingUpdatesListener != null) {
                    // Here callFrom is 1, which marks a query failure as opposed to a connection
                    // or flow failure.
                    billingUpdatesListener.onQueryPurchasesFailed(responseCode, billingResult.getDebugMessage(), 1);
                }
            }
        });
    }

    private void acknowledgePurchases(List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            // PENDING purchases are skipped. They are acknowledged by a later query that finds
            // them PURCHASED.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.i(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    }
                });
            }
        }
    }

    /**
     * A finished purchase flow hands over all owned purchases again (through queryPurchases), so a
     * new pending purchase does not hide an older active one.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.i(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // The purchases argument is not used; on OK everything owned is queried again. Any other
        // code, user cancellation included, goes to onQueryPurchasesFailed with callFrom 0.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases(false);
        } else if (billingUpdatesListener != null) {
            billingUpdatesListener.onQueryPurchasesFailed(billingResult.getResponseCode(), billingResult.getDebugMessage(), 0);
        }
    }

    /**
     * Starts the Play purchase of the subscription skuId from activity. Whatever keeps it from
     * reaching the purchase screen is told to purchaseFlowListener with the billing client's message.
     */
    public void launchPurchaseFlow(final Activity activity, final String skuId, final PurchaseFlowListener purchaseFlowListener) {
        // Builds a client if needed, so a purchase can start without setBillingUpdatesListener.
        // The activity field is not updated here.
        buildClient(activity);
        if (!billingClient.isReady()) {
            connect(new Runnable() {
                @Override
                public void run() {
                    // This runs only after setup answered OK, so on this second pass the ready
                    // check goes on to the SKU lookup.
                    launchPurchaseFlow(activity, skuId, purchaseFlowListener);
                }
            }, purchaseFlowListener);
            return;
        }
        // Only the SUBS type is requested. An in-app id comes back as an empty list and ends in
        // billing_plan_unavailable.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(skuId)).setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    purchaseFlowFailed(billingResult.getDebugMessage(), purchaseFlowListener);
                } else if (list == null || list.isEmpty()) {
                    purchaseFlowFailed(activity.getString(R.string.billing_plan_unavailable), purchaseFlowListener);
                } else if (Shiba_AppUtils.isValidContext(activity)) {
                    // A single id was requested, so the first entry is the plan to buy.
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                    BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
                    Log.i(TAG, "launchBillingFlow: " + result.getResponseCode() + " " + result.getDebugMessage());
                    // Only a failure to launch is reported here; the purchase result arrives later
                    // in onPurchasesUpdated.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        purchaseFlowFailed(result.getDebugMessage(), purchaseFlowListener);
                    }
                }
            }
        });
    }

    /**
     * purchaseFlowListener must be non-null. connect checks this before calling, and
     * launchPurchaseFlow passes its own argument straight through.
     */
    private void purchaseFlowFailed(String msg, PurchaseFlowListener purchaseFlowListener) {
        if (billingUpdatesListener != null) {
            billingUpdatesListener.onPurchaseFlowLaunchingFailed(msg);
        }
        purchaseFlowListener.onPurchaseFlowFailed(msg);
    }

    /**
     * Uses the activity stored by setBillingUpdatesListener, not one passed in. With the client
     * not ready, no connection is tried, and the listener is told right away.
     */
    public void showPriceChangedDialog(final SkuDetails skuDetails) {
        if (!billingClient.isReady() || !Shiba_AppUtils.isValidContext(activity)) {
            if (billingUpdatesListener != null) {
                billingUpdatesListener.onPriceChangeConfirmationFailed(MSG_NOT_READY);
            }
            return;
        }
        PriceChangeFlowParams params = PriceChangeFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        billingClient.launchPriceChangeConfirmationFlow(activity, params, new PriceChangeConfirmationListener() {
            @Override
            public void onPriceChangeConfirmationResult(BillingResult billingResult) {
                if (billingUpdatesListener != null) {
                    billingUpdatesListener.onPriceChangeConfirmationResult(billingResult, skuDetails);
                }
            }
        });
    }

    /**
     * Only informs the user. Apart from logging its order id, the purchase is not used, and the
     * null button listener just dismisses the dialog.
     */
    public void showPendingPaymentDialog(Purchase purchase) {
        Log.i(TAG, "showPendingPaymentDialog: orderId : " + purchase.getOrderId());
        if (Shiba_AppUtils.isValidContext(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.billing_pending_title)
                    .setMessage(R.string.billing_pending_message)
                    .setPositiveButton(R.string.billing_ok, null)
                    .show();
        }
    }
}
