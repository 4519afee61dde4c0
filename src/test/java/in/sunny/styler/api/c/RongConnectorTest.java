/*
 * Checks which ConnectListener callback each RongConnector connection attempt reaches, recording
 * the callbacks in order in a list.
 */
package in.sunny.styler.api.c;

import static org.junit.Assert.assertEquals;

import in.sunny.styler.AppTest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RongConnectorTest extends AppTest {

    @Test
    public void anIncorrectTokenOrAnErrorReachesTheListener() throws Exception {
        List<String> heard = new ArrayList<String>();
        RongConnector connector = new RongConnector(null, "test", false);
        connector.setListener(new RongConnector.ConnectListener() {
            public void onSuccess(String userId) {
                heard.add("connected " + userId);
            }

            public void onError(RongIMClient.ErrorCode e) {
                heard.add("error " + e);
            }

            public void onTokenIncorrect() {
                heard.add("token");
            }
        });
        connector.connectWithToken("");
        connector.connectWithToken("2");
        // The empty token reaches onTokenIncorrect and "2" connects as user 2; both callbacks
        // arrive before the wait ends.
        waitFor(() -> heard.size() == 2);
        // With RongIM's instance cleared, the third attempt reports NOT_INITIALIZED at once, since
        // the assertion follows without any waiting.
        setStatic(RongIM.class, "instance", null);
        connector.connectWithToken("2");
        assertEquals("[token, connected 2, error NOT_INITIALIZED]", heard.toString());
    }
}
