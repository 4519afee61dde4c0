// Stand-in for the AMap location SDK (com.amap.api.location, 1.x API); see README "Stand-ins".
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
