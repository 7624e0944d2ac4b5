/*
 * Holds one mining session's values as a plain Gson object: whether mining runs, the points, the
 * start, end and current end times, the hash rate, the plan's type and expiry, and the user's
 * email. Gson reads and writes the private fields by reflection under the snake_case keys given by
 * @SerializedName. Renaming a Java field therefore leaves the JSON form unchanged, but changing a
 * key stops older JSON from being read into that field.
 */
package com.fenrevel.couldmining.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The stored state of the user's mining session.
 */
public class Shiba_MiningDataJson {
    @Expose
    @SerializedName("is_mining")
    private boolean isMining;

    @Expose
    @SerializedName("mining_point")
    private long miningPoint;

    @Expose
    @SerializedName("current_end_time")
    private long currentEndTime;

    @Expose
    @SerializedName("end_time")
    private long endTime;

    @Expose
    @SerializedName("start_time")
    private long startTime;

    @Expose
    @SerializedName("hash_rate_speed")
    private long hashRateSpeed;

    @Expose
    @SerializedName("plan_expire_time")
    private long planExpireTime;

    @Expose
    @SerializedName("user_email")
    private String userEmail;

    /**
     * The only reference field is userEmail, which stays null when user_email is absent.
     */
    @Expose
    @SerializedName("plan_type")
    private int planType;

    public boolean isMining() {
        return isMining;
    }

    public void setMining(boolean mining) {
        isMining = mining;
    }

    public long getMiningPoint() {
        return miningPoint;
    }

    public void setMiningPoint(long miningPoint) {
        this.miningPoint = miningPoint;
    }

    public long getCurrentEndTime() {
        return currentEndTime;
    }

    public void setCurrentEndTime(long currentEndTime) {
        this.currentEndTime = currentEndTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getHashRateSpeed() {
        return hashRateSpeed;
    }

    public void setHashRateSpeed(long hashRateSpeed) {
        this.hashRateSpeed = hashRateSpeed;
    }

    public long getPlanExpireTime() {
        return planExpireTime;
    }

    public void setPlanExpireTime(long planExpireTime) {
        this.planExpireTime = planExpireTime;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }
}
