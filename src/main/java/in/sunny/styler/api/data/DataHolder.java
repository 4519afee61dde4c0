/*
 * Generic container that pairs a list of items with an enabled flag; getItems hands out the field
 * itself, so callers fill and clear it in place.
 */
package in.sunny.styler.api.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataHolder<T>
{
  private ArrayList<T> items               = new ArrayList<>();
  private Map<String, Object> map               = new HashMap<>();
  private boolean enabled;

  public ArrayList<T> getItems()
  {
    return items;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public boolean isEnabled()
  {
    return enabled;
  }
}
