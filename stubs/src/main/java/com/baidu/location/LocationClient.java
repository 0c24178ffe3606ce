// Stand-in for the Baidu location SDK's LocationClient. There is no Baidu service: start() answers
// once, on the main thread, with Android's last known position (network, then GPS, then passive),
// typed as a GPS or network fix by its provider, its address from Geocoder when one was asked
// for, or TypeNone when Android knows none.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location found = null;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            try {
                found = manager == null ? null : manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                found = null;
            }
            if (found != null) {
                break;
            }
        }
        if (found == null) {
            return new BDLocation(BDLocation.TypeNone, 0, 0, null);
        }
        String address = null;
        if (mOption.mIsNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(found.getLatitude(), found.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= list.get(0).getMaxAddressLineIndex(); i++) {
                        line.append(list.get(0).getAddressLine(i));
                    }
                    address = line.toString();
                }
            } catch (Exception e) {
                address = null;
            }
        }
        int type = LocationManager.GPS_PROVIDER.equals(found.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // The latitude and longitude are Android's WGS84 values as they are. The Baidu SDK returns
        // coordinates in the coordinate type that its option asks for.
        return new BDLocation(type, found.getLatitude(), found.getLongitude(), address);
    }
}
