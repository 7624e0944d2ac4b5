/*
 * Stores the app's values in one private SharedPreferences file, read and written through a lazily
 * created singleton. Each typed accessor maps to a fixed key: the mining data, the user's first
 * and last name, purchase details, the ad-free flag and the price details of five plan tiers.
 * Every access fetches the preferences again through ShibaMiningApplication, so the manager holds
 * no context. It can be used anywhere once the application instance exists.
 */
package com.fenrevel.couldmining.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrevel.couldmining.ShibaMiningApplication;

/**
 * The app's stored values, kept in the SharedPreferences of the application context.
 */
public class Shiba_SessionManager {
    /**
     * The file and key names are the stored format: renaming one makes later reads find nothing
     * and return the defaults, not the old values.
     */
    private static final String PREF_NAME = "shiba_mining_session";
    private static final String KEY_MINING_DATA = "mining_data";
    private static final String KEY_USER_FIRST_NAME = "user_first_name";
    private static final String KEY_USER_LAST_NAME = "user_last_name";
    private static final String KEY_PURCHASED_DETAIL = "purchased_detail";
    private static final String KEY_IS_PURCHASED_AD_FREE = "is_purchased_ad_free";
    private static final String KEY_REMOVE_ADS_PURCHASE_DETAILS = "remove_ads_purchase_details";
    private static final String KEY_BASIC_PRICE_DETAILS = "basic_price_details";
    private static final String KEY_STANDARD_PRICE_DETAILS = "standard_price_details";
    private static final String KEY_SILVER_PRICE_DETAILS = "silver_price_details";
    private static final String KEY_GOLD_PRICE_DETAILS = "gold_price_details";
    private static final String KEY_DIAMOND_PRICE_DETAILS = "diamond_price_details";

    /**
     * Created on the first getInstance() call and reused after that; it holds no state of its own
     * besides the key names.
     */
    private static Shiba_SessionManager sessionManager;

    public static Shiba_SessionManager getInstance() {
        if (sessionManager == null) {
            sessionManager = new Shiba_SessionManager();
        }
        return sessionManager;
    }

    private SharedPreferences preferences() {
        // Requires ShibaMiningApplication.getInstance() to return the running application, or this
        // call fails. Android returns the same SharedPreferences object for the same name within
        // one process.
        return ShibaMiningApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // A missing key yields "" rather than null, so callers test for emptiness. Storing null
        // removes the key, so a later read also returns "".
        return preferences().getString(key, "");
    }

    private void setString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after a set already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public String getMiningData() {
        return getString(KEY_MINING_DATA);
    }

    public void setKeyMiningData(String miningData) {
        setString(KEY_MINING_DATA, miningData);
    }

    public String getKeyUserFirstName() {
        return getString(KEY_USER_FIRST_NAME);
    }

    public void setKeyUserFirstName(String firstName) {
        setString(KEY_USER_FIRST_NAME, firstName);
    }

    public String getKeyUserLastName() {
        return getString(KEY_USER_LAST_NAME);
    }

    public void setKeyUserLastName(String lastName) {
        setString(KEY_USER_LAST_NAME, lastName);
    }

    public String getKeyPurchasedDetail() {
        return getString(KEY_PURCHASED_DETAIL);
    }

    public void setKeyPurchasedDetail(String purchasedDetail) {
        setString(KEY_PURCHASED_DETAIL, purchasedDetail);
    }

    public boolean isPurchasedAdFree() {
        // Returns false until setIsPurchaseAdFree(true) has been stored.
        return preferences().getBoolean(KEY_IS_PURCHASED_AD_FREE, false);
    }

    public void setIsPurchaseAdFree(boolean isPurchasedAdFree) {
        preferences().edit().putBoolean(KEY_IS_PURCHASED_AD_FREE, isPurchasedAdFree).apply();
    }

    public void setRemoveAdsPurchaseDetails(String removeAdsPurchaseDetails) {
        setString(KEY_REMOVE_ADS_PURCHASE_DETAILS, removeAdsPurchaseDetails);
    }

    /**
     * The five tier getters each return "" until their matching setter has stored a value.
     */
    public String getBasicPriceDetails() {
        return getString(KEY_BASIC_PRICE_DETAILS);
    }

    public void setBasicPriceDetails(String priceDetails) {
        setString(KEY_BASIC_PRICE_DETAILS, priceDetails);
    }

    public String getStandardPriceDetails() {
        return getString(KEY_STANDARD_PRICE_DETAILS);
    }

    public void setStandardPriceDetails(String priceDetails) {
        setString(KEY_STANDARD_PRICE_DETAILS, priceDetails);
    }

    public String getSilverPriceDetails() {
        return getString(KEY_SILVER_PRICE_DETAILS);
    }

    public void setSilverPriceDetails(String priceDetails) {
        setString(KEY_SILVER_PRICE_DETAILS, priceDetails);
    }

    public String getGoldPriceDetails() {
        return getString(KEY_GOLD_PRICE_DETAILS);
    }

    public void setGoldPriceDetails(String priceDetails) {
        setString(KEY_GOLD_PRICE_DETAILS, priceDetails);
    }

    public String getDiamondPriceDetails() {
        return getString(KEY_DIAMOND_PRICE_DETAILS);
    }

    public void setDiamondPriceDetails(String priceDetails) {
        setString(KEY_DIAMOND_PRICE_DETAILS, priceDetails);
    }
}
