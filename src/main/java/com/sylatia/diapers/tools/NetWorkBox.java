package com.sylatia.diapers.tools;

import android.content.Context;
import android.location.LocationManager;

public class NetWorkBox {

    /**
     * Whether location by GPS is switched on; BLE scans find nothing on many phones without it.
     */
    public static boolean isGpsOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
