/*
 * Drives MainActivity under Robolectric through the AppTest helpers. The tests cover switching the
 * bottom tabs, opening a tab from the curTab extra, the unread-count badge on the message tab, and
 * the update offer shown at start-up. Most checks ask shown() which fragment in main_content is
 * visible, and shown() also fails the test if more than one is unhidden. badge() walks the view
 * tree to find the message tab's BadgeView. updateOffer() picks the update dialog out of every
 * dialog shown, matching on its message text. The tests share no state beyond what AppTest sets
 * up: the sign-in, the server data and any delivered messages.
 */
package in.sunny.styler.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.ui.LoginAndRegister.LoginActivity;
import in.sunny.styler.ui.fragment.MessageFragment;
import in.sunny.styler.ui.fragment.MySpaceFragment;
import in.sunny.styler.ui.fragment.PostFragment;
import in.sunny.styler.ui.fragment.ShopWraperFragment;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.MixedTextDrawView;
import in.sunny.styler.widget.badge.BadgeView;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

    @Test
    public void theTabsSwitchBetweenFeedShopsMessagesAndMySpace() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        // Before any tab is tapped, the feed's PostFragment is the one visible.
        assertEquals(PostFragment.class, shown(main).getClass());
        // tabs and screens are parallel arrays, so clicking tabs[i] must show screens[i]. The
        // advice tab comes last, so the loop also checks going back to the starting screen.
        int[] tabs = {R.id.main_mixed_shop, R.id.main_mixed_message, R.id.main_mixed_myspace, R.id.main_mixed_advice};
        Class<?>[] screens = {ShopWraperFragment.class, MessageFragment.class, MySpaceFragment.class, PostFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // A zero width would mean the tab was never laid out, so the click below would act on
            // a view the user could not reach.
            assertTrue(main.findViewById(tabs[i]).getWidth() > 0);
            main.findViewById(tabs[i]).performClick();
            // The condition is always true, so this call matters only for what waitFor itself does
            // between the click and the fragment check.
            waitFor(() -> true);
            assertEquals(screens[i], shown(main).getClass());
            // This checks that the tab bar follows the switch as well as the content.
            assertTrue(((MixedTextDrawView) main.findViewById(tabs[i])).isChecked());
        }
    }

    @Test
    public void curTabOpensTheTabAskedForAndMySpaceNeedsALogin() throws Exception {
        // There is no signIn in this test. curTab 2 must open the message tab directly, and that
        // tab must show as checked.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("curTab", 2));
        assertEquals(MessageFragment.class, shown(main).getClass());
        assertTrue(((MixedTextDrawView) main.findViewById(R.id.main_mixed_message)).isChecked());

        // While signed out, asking openMain for tab 3 must start LoginActivity rather than switch
        // tabs.
        AppHelper.openMain(main, 3, true);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theChatBadgeShowsTheUnreadCount() throws Exception {
        // Both messages come from the same sender and arrive before sign-in and before the
        // activity exists. The count of 2 therefore has to be picked up when the activity starts.
        deliver("77", Conversation.ConversationType.PRIVATE, "2", new TextMessage("hi"));
        deliver("77", Conversation.ConversationType.PRIVATE, "2", new TextMessage("there"));
        signIn("13800000001", "123456");

        MainActivity main = start(MainActivity.class, new Intent());
        // badge() searches the whole decor view, because the badge is identified by its target
        // view rather than by its own id.
        BadgeView badge = badge(main.getWindow().getDecorView());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedAtStartUntilPutOff() throws Exception {
        // This first start has no newer version offered. After a one-second wait, there must be
        // neither a toast nor the offer dialog.
        start(MainActivity.class, new Intent());
        // The deadline is computed once, so waitFor keeps polling until the clock passes it.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertNull(lastToast());
        assertNull(updateOffer());

        offerNewerVersion();
        // Only create() runs here, so that collectGarbage() happens before the rest of the
        // lifecycle. The offer must still appear after that collection.
        ActivityController<MainActivity> starting = Robolectric.buildActivity(MainActivity.class, new Intent()).create();
        collectGarbage();
        starting.start().postCreate(null).resume().visible();
        waitFor(() -> updateOffer() != null);
        // The negative button puts the offer off.
        updateOffer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> updateOffer() == null);

        // A third start after putting it off: a log under the "[Version Check]" tag shows the
        // check has run, and still no offer may be showing.
        start(MainActivity.class, new Intent());
        waitFor(() -> !ShadowLog.getLogsForTag("[Version Check]").isEmpty());
        assertNull(updateOffer());
    }

    /**
     * Returns the first showing AlertDialog whose message equals the update text, or null.
     * Matching on the message ignores any other dialogs the test opens.
     */
    private static AlertDialog updateOffer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && "新版本：更快的店铺搜索".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Returns the one fragment that sits in main_content and is not hidden, or null if there is
     * none. A second match fails the assertFalse inside the loop.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_content && !fragment.isHidden()) {
                assertFalse(visible != null);
                visible = fragment;
            }
        }
        return visible;
    }

    /**
     * Depth-first search that returns the first BadgeView whose target has the id
     * main_mixed_message. It returns null when the subtree holds none.
     */
    private static BadgeView badge(View view) {
        if (view instanceof BadgeView && ((BadgeView) view).getTarget().getId() == R.id.main_mixed_message) {
            return (BadgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BadgeView found = badge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
