package com.fenrevel.couldmining.session;

public class Shiba_Constants {
    // Switches that force nothing: the ad model of remote config decides.
    public static boolean CONST_FORCE_DISABLE_ADS = false;
    public static boolean CONST_ENABLE_TEST_ADS = false;
    public static boolean CONST_ENABLE_ADMOB = true;
    public static boolean CONST_FORCE_ENABLE_ADMOB_MEDIATION = false;
    public static boolean CONST_SHOW_IAP_INDIA = false;

    // The current plan: 0 is the free plan.
    public static int CURRENT_PLAN = 0;
    public static long HASH_RATE_SPEED = 10000L;
    public static long MINUS_WITHDRAWAL_POINT = 0L;
    public static long PLAN_EXPIRE_TIME = -1L;
}
