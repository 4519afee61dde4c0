/*
 * Parses an app-update notice from JSON into an address, message, version name, latest version
 * code and update type. Keys that are absent or JSON null leave the strings null and the ints
 * zero.
 */
package in.sunny.styler.api.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateInfo
{
  private String address;
  private String message;
  private String newVersion;
  private int    latestVersion;
  private int    updateType;

  public AppUpdateInfo(JSONObject obj)
    throws JSONException
  {
    // A non-null "android" entry replaces obj, so every later key is read from that nested object;
    // without it the keys come from the top level.
    if (!obj.isNull("android")) {
      obj = obj.getJSONObject("android");
    }

    if (!obj.isNull("address")) {
      address = obj.getString("address");
    }

    if (!obj.isNull("message")) {
      message = obj.getString("message");
    }

    if (!obj.isNull("newVersion")) {
      newVersion = obj.getString("newVersion");
    }

    if (!obj.isNull("updateType")) {
      updateType = obj.getInt("updateType");
    }

    if (!obj.isNull("latestVersion")) {
      latestVersion = obj.getInt("latestVersion");
    }
  }

  public String getAddress()
  {
    return address;
  }

  public String getMessage()
  {
    return message;
  }

  public String getNewVersion()
  {
    return newVersion;
  }

  public int getLatestVersion()
  {
    return latestVersion;
  }
}
