/*
 * Stand-in for the Tovuti network monitor library (com.androidstudy.networkmanager), which no registry
 * here serves: a small working replacement. Tovuti.from(context) hands back one monitor per context;
 * between start() and stop() it listens for ConnectivityManager.CONNECTIVITY_ACTION, reads the device's
 * active network from ConnectivityManager and tells its listeners, on the main thread, whenever the
 * connectivity differs from what it last told them. start() reports the current state at once unless it
 * is the one already reported (a screen that comes back while still offline is not told twice).
 * Needs the android.permission.ACCESS_NETWORK_STATE permission.
 */
package com.androidstudy.networkmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Tovuti {
    private static final String TAG = "Tovuti";
    private static final Map<Context, Tovuti> INSTANCES = new WeakHashMap<>();

    // The map's key must stay weakly held, so the monitor keeps the context it was made for weakly.
    private final WeakReference<Context> contextRef;
    private final Context appContext;
    private final List<Monitor.ConnectivityListener> listeners = new ArrayList<>();
    private boolean isStarted = false;
    private boolean hasReported = false;
    private int lastType;
    private boolean lastConnected;
    private boolean lastFast;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                report();
            }
        }
    };

    private Tovuti(Context context) {
        contextRef = new WeakReference<>(context);
        Context application = context.getApplicationContext();
        appContext = application != null ? application : context;
    }

    public static Tovuti from(Context context) {
        synchronized (INSTANCES) {
            Tovuti tovuti = INSTANCES.get(context);
            if (tovuti == null) {
                tovuti = new Tovuti(context);
                INSTANCES.put(context, tovuti);
            }
            return tovuti;
        }
    }

    public void monitor(Monitor.ConnectivityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (!isStarted) {
            isStarted = true;
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            Log.i(TAG, "start()");
        }
        report();
    }

    public void stop() {
        if (isStarted) {
            isStarted = false;
            appContext.unregisterReceiver(receiver);
            Log.i(TAG, "stop()");
        }
        // A listener of an activity holds that activity, which would keep the map's key alive: an
        // activity that is going away gives up its monitor here.
        Context context = contextRef.get();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isChangingConfigurations()) {
                synchronized (INSTANCES) {
                    INSTANCES.remove(context);
                }
                listeners.clear();
            }
        }
    }

    private void report() {
        if (!isStarted) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        int type = info != null ? info.getType() : -1;
        boolean isConnected = info != null && info.isConnected();
        boolean isFast = isConnected && isFast(info);
        if (hasReported && type == lastType && isConnected == lastConnected && isFast == lastFast) {
            return;
        }
        hasReported = true;
        lastType = type;
        lastConnected = isConnected;
        lastFast = isFast;
        Log.i(TAG, "report: type : " + type + " isConnected : " + isConnected + " isFast : " + isFast);
        for (Monitor.ConnectivityListener listener : new ArrayList<>(listeners)) {
            listener.onConnectivityChanged(type, isConnected, isFast);
        }
    }

    private static boolean isFast(NetworkInfo info) {
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
