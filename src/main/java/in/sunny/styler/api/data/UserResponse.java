/*
 * Wraps the "user" entry of a response; only a JSON object there is parsed, so a missing, null,
 * string or array value leaves getUser returning null.
 */
package in.sunny.styler.api.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResponse
  implements Serializable
{
  private UserBaseInfo user;

  public UserResponse ( JSONObject obj ) throws JSONException
  {
    if (!obj.isNull("user") && obj.get("user").getClass().getName().equals("org.json.JSONObject")) {
      user = new UserBaseInfo(obj.getJSONObject("user"));
    }
  }

  public UserBaseInfo getUser()
  {
    return user;
  }

}
