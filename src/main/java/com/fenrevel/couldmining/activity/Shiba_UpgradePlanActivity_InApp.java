/*
 * Builds the in-app plan list from the plan JSON held by the remote config manager and shows it in
 * a RecyclerView. Each selected plan goes to startPurchase. There, the plan type is mapped to a
 * subscription id string resource. A known id is handed to the shared billing client, together
 * with a listener that only handles launch failures. An unknown type never reaches billing and
 * shows the "unavailable" message instead.
 */
package com.fenrevel.couldmining.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.adpter.Shiba_PlanDetailsAdapter;
import com.fenrevel.couldmining.billing.Shiba_PurchaseBillingClient;
import com.fenrevel.couldmining.pojo.Shiba_PlanDetailsJson;
import com.fenrevel.couldmining.pojo.Shiba_PlanItem;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.fenrevel.couldmining.session.Shiba_AppUtils;

/**
 * Lists the in-app plans. Picking one starts the Google Play purchase of that plan's subscription;
 * a finished purchase reaches the billing client's listener (the main screen), which updates the
 * plan. When the purchase can't start, the billing client's message is shown here.
 */
public class Shiba_UpgradePlanActivity_InApp extends AppCompatActivity {
    private static final String TAG = "UpgradePlanInApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiba_upgrade_plan_activity_in_app);
        ImageView btnBack = findViewById(R.id.btnBack);
        RecyclerView recyclerViewPlan = findViewById(R.id.recyclerViewPlan);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The manager is set up with the application context before the plan JSON is read from it
        // on the next line.
        Shiba_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
        Shiba_PlanDetailsJson detailsJson = Shiba_RemoteConfigManager.getInstance().getPlanDetailJson_INAPP();
        Log.i(TAG, "onCreate: detailsJson : " + detailsJson);
        // With no JSON or no plan list, the RecyclerView gets no adapter and the screen shows an
        // empty list.
        if (detailsJson != null && detailsJson.getPlanDetails() != null) {
            Shiba_PlanDetailsAdapter planDetailsAdapter = new Shiba_PlanDetailsAdapter(this, detailsJson.getPlanDetails(), new Shiba_PlanDetailsAdapter.OnPlanSelectListener() {
                @Override
                public void OnPlanSelect(int position, Shiba_PlanItem planItem) {
                    startPurchase(planItem);
                }
            }, true);
            recyclerViewPlan.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewPlan.setAdapter(planDetailsAdapter);
        }
    }

    private void startPurchase(Shiba_PlanItem planItem) {
        // For example, plan type 3 gives the SILVER_PURCHASE_ID string, and type 7 gives an empty
        // string.
        String skuId = getSubsUnit_ID(planItem.getPlanType());
        Log.i(TAG, "startPurchase: planType : " + planItem.getPlanType() + " skuId : " + skuId);
        // An empty id means the plan type has no subscription, so the billing client is not called
        // at all.
        if (skuId.isEmpty()) {
            showMessage(getString(R.string.billing_plan_unavailable));
            return;
        }
        // The listener only handles a purchase that cannot start.
        Shiba_PurchaseBillingClient.getInstance().launchPurchaseFlow(this, skuId, new Shiba_PurchaseBillingClient.PurchaseFlowListener() {
            @Override
            public void onPurchaseFlowFailed(String msg) {
                Log.i(TAG, "onPurchaseFlowFailed: " + msg);
                showMessage(msg);
            }
        });
    }

    private void showMessage(String msg) {
        // The toast is shown only while this activity passes Shiba_AppUtils.isValidContext,
        // because the message may come from the billing client's callback.
        if (Shiba_AppUtils.isValidContext(this)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Plan types 1 to 5 are the subscriptions basic, standard, silver, gold and diamond.
     */
    private String getSubsUnit_ID(int planType) {
        switch (planType) {
            case 1:
                return getString(R.string.BASIC_PURCHASE_ID);
            case 2:
                return getString(R.string.STANDARD_PURCHASE_ID);
            case 3:
                return getString(R.string.SILVER_PURCHASE_ID);
            case 4:
                return getString(R.string.GOLD_PURCHASE_ID);
            case 5:
                return getString(R.string.DIAMOND_PURCHASE_ID);
            // Any type outside 1 to 5, including 0 and negative values, gives an empty id.
            default:
                return "";
        }
    }
}
