package in.sunny.styler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.http.ApiListener;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.LoginRequest;
import in.sunny.styler.widget.compressImage.CompressImageActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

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
     * The app's singletons outlive a test's Application; each test starts without them.
     */
    @Before
    public void forgetAppState() throws Exception {
        setStatic(Session.class, "instance", null);
        setStatic(AppPreferences.class, "instance", new AppPreferences());
        setStatic(RongIMClient.class, "instance", null);
        FileUtils.initDirectories();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds; requests answer on other threads.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
     * The next screen the app starts, waiting for it.
     */
    protected static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Signs in as the app does after a login: session, stored account and password, IM connection.
     */
    protected static void signIn(String account, String password) throws Exception {
        final LoginRequest login = new LoginRequest();
        login.setAccount(account);
        login.setPassword(password);
        ApiListener listener = new ApiListener() {
            public void onLoaded(ApiResponse response) {
            }

            public void onSuccess(ApiResponse response) {
                AppPreferences.getInstance().setAccount(account);
                AppPreferences.getInstance().setPwd(password);
                AppPreferences.getInstance().setRongToken(login.getRongToken());
                RongIM.connect(login.getRongToken(), new RongIMClient.ConnectCallback() {
                    public void onSuccess(String userId) {
                    }

                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }

                    public void onTokenIncorrect() {
                    }
                });
            }

            public void onError(ApiResponse response) {
            }
        };
        signInListener = listener;
        login.setListener(listener);
        login.refresh();
        waitFor(() -> RongIMClient.getInstance() != null && RongIMClient.getInstance().getCurrentUserId().equals(login.getRongToken()));
    }

    /**
     * The text of the latest toast, plain or with the app's own view.
     */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_msg);
        return view != null ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Every shown text on the screen, in layout order.
     */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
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
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);
        list.performItemClick(null, position, position);
    }

    /**
     * Picks a picture for the activity as the gallery and the compress screen would answer: a copy
     * of a seed image, compressed or not as the compress screen decides.
     */
    protected static void pickPicture(Activity activity) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + System.nanoTime() + ".png");
        Files.copy(new File("stubs/server/img/photo1.png").toPath(), picture.toPath());
        chooseInSheet(1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent compress = shadowOf(activity).getNextStartedActivityForResult().intent;
        CompressImageActivity compressor = start(CompressImageActivity.class, compress);
        compressor.findViewById(R.id.navi_back_btn).performClick();
        shadowOf(activity).receiveResult(compress, Activity.RESULT_OK, shadowOf(compressor).getResultIntent());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker screens started on the way are done with
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
