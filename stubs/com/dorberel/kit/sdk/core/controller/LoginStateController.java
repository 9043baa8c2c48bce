// Stand-in for Snap Kit login (vendored here as com.dorberel.kit, not served): a sign-in service, no Snapchat app.
package com.dorberel.kit.sdk.core.controller;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginStateController {
    public interface OnLoginStateChangedListener {
        void onLoginSucceeded();

        void onLoginFailed();

        void onLogout();
    }

    private final List<OnLoginStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addOnLoginStateChangedListener(OnLoginStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnLoginStateChangedListener(OnLoginStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void onLoginSucceeded() {
        mainHandler.post(() -> {
            for (OnLoginStateChangedListener l : listeners) {
                l.onLoginSucceeded();
            }
        });
    }

    public void onLoginFailed() {
        mainHandler.post(() -> {
            for (OnLoginStateChangedListener l : listeners) {
                l.onLoginFailed();
            }
        });
    }

    public void onLogout() {
        mainHandler.post(() -> {
            for (OnLoginStateChangedListener l : listeners) {
                l.onLogout();
            }
        });
    }
}
