/*
 * Keeps a de-duplicated listener list. On each broadcast it asks NetworkUtil for the current
 * network type and calls one method on every listener: closed for no network, wifi for wifi, and
 * mobile for any other type.
 */
package com.velrono.android.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrono.android.basicarc.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络连接变化，通知注册的监听者
 */
public class ConnectionStateChangeBroadcastReceiver extends BroadcastReceiver {

    private final List<OnConnectionChangeListener> mListeners = new ArrayList<>();

    public void addListener(OnConnectionChangeListener listener) {
        // Adding the same listener twice keeps one entry, so each broadcast calls it once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnConnectionChangeListener listener) {
        mListeners.remove(listener);
    }

    public boolean isEmpty() {
        return mListeners.isEmpty();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = NetworkUtil.getNetworkType(context);
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (OnConnectionChangeListener listener : new ArrayList<>(mListeners)) {
            if (type == NetworkUtil.NETWORK_NONE) {
                listener.onConnectionClosed();
            } else if (type == NetworkUtil.NETWORK_WIFI) {
                listener.onWifiConnected();
            } else {
                listener.onMobileConnected();
            }
        }
    }

    public interface OnConnectionChangeListener {
        void onConnectionClosed();

        void onMobileConnected();

        void onWifiConnected();
    }
}
