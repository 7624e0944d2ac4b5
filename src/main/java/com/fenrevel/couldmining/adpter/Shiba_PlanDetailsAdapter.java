/*
 * RecyclerView adapter that binds a list of Shiba_PlanItem to shiba_item_plan rows. Each value is
 * formatted through a string resource, and speed goes through formatSpeed first. The list, the
 * listener and the in-app flag are fixed in the constructor, and nothing here replaces them. A
 * click looks up the row's adapter position when it happens, then passes that position and its
 * plan to the listener.
 */
package com.fenrevel.couldmining.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.pojo.Shiba_PlanItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * One row per plan: name, price, speed, contract days and minimum withdrawal. A click on a row
 * hands the plan to the listener. The in-app list labels the row's button "Buy" (the pick starts
 * a Play purchase), the other list "Select" (the pick opens the plan's details).
 */
public class Shiba_PlanDetailsAdapter extends RecyclerView.Adapter<Shiba_PlanDetailsAdapter.PlanViewHolder> {
    private static final String TAG = "PlanDetailsAdapter";
    private final Context context;
    /**
     * Held by reference, with no setter. A caller that changes this list must notify the adapter
     * itself.
     */
    private final ArrayList<Shiba_PlanItem> planItems;
    private final OnPlanSelectListener listener;
    /**
     * Here this flag only picks the button label. What a pick leads to is decided by the listener.
     */
    private final boolean isInApp;

    public interface OnPlanSelectListener {
        void OnPlanSelect(int position, Shiba_PlanItem planItem);
    }

    /**
     * Both planItems and listener may be null. A null list gives a count of 0, and a null listener
     * makes clicks do nothing.
     */
    public Shiba_PlanDetailsAdapter(Context context, ArrayList<Shiba_PlanItem> planItems, OnPlanSelectListener listener, boolean isInApp) {
        this.context = context;
        this.planItems = planItems;
        this.listener = listener;
        this.isInApp = isInApp;
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, with false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.shiba_item_plan, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PlanViewHolder holder, int position) {
        final Shiba_PlanItem planItem = planItems.get(position);
        holder.txtPlanName.setText(planItem.getPlanName());
        // Price, contract and withdrawal go straight into the format arguments of their string
        // resources; only speed is converted first.
        holder.txtPlanPrice.setText(context.getString(R.string.plan_price, planItem.getPrice()));
        holder.txtPlanSpeed.setText(context.getString(R.string.plan_speed, formatSpeed(planItem.getSpeed())));
        holder.txtPlanContract.setText(context.getString(R.string.plan_contract, planItem.getContract()));
        holder.txtPlanWithdrawal.setText(context.getString(R.string.plan_min_withdrawal, planItem.getWithdrawal()));
        // The setText(int) overload takes a resource id, so the label follows the device's locale.
        holder.txtSelectPlan.setText(isInApp ? R.string.plan_buy : R.string.plan_select);
        // The click listener is replaced on every bind, so a recycled holder never keeps the
        // previous plan.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bind-time position can be stale after inserts or removals, so the current
                // one is read at click time. NO_POSITION means the holder is being removed or a
                // change is not yet laid out.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                Log.i(TAG, "OnPlanSelect: position : " + adapterPosition);
                if (listener != null) {
                    listener.OnPlanSelect(adapterPosition, planItems.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return planItems == null ? 0 : planItems.size();
    }

    /**
     * Speed is kept in points (10^-8 coin) per second; shown in coins like the main screen does.
     */
    public static String formatSpeed(long speed) {
        BigDecimal hashRateSpeed = new BigDecimal(speed);
        BigDecimal diffValue = BigDecimal.valueOf(100000000);//10^8
        // The scale is 8 and the divisor is 10^8, so the division of a long is exact and FLOOR
        // never cuts digits. toPlainString avoids exponent notation. For example, 150000000 gives
        // "1.50000000", 1 gives "0.00000001", and abs turns -5 into "0.00000005".
        return hashRateSpeed.divide(diffValue, 8, RoundingMode.FLOOR).abs().toPlainString();
    }

    /**
     * Looks up its six TextViews once, when the row is created, so binding does no findViewById.
     */
    static class PlanViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtPlanName;
        private final TextView txtPlanPrice;
        private final TextView txtPlanSpeed;
        private final TextView txtPlanContract;
        private final TextView txtPlanWithdrawal;
        private final TextView txtSelectPlan;

        PlanViewHolder(@NonNull View itemView) {
            super(itemView);
            txtPlanName = itemView.findViewById(R.id.txtPlanName);
            txtPlanPrice = itemView.findViewById(R.id.txtPlanPrice);
            txtPlanSpeed = itemView.findViewById(R.id.txtPlanSpeed);
            txtPlanContract = itemView.findViewById(R.id.txtPlanContract);
            txtPlanWithdrawal = itemView.findViewById(R.id.txtPlanWithdrawal);
            txtSelectPlan = itemView.findViewById(R.id.txtSelectPlan);
        }
    }
}
