/*
 * Runs the app once outside a test suite: it starts BackendServer from a port and seed file given
 * as arguments, publishes its address in the "styler.api" property and runs the nested Launch test
 * through JUnitCore. Launch prints the screen the app reaches and its texts. The process exits
 * with 0 only when Launch passed, after printing the trace of each failure.
 */
package in.sunny.styler;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;
import in.sunny.styler.ui.StartupActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the backend stand-in with its seed file, then the app from its launcher under Robolectric
 * (the app's host here), and prints the screen the splash moves on to with its texts.
 * Arguments: [port [seed file]].
 */
public class AppMain {

    public static void main(String[] args) throws Exception {
        // Port 0 and the shared seed file are used when the arguments are missing, the same values
        // AppTest uses.
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        server.start();
        // Set before the Robolectric run so the app reads this address.
        System.setProperty("styler.api", server.getBaseUrl());
        System.out.println("backend stand-in serving " + server.getBaseUrl());
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        @Test
        public void run() throws Exception {
            Robolectric.buildActivity(StartupActivity.class).setup();
            // Robolectric records the activity the startup screen starts without running it, so
            // that activity is built and set up here from the class name in the recorded intent.
            Intent next = AppTest.nextStarted();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            System.out.println("texts: " + AppTest.texts(screen.getWindow().getDecorView()));
        }
    }
}
