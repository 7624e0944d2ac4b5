/*
 * Stand-in for the Tovuti network monitor library (com.androidstudy.networkmanager), which no registry
 * here serves: the listener a screen hands to Tovuti.monitor(...).
 */
package com.androidstudy.networkmanager;

public interface Monitor {

    interface ConnectivityListener {
        /**
         * @param connectionType the active network's type (ConnectivityManager.TYPE_*), or -1 when there is none
         * @param isConnected    whether the active network is connected
         * @param isFast         whether it is connected through a network faster than 2G
         */
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
