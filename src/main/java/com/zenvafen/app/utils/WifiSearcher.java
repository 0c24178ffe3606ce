/*
 * Runs one Wi-Fi scan per search call and hands the outcome to the listener on the main thread.
 * search registers a receiver for scan results and posts a ten-second timeout. Whichever comes
 * first of the broadcast, the timeout or a scan that fails to start calls finish, which tears both
 * down and reads the latest results from WifiManager. The done flag makes any later trigger do
 * nothing, and the error type it carries is reported only when the list is empty.
 */
package com.zenvafen.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Scans for Wi-Fi access points once and reports them on the main thread. When the scan can't be
 * started or gives no answer in time, the results of the last scan are used.
 */
public class WifiSearcher {
    private static final long TIMEOUT_MILLIS = 10000;

    public enum ErrorType {
        SEARCH_WIFI_TIMEOUT, NO_WIFI_FOUND
    }

    public interface SearchWifiListener {
        void onSearchWifiFailed(ErrorType errorType);

        void onSearchWifiSuccess(List<ScanResult> scanResults);
    }

    private final Context context;
    private final SearchWifiListener listener;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reset by each search; it makes sure finish unregisters the receiver only once per search.
     */
    private boolean done;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish(ErrorType.NO_WIFI_FOUND);
        }
    };
    private final Runnable timeout = () -> finish(ErrorType.SEARCH_WIFI_TIMEOUT);

    public WifiSearcher(Context context, SearchWifiListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void search() {
        done = false;
        if (wifiManager == null) {
            // Without a WifiManager nothing was registered, so finish must not run; the listener
            // is called directly on the caller's thread.
            listener.onSearchWifiFailed(ErrorType.NO_WIFI_FOUND);
            return;
        }
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The timeout is posted before startScan, so a scan that never broadcasts still ends in
        // finish.
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
        if (!wifiManager.startScan()) {
            // Posted rather than called, so finish runs on the main looper; it then reports
            // whatever results the last scan left.
            handler.post(() -> finish(ErrorType.NO_WIFI_FOUND));
        }
    }

    private void finish(ErrorType errorIfEmpty) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(timeout);
        context.unregisterReceiver(receiver);
        // getScanResults gives the latest known results, so a failed or timed-out scan can still
        // succeed with older entries.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null || results.isEmpty()) {
            listener.onSearchWifiFailed(errorIfEmpty);
        } else {
            listener.onSearchWifiSuccess(results);
        }
    }
}
