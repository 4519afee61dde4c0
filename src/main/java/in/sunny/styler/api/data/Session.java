/*
 * Keeps the signed-in user's session. A lazily created shared Session caches a SessionInfo loaded
 * from AppPreferences; the avatar and nick setters change that cached copy and save it back, and
 * the getters read from it. parseInfo builds a fresh SessionInfo from a JSON object holding "_key"
 * and a "user" object, records school and broadcast values, and persists the info. logout clears
 * stored session and credential values and signs out of RongIM; level, school and broadcast values
 * live only in memory.
 */
package in.sunny.styler.api.data;

import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.utils.Logger;

import io.rong.imkit.RongIM;

import org.json.JSONObject;

public class Session {
    private Logger logger;
    private static Session instance = null;
    private SessionInfo info;
    private int level;
    private int schoolActivated;
    private int schoolEnabled;
    private int broadcastFollower;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public Session() {
        this.broadcastFollower = 0;
        this.logger = new Logger(getClass().getSimpleName());
    }

    /**
     * Reads stored preferences only while nothing is cached; once loaded or parsed, later calls
     * return the cached object. A null result is fetched again on the next call, and the getters
     * below answer it with an empty string or 0.
     */
    private SessionInfo loadInfo() {
        if (this.info == null) {
            this.info = AppPreferences.getInstance().getSession();
            this.logger.debug("[session] : local key: " + this.info);
        }
        return this.info;
    }

    public void setBroadcastFollower(int broadcastFollower) {
        this.broadcastFollower = broadcastFollower;
    }

    /**
     * Requires an existing session: the loaded info is used without a null check before being
     * saved back.
     */
    public void setAvatar(String avatar) {
        SessionInfo sessionInfo = loadInfo();
        sessionInfo.setAvatar(avatar);
        AppPreferences.getInstance().saveSession(sessionInfo);
    }

    /**
     * The "user" object is required: getJSONObject throws when it is missing, and the catch only
     * logs, so the cached and stored session stay as they were. School values are set only when
     * "schoolMode" is present.
     */
    public void parseInfo(JSONObject jsonObject) {
        try {
            SessionInfo info = new SessionInfo(jsonObject);
            JSONObject user = jsonObject.getJSONObject("user");
            JSONObject schoolMode = user.optJSONObject("schoolMode");
            if (schoolMode != null) {
                // School and broadcast values go to the shared instance from getInstance(), while
                // the session info below goes to this object; they coincide only when parseInfo
                // runs on the shared instance.
                getInstance().setSchoolActivated(schoolMode.optInt("activated"));
                getInstance().setSchoolEnabled(schoolMode.optInt("enabled"));
            }
            if (!user.isNull("privilege")) {
                getInstance().setBroadcastFollower(user.optJSONObject("privilege").optInt("broadcastFollower"));
            }
            this.info = info;
            if (info != null) {
                AppPreferences.getInstance().saveSession(info);
            }
        } catch (Exception e) {
            this.logger.debug("parserSessionInfo error", e);
        }
    }

    /**
     * Drops both the cached info and the stored session, so the next loadInfo reads preferences
     * again.
     */
    public void clear() {
        this.info = null;
        AppPreferences.getInstance().clearSession();
    }

    public void setSchoolActivated(int schoolActivated) {
        this.schoolActivated = schoolActivated;
    }

    public void setNick(String nick) {
        SessionInfo sessionInfo = loadInfo();
        sessionInfo.setNick(nick);
        AppPreferences.getInstance().saveSession(sessionInfo);
    }

    public String getAvatar() {
        SessionInfo sessionInfo = loadInfo();
        return sessionInfo != null ? sessionInfo.avatar : "";
    }

    public void setSchoolEnabled(int schoolEnabled) {
        this.schoolEnabled = schoolEnabled;
    }

    public String getKey() {
        SessionInfo sessionInfo = loadInfo();
        return sessionInfo != null ? sessionInfo.key : "";
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNick() {
        SessionInfo sessionInfo = loadInfo();
        return sessionInfo != null ? sessionInfo.nick : "";
    }

    public int getLevel() {
        return this.level;
    }

    public long getUserId() {
        SessionInfo sessionInfo = loadInfo();
        return sessionInfo != null ? sessionInfo.userId : 0;
    }

    /**
     * Clears the shared session first, then the stored password and Rong token, then signs out of
     * RongIM, each call guarded against a null instance or client, and finally clears the stored
     * third-party type, id and token and the value behind clearGetuiCid.
     */
    public void logout() {
        getInstance().clear();
        AppPreferences.getInstance().clearPwd();
        AppPreferences.getInstance().clearRongToken();
        if (!(RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null)) {
            RongIM.getInstance().getRongIMClient().logout();
        }
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        AppPreferences.getInstance().clearThirdpartyType();
        AppPreferences.getInstance().clearThirdpartyId();
        AppPreferences.getInstance().clearThirdpartyToken();
        AppPreferences.getInstance().clearGetuiCid();
    }

    /**
     * Persisted session fields; key, avatar, nick and signature start as empty strings and userId
     * as 0, so a null JSON object or a missing "user" object yields an empty session rather than
     * nulls.
     */
    public static class SessionInfo {
        private String key;
        private String nick;
        private String avatar;
        private long userId;
        private String signature;
        private int num;
        private int lat;
        private int lng;

        /**
         * 个人信息
         */
        public SessionInfo(JSONObject jsonObject) {
            this.key = "";
            this.avatar = "";
            this.nick = "";
            this.userId = 0;
            this.signature = "";
            if (jsonObject != null) {
                this.key = jsonObject.optString("_key");
                JSONObject user = jsonObject.optJSONObject("user");
                if (user != null) {
                    this.userId = user.optLong("userId");
                    this.avatar = user.optString("avatar");
                    this.num = user.optInt("num");
                    this.nick = user.optString("nick");
                    this.signature = user.optString("signature");
                    if (this.signature == null || "null".equals(this.signature)) {
                        this.signature = "";
                    }
                    // lat and lng are read with optInt, so a fractional coordinate such as 31.7 is
                    // stored as 31.
                    this.lat = user.optInt("lat", 0);
                    this.lng = user.optInt("lng", 0);
                }
            }
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String toString() {
            return "userid: " + this.userId + ", key: " + this.key;
        }
    }
}
