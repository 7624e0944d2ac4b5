/*
 * Collects device, display, network and locale facts from the Android framework through the given
 * Context. It either formats them as a numbered text report or copies them into a
 * push-registration request. Every getter reads afresh on each call. Some return fixed values: app
 * version "2", library version "1.0", locale code "NA", and empty latitude and longitude.
 * getAllInfo and setDeviceInfoInRequest share these getters, but only the report includes latitude
 * and longitude, and only the request leaves the registration id for its caller to set.
 */
package com.fenrevel.couldmining.fcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Shiba_DeviceInfo implements Serializable {
    private final String DEVICE_PLATFORM = "android";
    private Context context;

    public Shiba_DeviceInfo(Context context){
        this.context =context;
    }

    private String getDeviceModelName() {
        return Build.MODEL;
    }

    private String getDeviceVendorName() {
        return Build.MANUFACTURER;
    }

    private String getOSVersion(){
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    private String getUDID() {
        // ANDROID_ID can come back null, and it is replaced by "" so callers always get a string.
        String myAndroidDeviceId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(myAndroidDeviceId == null){
            myAndroidDeviceId = "";
        }
        return myAndroidDeviceId;
    }

    private String getAppVersion(){
        return "2";
    }

    private String appLibraryVersion(){
        return "1.0";
    }

    private String getApplicationPackageName() {
        return context.getApplicationContext().getPackageName();
    }

    private String getDevicePlatform() {
        return DEVICE_PLATFORM;
    }

    private String getResolution() {
        // Width and height follow the current rotation, so the same phone can report 1080x2340 in
        // portrait and 2340x1080 in landscape.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    private String getCarrier() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when no network operator is known, for example without a SIM.
        return manager.getNetworkOperatorName();
    }

    /**
     * Falls back in three steps. A network ISO such as "in" comes back in lower case. With no
     * network it uses the configuration locale's country, such as "IN", in upper case. With
     * neither it returns "Other", so the value is never blank but its case depends on the source.
     */
    private String getCountry() {
        String code=((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        if(code==null || code.trim().length()==0)
        {
            code=context.getResources().getConfiguration().locale.getCountry();
            if(code==null || code.trim().length()==0)
            {
                code="Other";
            }
        }
        return code;

    }

    private String getLanguage(){
        return Locale.getDefault().getLanguage();
    }

    private String getLocaleCode(){
        return "NA";
    }

    private String getTimeZone(){
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }


    /** Get device type. */
    private String getDeviceType() {
        return isTablet() ? "tablet" : "phone";
    }

    /** Returns the current device date time. */
    private String getDeviceDateTime() {
        // The offset follows a space in numeric form, such as +0530. Digits are ASCII in every
        // locale, so the server can parse the date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.US);
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    /** Returns true if this is a tablet. */
    private boolean isTablet() {
        // The size bits of screenLayout are SMALL = 1, NORMAL = 2, LARGE = 3 and XLARGE = 4. LARGE
        // and XLARGE count as tablet; the rest count as phone.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

     /**
      * Each entry starts with a newline, so the report itself begins with "\n", e.g. "\n1)
      * Platform:android\n2) getDeviceModelName:...". Labels are fixed text and numbered 1 to 17.
      */
     public String getAllInfo(){
        String allInfo = "";
        allInfo = allInfo + "\n1) Platform:"+getDevicePlatform();
        allInfo = allInfo + "\n2) getDeviceModelName:"+getDeviceModelName();
        allInfo = allInfo + "\n3) getDeviceVendorName:"+getDeviceVendorName();
        allInfo = allInfo + "\n4) getOSVersion:"+getOSVersion();
        allInfo = allInfo + "\n5) getUDID:"+getUDID();
        allInfo = allInfo + "\n6) getResolution:"+getResolution();
        allInfo = allInfo + "\n7) getCarrier:"+getCarrier();
        allInfo = allInfo + "\n8) getCountry:"+getCountry();
        allInfo = allInfo + "\n9) getLanguage:"+getLanguage();
        allInfo = allInfo + "\n10) getLocaleCode:"+getLocaleCode();
        allInfo = allInfo + "\n11) getTimeZone:"+getTimeZone();
        allInfo = allInfo + "\n12) setDeviceLibraryVersion:"+appLibraryVersion();
        allInfo = allInfo + "\n13) getDeviceType:"+getDeviceType();
        allInfo = allInfo + "\n14) getDeviceDateTime:"+getDeviceDateTime();
        allInfo = allInfo + "\n15) getLatitude:"+getLatitude();
        allInfo = allInfo + "\n16) getLongitude:"+getLongitude();
        allInfo = allInfo + "\n17) getAppVersion:"+getAppVersion();
        return allInfo;
    }

    /**
     * Reads only the default locale, unlike getCountry, which prefers the network ISO code.
     */
    public String getLocaleCountry(){
        return   Locale.getDefault().getCountry();
    }

    /**
     * Fills 15 of the request's fields in place and returns the same object so calls can be
     * chained. deviceRegId is not touched and is left to the caller.
     */
    public Shiba_FCMRegistrationRequest setDeviceInfoInRequest(Shiba_FCMRegistrationRequest fcmRegistrationRequest) {
        fcmRegistrationRequest.setDeviceUdid(getUDID());
        fcmRegistrationRequest.setDevicePlatform(getDevicePlatform());
        fcmRegistrationRequest.setDeviceModelName(getDeviceModelName());
        fcmRegistrationRequest.setDeviceVendorName(getDeviceVendorName());
        fcmRegistrationRequest.setDeviceOsVersion(getOSVersion());
        fcmRegistrationRequest.setDeviceResolution(getResolution());
        fcmRegistrationRequest.setDeviceCarrier(getCarrier());
        fcmRegistrationRequest.setDeviceCountryCode(getCountry());
        fcmRegistrationRequest.setDeviceLanguage(getLanguage());
        fcmRegistrationRequest.setDeviceLocalCode(getLocaleCode());
        fcmRegistrationRequest.setDeviceDefaultTimeZone(getTimeZone());
        fcmRegistrationRequest.setDeviceLibraryVersion(appLibraryVersion());
        fcmRegistrationRequest.setDeviceType(getDeviceType());
        fcmRegistrationRequest.setDeviceRegistrationDate(getDeviceDateTime());
        fcmRegistrationRequest.setDeviceApplicationVersion(getAppVersion());
        return fcmRegistrationRequest;
    }

    /**
     * These fixed empty values appear only in getAllInfo, never in the registration request.
     */
    private String getLatitude() {
        return "";
    }

    private String getLongitude() {
        return "";
    }
}
