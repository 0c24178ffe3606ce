/*
 * Provides a lazily created singleton. Its requestLocation starts a fresh Baidu LocationClient
 * with address lookup turned on, waits for the first result, then stops the client and passes the
 * BDLocation to the caller's listener.
 */
package com.zenvafen.app.utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvafen.app.AppApplication;

/**
 * Asks the Baidu location client for the device's position, with its address, once per request.
 */
public class BdLocationUtil {

    public interface MyLocationListener {
        void myLocation(BDLocation bdLocation);
    }

    private static BdLocationUtil instance;

    /**
     * synchronized, so two threads calling this for the first time at once still get the same
     * instance.
     */
    public static synchronized BdLocationUtil getInstance() {
        if (instance == null) {
            instance = new BdLocationUtil();
        }
        return instance;
    }

    public void requestLocation(MyLocationListener listener) {
        // Each call builds its own client, so requests made in parallel share no state. Each
        // client lives only until its first result arrives.
        LocationClient client = new LocationClient(AppApplication.getContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregistering and stopping before calling the listener makes each request report
                // once. The listener gets whatever BDLocation arrives first, whatever its result
                // type.
                client.unRegisterLocationListener(this);
                client.stop();
                listener.myLocation(location);
            }
        });
        client.start();
    }
}
