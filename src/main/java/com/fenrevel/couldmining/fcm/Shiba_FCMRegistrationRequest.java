/*
 * Carries one device's push-registration details as 16 string fields, each with a plain getter and
 * setter. Gson reads the annotations: @SerializedName gives each field its snake_case JSON key,
 * and @Expose marks every field for a Gson built to include only exposed fields.
 * Shiba_DeviceInfo.setDeviceInfoInRequest fills every field except deviceRegId. No setter checks
 * its input, and a field left null is dropped from the JSON under Gson's default settings. For
 * example, deviceCountryCode "in" serializes as "device_country_code":"in".
 */
package com.fenrevel.couldmining.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Shiba_FCMRegistrationRequest implements Serializable {

    /**
     * Shiba_DeviceInfo stores ANDROID_ID here, or "" when it is unavailable.
     */
    @Expose
    @SerializedName("device_udid")
    private  String deviceUdid;

    /**
     * The only field Shiba_DeviceInfo does not fill, so it stays null unless the caller sets it.
     */
    @Expose
    @SerializedName("device_reg_id")
    private String deviceRegId;

    @Expose
    @SerializedName("device_carrier")
    private String deviceCarrier;

    /**
     * Holds a lower-case network ISO code, an upper-case locale country, or "Other", depending on
     * which source was available.
     */
    @Expose
    @SerializedName("device_country_code")
    private String deviceCountryCode;

    /**
     * A time zone ID taken from TimeZone.getDefault().
     */
    @Expose
    @SerializedName("device_default_time_zone")
    private String deviceDefaultTimeZone;

    @Expose
    @SerializedName("device_language")
    private String deviceLanguage;

    /**
     * Shiba_DeviceInfo sets the fixed value "1.0".
     */
    @Expose
    @SerializedName("device_library_version")
    private String deviceLibraryVersion;

    /**
     * Shiba_DeviceInfo always sets "NA".
     */
    @Expose
    @SerializedName("device_local_code")
    private String deviceLocalCode;

    @Expose
    @SerializedName("device_model_name")
    private String deviceModelName;

    @Expose
    @SerializedName("device_os_version")
    private String deviceOsVersion;

    /**
     * Shiba_DeviceInfo sets the constant "android".
     */
    @Expose
    @SerializedName("device_platform")
    private String devicePlatform;

    /**
     * Filled with the device clock formatted as yyyy-MM-dd'T'HH:mm:ss Z, with ASCII digits and a
     * numeric offset.
     */
    @Expose
    @SerializedName("device_registration_date")
    private String deviceRegistrationDate;

    /**
     * Formatted as width, "x", height in pixels for the current rotation.
     */
    @Expose
    @SerializedName("device_resolution")
    private String deviceResolution;

    /**
     * Either "tablet" or "phone", decided by the screen's size class.
     */
    @Expose
    @SerializedName("device_type")
    private String deviceType;

    @Expose
    @SerializedName("device_vendor_name")
    private String deviceVendorName;

    /**
     * Shiba_DeviceInfo sets the fixed value "2".
     */
    @Expose
    @SerializedName("device_application_version")
    private String deviceApplicationVersion;

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public String getDeviceRegId() {
        return deviceRegId;
    }

    public void setDeviceRegId(String deviceRegId) {
        this.deviceRegId = deviceRegId;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public String getDeviceCountryCode() {
        return deviceCountryCode;
    }

    public void setDeviceCountryCode(String deviceCountryCode) {
        this.deviceCountryCode = deviceCountryCode;
    }

    public String getDeviceDefaultTimeZone() {
        return deviceDefaultTimeZone;
    }

    public void setDeviceDefaultTimeZone(String deviceDefaultTimeZone) {
        this.deviceDefaultTimeZone = deviceDefaultTimeZone;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getDeviceLibraryVersion() {
        return deviceLibraryVersion;
    }

    public void setDeviceLibraryVersion(String deviceLibraryVersion) {
        this.deviceLibraryVersion = deviceLibraryVersion;
    }

    public String getDeviceLocalCode() {
        return deviceLocalCode;
    }

    public void setDeviceLocalCode(String deviceLocalCode) {
        this.deviceLocalCode = deviceLocalCode;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getDeviceRegistrationDate() {
        return deviceRegistrationDate;
    }

    public void setDeviceRegistrationDate(String deviceRegistrationDate) {
        this.deviceRegistrationDate = deviceRegistrationDate;
    }

    public String getDeviceResolution() {
        return deviceResolution;
    }

    public void setDeviceResolution(String deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVendorName() {
        return deviceVendorName;
    }

    public void setDeviceVendorName(String deviceVendorName) {
        this.deviceVendorName = deviceVendorName;
    }

    public String getDeviceApplicationVersion() {
        return deviceApplicationVersion;
    }

    public void setDeviceApplicationVersion(String deviceApplicationVersion) {
        this.deviceApplicationVersion = deviceApplicationVersion;
    }
}
