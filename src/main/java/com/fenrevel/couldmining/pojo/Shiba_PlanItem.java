/*
 * Describes one purchasable plan as Gson reads it from the plan_details array: its type number,
 * name, price, speed, contract and withdrawal amount. The price is kept as the served text, so no
 * number parsing or rounding happens here.
 */
package com.fenrevel.couldmining.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One purchasable mining plan.
 */
public class Shiba_PlanItem {
    @SerializedName("plan_type")
    private int planType;

    @SerializedName("plan_name")
    private String planName;

    @SerializedName("price")
    private String price;

    @SerializedName("speed")
    private long speed;

    @SerializedName("contract")
    private int contract;

    @SerializedName("withdrawal")
    private long withdrawal;

    public int getPlanType() {
        return planType;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPrice() {
        return price;
    }

    public long getSpeed() {
        return speed;
    }

    public int getContract() {
        return contract;
    }

    public long getWithdrawal() {
        return withdrawal;
    }
}
