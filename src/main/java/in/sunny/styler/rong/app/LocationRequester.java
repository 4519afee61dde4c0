/*
 * Offers requestLocation, which takes a user id and a nested Callback and returns at once when
 * either is null.
 */
package in.sunny.styler.rong.app;

public class LocationRequester extends com.sea_monster.d.c_2
{
  public void requestLocation ( String userId, Callback callback ) {
	    if(userId == null || callback == null || LocationManager.getInstance() == null) {
	      return;
	    }

  }

  public interface Callback
  {
  }
  
}
