/*
 * Sets up the process at start: keeps the application as a static singleton for context access,
 * points the API at the server named by the styler.api property when that is set, and starts the
 * IM kit with the app's own message type and its display template. getInstance and getContext
 * return null until onCreate has run.
 */
package in.sunny.styler;

import android.app.Application;
import android.content.Context;

import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.MessageRemind;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.ui.main.ActivityRegistry;
import in.sunny.styler.widget.rongmsg.CustomizeRongyunMsg;
import in.sunny.styler.widget.rongmsg.SystemMessageProvider;

import io.rong.imkit.RongIM;

/**
 * The application. The system property "styler.api" (e.g. http://127.0.0.1:8080) points the API at
 * another server than the built-in one; that counts as a debug build.
 */
public class MyApplication extends Application {

    /**
     * Read once when the class loads; the URLs are chosen in onCreate only, so a later
     * setDebugMode leaves them as they are.
     */
    public static boolean isDebug = System.getProperty("styler.api") != null;

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    /**
     * After a logout: closes every open screen.
     */
    public static void clearAppState() {
        ActivityRegistry.getInstance().clearStack();
    }

    public static MessageRemind getMessageRemind() {
        MessageRemind remind = AppPreferences.getInstance().getMsgRemind();
        // Callers always get an instance; with nothing stored, the default has enabled set to
        // true.
        return remind != null ? remind : new MessageRemind();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (isDebug) {
            ApiRequest.baseUrl = System.getProperty("styler.api");
            ApiRequest.uploadUrl = ApiRequest.baseUrl + "/upload";
        }
        RongIM.init(this);
        RongIM.registerMessageType(CustomizeRongyunMsg.class);
        RongIM.registerMessageTemplate(new SystemMessageProvider());
    }
}
