/*
 * Carries the plan configuration as Gson parses it: the paid plans as Shiba_PlanItem entries, the
 * free plan's withdrawal and speed, a min and max for active miners, payment client settings and a
 * display flag. The class has getters only, so its values come only from deserialization, which
 * sets the private fields by reflection.
 */
package com.fenrevel.couldmining.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The plan configuration: the free plan's values, the paid plans and the payment settings.
 */
public class Shiba_PlanDetailsJson {
    /**
     * Stays null, not empty, when plan_details is missing from the JSON, so code that iterates it
     * must check for null first.
     */
    @SerializedName("plan_details")
    private ArrayList<Shiba_PlanItem> planDetails;

    @SerializedName("normal_withdrawal")
    private long normalWithdrawal;

    @SerializedName("normal_speed")
    private long normalSpeed;

    @SerializedName("active_miner_min")
    private int activeMinerMin;

    @SerializedName("active_miner_max")
    private int activeMinerMax;

    @SerializedName("cash_free_client_id")
    private String cash_free_client_id;

    @SerializedName("cash_free_secret_key")
    private String cash_free_secret_key;

    @SerializedName("is_show_in_india")
    private boolean is_show_in_india;

    public ArrayList<Shiba_PlanItem> getPlanDetails() {
        return planDetails;
    }

    public long getNormalWithdrawal() {
        return normalWithdrawal;
    }

    public long getNormalSpeed() {
        return normalSpeed;
    }

    public int getActiveMinerMin() {
        return activeMinerMin;
    }

    public int getActiveMinerMax() {
        return activeMinerMax;
    }

    public String getCash_free_client_id() {
        return cash_free_client_id;
    }

    public String getCash_free_secret_key() {
        return cash_free_secret_key;
    }

    /**
     * The getter keeps the field's underscored name and returns false when the key is absent.
     */
    public boolean getIs_show_in_india() {
        return is_show_in_india;
    }
}
