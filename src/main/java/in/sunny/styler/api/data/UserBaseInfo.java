/*
 * Serializable user profile parsed from JSON with lenient opt getters, so a missing key never
 * throws. Text fields end up as empty strings instead of null or the word "null", and the
 * coordinates stay zero unless both are supplied; toString lists every field except the key, for
 * logging.
 */
package in.sunny.styler.api.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBaseInfo
  implements Serializable
{
  private String avatar;
  private String nick;
  private long userId;
  private String signature;
  private double lat;
  private double lng;
  private long distance;
private String key;
  /**
   * Leaves every field at its default, for callers that fill the profile through the setters.
   */
  public UserBaseInfo ()
  {
  }

  public UserBaseInfo ( JSONObject obj ) throws JSONException
  {
    userId = obj.optLong("userId");
    key = obj.optString("_key");
    nick = obj.optString("nick");
    // optString turns a JSON null into the text "null", so that case is mapped to "" too; for
    // example, {"nick":null} gives nick "" rather than "null".
    if (nick == null || "null".equals(nick)) {
      nick = "";
    }

    avatar = obj.optString("avatar");
    if (avatar == null || "null".equals(avatar)) {
      avatar = "";
    }
    signature = obj.optString("signature");
    if (signature == null || "null".equals(signature)) {
      signature = "";
    }

    // Both keys are required because optDouble gives NaN for a missing key; with only "lat"
    // present, both coordinates stay 0.0.
    if (obj.has("lat") && obj.has("lng")) {
      lat = obj.optDouble("lat");
      lng = obj.optDouble("lng");
    }

    distance = obj.optLong("distance");
  }

  public String getKey() {
	  return key;
  }

  public void setUserId(long userId)
  {
    this.userId = userId;
  }

  public void setAvatar(String avatar)
  {
    this.avatar = avatar;
  }

  public String getAvatar()
  {
    return avatar;
  }

  public void setNick(String nick)
  {
    this.nick = nick;
  }

  public String getNick()
  {
    return nick;
  }

  public long getUserId()
  {
    return userId;
  }

  @Override
  public String toString()
  {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("UserBaseInfo [");
    stringBuilder.append("userID=").append(userId).append(", ");
    stringBuilder.append("nick=").append(nick).append(", ");
    stringBuilder.append("avatar=").append(avatar).append(", ");
    stringBuilder.append("signature=").append(signature).append(", ");
    stringBuilder.append("distance=").append(distance).append(", ");
    stringBuilder.append("lat=").append(lat).append(", ");
    stringBuilder.append("lng=").append(lng);
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
}
