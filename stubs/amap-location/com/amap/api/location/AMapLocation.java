// Stand-in for the AMap location SDK (com.amap.api.location, 1.x API); see README "Stand-ins".
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * A device fix with what its extras carry: "cityCode", "district" and "address".
 */
public class AMapLocation extends Location {
    private final String cityCode;
    private final String district;
    private final String address;

    public AMapLocation(Location location) {
        super(location);
        Bundle extras = location.getExtras();
        cityCode = extras == null ? null : extras.getString("cityCode");
        district = extras == null ? null : extras.getString("district");
        address = extras == null ? null : extras.getString("address");
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    /**
     * A fix without coordinates (both exactly 0) is reported as no position.
     */
    public AMapLocException getAMapException() {
        boolean none = getLatitude() == 0 && getLongitude() == 0;
        return new AMapLocException(none ? AMapLocException.ERROR_CODE_NO_POSITION : AMapLocException.ERROR_CODE_OK);
    }
}
