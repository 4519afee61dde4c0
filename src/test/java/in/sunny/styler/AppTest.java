/*
 * Base class for the app's Robolectric tests. One BackendServer built from the seed file runs for
 * each test class, and forgetAppState restores the seed and clears app singletons and IM state
 * before each test. The helpers drive the app from outside: waitFor and nextStarted run the main
 * looper until background replies land, signIn and deliver act through the IM client, fix and
 * inForeground set device state through shadows, and call, register and shopNamed talk HTTP to the
 * server directly. Seed changes go through useSeed, which restarts the server on the same port so
 * the app's stored address stays correct.
 */
package in.sunny.styler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.api.c.RongConnector;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.data.UserBaseInfo;
import in.sunny.styler.api.http.ApiListener;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.LoginRequest;
import in.sunny.styler.api.net.request.UserInfoList;
import in.sunny.styler.rong.app.ChatBase;
import in.sunny.styler.widget.compressImage.CompressImageActivity;
import in.sunny.styler.widget.hash.md5.Md5Util;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the backend stand-in, which each test class starts on a
 * free port and points the app at through the "styler.api" setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static BackendServer server;
    /**
     * A static reference keeps the latest sign-in listener reachable after signIn returns, so a
     * garbage collection cannot take it while the reply is under way.
     */
    private static ApiListener signInListener;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(0, new File("stubs/server/seed.json"));
        server.start();
        System.setProperty("styler.api", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test starts with the seed alone, on the same address, with no messages in the IM
     * stand-in, and without the app singletons that outlive a test's Application.
     */
    @Before
    public void forgetAppState() throws Exception {
        // The server is restarted first, so the rest of the reset runs against a fresh server on
        // the same address.
        useSeed(new File("stubs/server/seed.json"));
        // Pointed back at the server even if an earlier test set it to another address.
        ApiRequest.baseUrl = server.getBaseUrl();
        // Session goes back to null, while the other singletons get fresh instances or an empty
        // synchronized cache. All of these are set through reflection, which also reaches private
        // fields.
        setStatic(Session.class, "instance", null);
        setStatic(AppPreferences.class, "instance", new AppPreferences());
        setStatic(ChatBase.class, "instance", new ChatBase());
        setStatic(UserInfoList.class, "userInfoCache", Collections.synchronizedMap(new HashMap<String, UserBaseInfo>()));
        RongIMClient.getInstance().logout();
        ((Map<?, ?>) staticField(RongIMClient.class, "conversations").get(null)).clear();
        FileUtils.initDirectories();
    }

    /**
     * Restarts the stand-in with the seed file changed: regex replaced. The changed seed lies beside
     * the seed file, so that its images and packages are served.
     */
    protected static void useSeed(String regex, String replacement) throws Exception {
        // Created inside stubs/server and deleted when the JVM exits. The replacement follows
        // String.replaceAll, so a $ or a backslash in it must be escaped.
        File seed = File.createTempFile("seed", ".json", new File("stubs/server"));
        seed.deleteOnExit();
        Files.write(seed.toPath(), new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)
                .replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
        useSeed(seed);
    }

    /**
     * The stand-in offers version 2.0, newer than the app's own.
     */
    protected static void offerNewerVersion() throws Exception {
        // The pattern stops at the first closing brace, so it only matches a version object that
        // has no nested object inside.
        useSeed("\"version\": \\{[^}]*\\}", "\"version\": {\"latestVersion\": 2, \"newVersion\": \"2.0\", \"updateType\": 0, "
                + "\"message\": \"新版本：更快的店铺搜索\", \"address\": \"styler-2.0.apk\"}");
    }

    /**
     * Restarts the stand-in on its address with this seed.
     */
    protected static void useSeed(File seed) throws Exception {
        // The old server is stopped first so its port is free for the new one; the port is read
        // from the stopped server's base URL.
        server.stop();
        server = new BackendServer(new URL(server.getBaseUrl()).getPort(), seed);
        server.start();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        staticField(type, name).set(null, value);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class itself, not inherited ones,
        // and setAccessible opens private ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main looper until the condition holds; requests answer on other threads.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up with an AssertionError after 15 seconds of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round runs 20 ms of the main looper's clock, then checks the condition, then
            // sleeps 20 ms of real time so other threads can progress. A condition that is already
            // true still gets one looper pass, which fix relies on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Gives the replies under way time to reach the main looper, which is not run meanwhile, then
     * collects the garbage until a throwaway object is gone, and with it whatever only weak
     * references hold.
     */
    protected static void collectGarbage() throws InterruptedException {
        // Has no upper bound: it loops until a collection clears the throwaway.
        Thread.sleep(300);
        WeakReference<Object> throwaway = new WeakReference<Object>(new Object());
        while (throwaway.get() != null) {
            System.gc();
        }
    }

    /**
     * The next screen the app starts, waiting for it.
     */
    protected static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // A one-element array carries the result out of the lambda. getNextStartedActivity removes
        // the intent it returns, so each started screen is handed out only once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Signs in as the app does after a login: session, stored account and password, IM connection.
     */
    protected static void signIn(String account, String password) throws Exception {
        // Final so the listener can read the token that the reply fills in.
        final LoginRequest login = new LoginRequest();
        login.setAccount(account);
        login.setPassword(password);
        ApiListener listener = new ApiListener() {
            public void onLoaded(ApiResponse response) {
            }

            // Stores what the app stores after a login, then connects the IM client with the
            // returned token.
            public void onSuccess(ApiResponse response) {
                AppPreferences.getInstance().setAccount(account);
                AppPreferences.getInstance().setPwd(password);
                AppPreferences.getInstance().setRongToken(login.getRongToken());
                new RongConnector(null, "test", false).connectWithToken(login.getRongToken());
            }

            public void onError(ApiResponse response) {
            }
        };
        signInListener = listener;
        login.setListener(listener);
        login.refresh();
        // Waits until the IM client's current user equals the login's token. A failed login leaves
        // the condition false until waitFor times out.
        waitFor(() -> login.getRongToken() != null && login.getRongToken().equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /**
     * Puts the app's task on top of the device's running tasks, or another app's.
     */
    protected static void inForeground(boolean foreground) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(foreground ? "in.sunny.styler" : "com.example.other", "Top");
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /**
     * The device gets a network position fix, with the city code the network gives.
     */
    protected static void fix(double latitude, double longitude, String cityCode) throws Exception {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        // The city code travels in the fix's extras under "cityCode".
        extras.putString("cityCode", cityCode);
        location.setExtras(extras);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated. The final waitFor runs the main
        // looper once, so callbacks posted for the fix run before this returns.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        waitFor(() -> true);
    }

    /**
     * Calls the backend stand-in directly, as another client would, and returns its JSON reply.
     */
    protected static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        if (form != null) {
            // Asking for output makes HttpURLConnection send a POST with the form as its body;
            // without a form the request is a GET. A status that is not a success makes
            // getInputStream throw.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Registers an account with the password "x" on the stand-in and returns its user id (its key
     * and IM token too).
     */
    protected static String register(String account, String nick) throws Exception {
        // The password sent is Md5Util's digest of "x", and the "_key" field of the reply is
        // returned.
        return call("/user/user_register", "account=" + account + "&password=" + Md5Util.digestString("x") + "&nick=" + nick).getString("_key");
    }

    /**
     * A seed shop as the stand-in lists it.
     */
    protected static JSONObject shopNamed(String nick) throws Exception {
        // Looks only at the first 30 shops and returns null when no nick matches.
        JSONArray shops = call("/shop/shop_list?offset=0&length=30", null).getJSONArray("list");
        for (int i = 0; i < shops.length(); i++) {
            if (shops.getJSONObject(i).getString("nick").equals(nick)) {
                return shops.getJSONObject(i);
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Another IM user sends a message, as the message service would deliver it.
     */
    protected static void deliver(String from, Conversation.ConversationType type, String to, MessageContent content) {
        String me = RongIMClient.getInstance().getCurrentUserId();
        // The client signs in as the sender to send, then goes back to the user read beforehand,
        // or logs out if nobody was signed in. QUIET ignores every connection result.
        RongIMClient.connect(from, QUIET);
        RongIMClient.getInstance().sendMessage(type, to, content);
        if (me != null) {
            RongIMClient.connect(me, QUIET);
        } else {
            RongIMClient.getInstance().logout();
        }
    }

    private static final RongIMClient.ConnectCallback QUIET = new RongIMClient.ConnectCallback() {
        public void onSuccess(String userId) {
        }

        public void onError(RongIMClient.ErrorCode errorCode) {
        }

        public void onTokenIncorrect() {
        }
    };

    /**
     * The text of the latest toast, plain or with the app's own view.
     */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast whose view holds R.id.toast_msg gives that view's text; any other toast gives
        // the shadow's recorded text.
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_msg);
        return view != null ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Every shown text on the screen, in layout order.
     */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree. Each nonempty text is followed by
        // "|", so the texts "A", "" and "B" give "A|B|".
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /**
     * Picks a row of the action sheet that is showing.
     */
    protected static void chooseInSheet(int position) {
        // The sheet's ListView is the first child of the dialog's content frame, where
        // ActionSheet.setContentView puts it. performItemClick is passed no view and uses the
        // position as the id.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);
        list.performItemClick(null, position, position);
    }

    /**
     * Picks a picture for the activity as the gallery and the compress screen would answer: a copy
     * of a seed image, compressed or not as the compress screen decides. Returns the picked file.
     */
    protected static File pickPicture(Activity activity) throws Exception {
        // nanoTime keeps file names apart across picks, since Files.copy refuses a target that
        // already exists.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + System.nanoTime() + ".png");
        Files.copy(new File("stubs/server/img/photo1.png").toPath(), picture.toPath());
        // Row 1 of the sheet is the choice that opens the gallery, and the gallery's result
        // carries the copied file's Uri.
        chooseInSheet(1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent compress = shadowOf(activity).getNextStartedActivityForResult().intent;
        CompressImageActivity compressor = start(CompressImageActivity.class, compress);
        // The compress screen's back button makes it set its result, which is then handed back to
        // the activity as the answer to the compress request.
        compressor.findViewById(R.id.navi_back_btn).performClick();
        shadowOf(activity).receiveResult(compress, Activity.RESULT_OK, shadowOf(compressor).getResultIntent());
        // Empties the queue of recorded started activities, so a later nextStarted sees only
        // screens started after this point.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker screens started on the way are done with
        }
        return picture;
    }

    /**
     * Rows of a pull-to-refresh list, headers and footer left out.
     */
    protected static int rows(ListView list) {
        // The list adapter counts header and footer views among its items. For
        // PullToRefreshGridView the result counts grid rows, not items.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Drags the list down from its top and lets go.
     */
    protected static void pullDown(ListView list) {
        long time = SystemClock.uptimeMillis();
        // Traced through PullToRefreshListView: the down at y 10 sets the start, the moves run
        // from y 50 to 410 in steps of 40, and the last one gives pulled (410 - 10) / 2 = 200.
        // That is past any header up to 200 px tall, so the up starts a reload.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 410; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 50, 410, 0));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
