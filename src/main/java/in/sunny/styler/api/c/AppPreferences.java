/*
 * Keeps small persistent settings in two private SharedPreferences files: "config" for account,
 * password, session, message and third-party values, and "update" for the skipped version and when
 * it was skipped. A single instance is created when the class loads and binds to the application
 * context, so the application object must exist before first use. Every setter and clearer opens
 * an editor and commits synchronously, so the value is on disk when the call returns. Getters fall
 * back to fixed defaults when a key is absent.
 */
package in.sunny.styler.api.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import in.sunny.styler.MyApplication;
import in.sunny.styler.api.data.MessageRemind;
import in.sunny.styler.api.data.Session;

public class AppPreferences {
    /**
     * Taken from MyApplication once, when the singleton below is created.
     */
    private Context context;

    public AppPreferences() {
        context = MyApplication.getInstance();
    }

    /**
     * Created at class load, so the constructor above has run before any getInstance call returns.
     */
    private static AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    private SharedPreferences getConfigPrefs() {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private SharedPreferences getUpdatePrefs() {
        return context.getSharedPreferences("update", Context.MODE_PRIVATE);
    }

    public void setUnreadMsgCount(int count) {
        SharedPreferences cfgUnReadCount = getConfigPrefs();
        Editor editor = cfgUnReadCount.edit();
        editor.putInt("unread_msg_count", count);
        // commit writes synchronously and returns only after the write. Every setter and clearer
        // below follows the same pattern.
        editor.commit();
    }

    public void setSkipVersionTime(long time) {
        SharedPreferences updatePrefs = getUpdatePrefs();
        Editor editor = updatePrefs.edit();
        editor.putLong("skip_version_time", time);
        editor.commit();
    }

    public void saveSession(Session.SessionInfo data) {
        SharedPreferences session = getConfigPrefs();
        Editor editor = session.edit();
        // Stored as JSON text. getSession reads it back with safeFromJson, so a saved value that
        // no longer fits SessionInfo comes back null or only partly filled.
        editor.putString("session", JsonUtils.toJson(data));
        editor.commit();
    }

    public void saveMsgRemind(MessageRemind msgRemind) {

        SharedPreferences msgCfg = getConfigPrefs();
        Editor editor = msgCfg.edit();
        editor.putString("MsgRemind", JsonUtils.toJson(msgRemind));
        editor.commit();
    }

    public void setAccount(String account) {
        SharedPreferences sp_account = getConfigPrefs();
        Editor editor = sp_account.edit();
        editor.putString("account", account);
        editor.commit();
    }

    public void clearPwd() {
        SharedPreferences sp_pwd = getConfigPrefs();
        Editor editor = sp_pwd.edit();
        editor.remove("pwd");
        editor.commit();
    }

    public void setPwd(String pwd) {
        SharedPreferences sp_pwd = getConfigPrefs();
        Editor editor = sp_pwd.edit();
        editor.putString("pwd", pwd);
        editor.commit();
    }

    public void clearSession() {
        SharedPreferences session = getConfigPrefs();
        Editor editor = session.edit();
        editor.remove("session");
        editor.commit();
    }

    public void setSkipVersion(String version) {
        SharedPreferences updatePrefs = getUpdatePrefs();
        Editor editor = updatePrefs.edit();
        editor.putString("skip_version", version);
        editor.commit();
    }

    public void clearThirdpartyId() {
        SharedPreferences rong_id = getConfigPrefs();
        Editor editor = rong_id.edit();
        editor.remove("thirdparty_id");
        editor.commit();
    }

    public void setRongToken(String token) {
        SharedPreferences sp_rongToken = getConfigPrefs();
        Editor editor = sp_rongToken.edit();
        editor.putString("rong_token", token);
        editor.commit();
    }

    public void clearThirdpartyToken() {
        SharedPreferences tp_token = getConfigPrefs();
        Editor editor = tp_token.edit();
        editor.remove("thirdparty_token");
        editor.commit();
    }

    public void setMyPosition(String position) {
        SharedPreferences cfg = getConfigPrefs();
        Editor editor = cfg.edit();
        editor.putString("setting_my_position", position);
        editor.commit();
    }

    public void clearThirdpartyType() {
        SharedPreferences tp_type = getConfigPrefs();
        Editor editor = tp_type.edit();
        editor.remove("thirdparty_type");
        editor.commit();
    }

    public void clearRongToken() {
        SharedPreferences sp_rongToken = getConfigPrefs();
        Editor editor = sp_rongToken.edit();
        editor.remove("rong_token");
        editor.commit();
    }

    public String getAccount() {
        SharedPreferences sp_account = getConfigPrefs();
        // Empty string when no account has been saved.
        return sp_account.getString("account", "");
    }

    public MessageRemind getMsgRemind() {

        SharedPreferences msgCfg = getConfigPrefs();
        // The null default lets a missing entry skip parsing and return null directly.
        String json = msgCfg.getString("MsgRemind", null);
        MessageRemind msgRemind = null;
        if (json != null) {
            msgRemind = JsonUtils.safeFromJson(json, MessageRemind.class);
        }
        return msgRemind;
    }

    public String getPwd() {
        SharedPreferences sp_pwd = getConfigPrefs();
        return sp_pwd.getString("pwd", "");
    }

    public String getSkipVersion() {
        SharedPreferences updatePrefs = getUpdatePrefs();
        return updatePrefs.getString("skip_version", "");
    }

    public long getSkipVersionTime() {
        SharedPreferences updatePrefs = getUpdatePrefs();
        // -1 means no skip time has been recorded.
        return updatePrefs.getLong("skip_version_time", -1);
    }

    public Session.SessionInfo getSession() {
        SharedPreferences session = getConfigPrefs();
        // Unlike getMsgRemind, a missing entry is not checked. The empty string goes straight to
        // safeFromJson, and whatever it yields is returned, which is null on a parse failure.
        String json = session.getString("session", "");
        return JsonUtils.safeFromJson(json, Session.SessionInfo.class);
    }

    public String getRongToken() {
        SharedPreferences sp_rongToken = getConfigPrefs();
        // An empty string means no token. RongConnector treats that as not logged in and sends the
        // user to the login screen.
        return sp_rongToken.getString("rong_token", "");
    }

    public int getUnreadMsgCount() {
        SharedPreferences cfgUnReadCount = getConfigPrefs();
        // 0 when no count has been stored.
        return cfgUnReadCount.getInt("unread_msg_count", 0);
    }

    public void clearGetuiCid() {
        SharedPreferences cid = getConfigPrefs();
        Editor editor = cid.edit();
        editor.remove("setting_getui_cid");
        editor.commit();
    }
}
