/*
 * Shows one or two points on a 2D map, chosen by the intent. onCreate wires the navigation bar,
 * starts the map view and reads the optional "location" message, "address" place and "showmode"
 * int. The map itself is drawn later, each time window focus changes, from those fields and the
 * current place from LocationHelper. The map view gets the activity's create, pause, resume and
 * destroy calls so it stays in step with the activity.
 */
package in.sunny.styler.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;

import in.sunny.styler.R;
import in.sunny.styler.api.data.Place;
import in.sunny.styler.utils.LocationHelper;
import in.sunny.styler.widget.NavigationBar;

import io.rong.message.LocationMessage;

public class GaodeLocationActivity extends AppCompatActivity implements View.OnClickListener {
    private MapView mapView;
    private AMap aMap;
    private LocationMessage locationMessage;
    private LayoutInflater inflater;
    private Place addressPlace;
    private int showMode = 0; // 0 show received location or address, 1 current place , 2 both

    @Override
    public void onClick(View v) {

        // Only the navigation bar's back button is handled, and it acts like the system back key.
        switch (v.getId()) {
            case R.id.navi_back_btn:
                onBackPressed();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaode_location);

        this.inflater = LayoutInflater.from(this);
        NavigationBar navi = (NavigationBar) findViewById(R.id.navigation_Bar);
        navi.setBackBtn(getString(R.string.str_back), this);
        mapView = (MapView) findViewById(R.id.map);
        // The map view follows the activity lifecycle. It gets onCreate here and onPause/onResume
        // and onDestroy below.
        mapView.onCreate(savedInstanceState);
        // aMap is null on a new instance, so the map is taken from the view here and reused by
        // onWindowFocusChanged.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // If both "location" and "address" extras are present, both are kept, but drawing prefers
        // the location message.
        if (this.getIntent().hasExtra("location")) {
            locationMessage = this.getIntent().getParcelableExtra("location");

        }

        if (this.getIntent().hasExtra("address")) {
            addressPlace = this.getIntent().getParcelableExtra("address");

        }

        // A missing extra gives mode 0; any value other than 0, 1 or 2 leaves the map empty after
        // it is cleared.
        this.showMode = this.getIntent().getIntExtra("showmode", 0);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus, so clearing first makes every call redraw from
        // scratch instead of stacking duplicate markers.
        aMap.clear();
        // May be null; then the start marker is skipped in mode 2 and mode 1 draws nothing.
        Place currentPlace = LocationHelper.getCurrentPlace();
        if (showMode == 2) {
            LatLng latLngSelf = null;
            if (currentPlace != null) {
                latLngSelf = new LatLng(currentPlace.getLatitude(), currentPlace.getLongitude());

                aMap.addMarker(new MarkerOptions().position(latLngSelf).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_start)));

            }

            // The received location wins over the address place, and the end marker opens its info
            // window.
            LatLng targetLatLng = null;
            if (locationMessage != null) {

                targetLatLng = new LatLng(locationMessage.getLat(), locationMessage.getLng());
                aMap.addMarker(new MarkerOptions().position(targetLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end))).showInfoWindow();
            } else if (null != addressPlace) {
                targetLatLng = new LatLng(addressPlace.getLatitude(), addressPlace.getLongitude());
                aMap.addMarker(new MarkerOptions().position(targetLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end))).showInfoWindow();
            }

            // The camera is fitted only when both points exist. Example: self at (30.0, 120.0) and
            // target at (30.1, 120.2) give a box from the first to the second, shown with 10
            // pixels of padding. With one point, its marker is placed but the camera does not
            // move.
            if (latLngSelf != null && targetLatLng != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                builder.include(latLngSelf);
                builder.include(targetLatLng);
                LatLngBounds bound = builder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, 10));
            }




        } else if (showMode == 0) {
            if (locationMessage != null) {
                LatLng latLng = new LatLng(locationMessage.getLat(), locationMessage.getLng());
                aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end))).showInfoWindow();
                // Centering and zooming to level 16 are two separate camera moves, so the zoom
                // applies around the new center.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng)); // 移动地图
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }else if (null != addressPlace) {
                LatLng latLng = new LatLng(addressPlace.getLatitude(), addressPlace.getLongitude());
                aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end))).showInfoWindow();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng)); // 移动地图
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }

        } else if (showMode == 1) {

            if (currentPlace != null) {

                LatLng latLngSelf = new LatLng(currentPlace.getLatitude(), currentPlace.getLongitude());

                // The start icon marks the user's own place, and unlike the end marker it opens no
                // info window.
                aMap.addMarker(new MarkerOptions().position(latLngSelf).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_start)));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngSelf)); // 移动地图
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }

        }


    }


}
