/*
 * Reports the current connection as one of three int constants and manages listeners for
 * connectivity changes. All listeners share one static ConnectionStateChangeBroadcastReceiver.
 * Registering the first listener creates the receiver and registers it on the application context.
 * Removing the last one unregisters it and clears the field, so a later registration starts fresh.
 * Both listener methods synchronize on the class, so creation and teardown cannot interleave.
 */
package com.velrono.android.basicarc.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrono.android.module.receiver.ConnectionStateChangeBroadcastReceiver;

/**
 * 网络状态。连接变化的监听者共用一个注册在 Application 上的广播接收器。
 */
public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static ConnectionStateChangeBroadcastReceiver sReceiver;

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network, or a network not yet connected all count as
        // NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, for example ethernet, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    @SuppressWarnings("deprecation")
    public static synchronized void registerConnectionChangeListener(Context context,
            ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener listener) {
        if (sReceiver == null) {
            sReceiver = new ConnectionStateChangeBroadcastReceiver();
            // Registering on the application context keeps the receiver from being tied to the
            // caller's Activity, and unregister uses the same context.
            context.getApplicationContext().registerReceiver(sReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        sReceiver.addListener(listener);
    }

    public static synchronized void unregisterConnectionChangeListener(Context context,
            ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener listener) {
        if (sReceiver == null) {
            return;
        }
        sReceiver.removeListener(listener);
        // Teardown happens only once the receiver reports empty; after that sReceiver is null and
        // further unregister calls return early.
        if (sReceiver.isEmpty()) {
            context.getApplicationContext().unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }
}
