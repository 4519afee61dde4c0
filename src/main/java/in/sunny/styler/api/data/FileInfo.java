/*
 * Builds a serializable file record from JSON, taking the id from "fid" and the address from
 * "url"; either stays null when missing or JSON null.
 */
package in.sunny.styler.api.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfo implements Serializable
{
  private String fileId;
  private String url;

  public FileInfo ( JSONObject obj ) throws JSONException {
    if (!obj.isNull("fid")) {
      fileId = obj.getString("fid");
    }

    if (!obj.isNull("url")) {
      url = obj.getString("url");
    }
  }

  public String getFileId() {
    return fileId;
  }
}
