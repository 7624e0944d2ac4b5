/*
 * Shows one plan that arrives as a Gson JSON string in the intent extra. The back arrow finishes
 * the activity. The string is parsed into Shiba_PlanItem, and its name, price, speed, contract and
 * minimum withdrawal fill five text views through formatted string resources. When the JSON cannot
 * be parsed, the text views keep their layout text.
 */
package com.fenrevel.couldmining.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.adpter.Shiba_PlanDetailsAdapter;
import com.fenrevel.couldmining.pojo.Shiba_PlanItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Shows the plan passed by Shiba_UpgradePlanActivity in the "planItem" extra (Gson JSON of
 * Shiba_PlanItem).
 */
public class Shiba_PlanDetailsActivity extends AppCompatActivity {
    private static final String TAG = "PlanDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiba_plan_details_activity);
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Starts as null so that a parse failure leaves nothing to show.
        Shiba_PlanItem planItem = null;
        String json = getIntent().getStringExtra("planItem");
        try {
            planItem = new Gson().fromJson(json, Shiba_PlanItem.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onCreate: planItem : " + json);
        // All five fields are filled from the same object, so no view is left half-updated.
        if (planItem != null) {
            ((TextView) findViewById(R.id.txtPlanName)).setText(planItem.getPlanName());
            ((TextView) findViewById(R.id.txtPlanPrice)).setText(getString(R.string.plan_price, planItem.getPrice()));
            ((TextView) findViewById(R.id.txtPlanSpeed)).setText(getString(R.string.plan_speed, Shiba_PlanDetailsAdapter.formatSpeed(planItem.getSpeed())));
            ((TextView) findViewById(R.id.txtPlanContract)).setText(getString(R.string.plan_contract, planItem.getContract()));
            ((TextView) findViewById(R.id.txtPlanWithdrawal)).setText(getString(R.string.plan_min_withdrawal, planItem.getWithdrawal()));
        }
    }
}
