/*
 * Lazily created process-wide holder, reached through getInstance, that keeps the RongIM location
 * callback handed to setCallback so other code can fetch it later with getCallback, alongside a
 * LocationRequester reference.
 */
package in.sunny.styler.rong.app;

import io.rong.imkit.RongIM;

public class LocationManager
{
  private static LocationManager instance;
  private LocationRequester handler;
  private RongIM.LocationProvider.LocationCallback callback;

  public static LocationManager getInstance()
  {
    if (instance == null) {
      instance = new LocationManager();
    }
    return instance;
  }

  private LocationManager()
  {
  }

  public void setCallback(RongIM.LocationProvider.LocationCallback callback)
  {
    this.callback = callback;
  }

  public LocationRequester getHandler()
  {
    return handler;
  }

  public RongIM.LocationProvider.LocationCallback getCallback()
  {
    return callback;
  }
}
