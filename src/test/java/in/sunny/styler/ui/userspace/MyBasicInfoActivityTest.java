/*
 * Tests MyBasicInfoActivity changing the avatar and the nick. Each change must appear in the
 * screen, in Session, on the server and in the IM's user info. The avatar test rebuilds the
 * activity with recreate() and clears the Session singleton, so the new avatar is seen to come
 * back from storage rather than from memory. The nick test checks that backing out discards the
 * edit, that an empty nick is refused with a toast, and that saving returns to the basic-info
 * title.
 */
package in.sunny.styler.ui.userspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.data.Session;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyBasicInfoActivityTest extends AppTest {

    @Test
    public void aNewAvatarIsUploadedSetShownAndGivenToTheIm() throws Exception {
        signIn("13800000001", "123456");
        String before = Session.getInstance().getAvatar();
        // After recreate() the container must hold a single child, so the fragment is not attached
        // twice.
        MyBasicInfoActivity profile = Robolectric.buildActivity(MyBasicInfoActivity.class, new Intent()).setup().recreate().get();
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.fragment_container)).getChildCount());
        assertEquals(profile.getString(R.string.basic_info), text(profile, R.id.navi_title));
        profile.findViewById(R.id.my_avatar_ll).performClick();
        pickPicture(profile);
        // Waits until the uploaded picture has replaced the avatar held by Session.
        waitFor(() -> !Session.getInstance().getAvatar().equals(before));

        String avatar = Session.getInstance().getAvatar();
        // The avatar becomes a URL under the test server's /img/u path.
        assertTrue(avatar.startsWith(server.getBaseUrl() + "/img/u"));
        // Clearing the singleton makes getInstance() build a new Session, so the avatar below must
        // come from what was stored.
        setStatic(Session.class, "instance", null);
        assertEquals(avatar, Session.getInstance().getAvatar());
        assertEquals(avatar, call("/user/user_space?_key=2", null).getJSONObject("user").getString("avatar"));
        assertEquals(avatar, RongIM.getInstance().getUserInfo("2").getPortraitUri().toString());
    }

    @Test
    public void theNickIsSavedWithOkAndAnEmptyOneIsRefused() throws Exception {
        signIn("13800000001", "123456");
        MyBasicInfoActivity profile = start(MyBasicInfoActivity.class, new Intent());
        profile.findViewById(R.id.my_nick_ll).performClick();
        waitFor(() -> profile.findViewById(R.id.et_nick) != null);
        // Going back without saving closes the nick editor, restores the basic-info title and
        // hides the right button.
        profile.findViewById(R.id.navi_back_btn).performClick();
        waitFor(() -> profile.findViewById(R.id.et_nick) == null);
        assertEquals(profile.getString(R.string.basic_info), text(profile, R.id.navi_title));
        assertFalse(profile.findViewById(R.id.navi_rright_btn).isShown());

        profile.findViewById(R.id.my_nick_ll).performClick();
        waitFor(() -> profile.findViewById(R.id.et_nick) != null);
        assertEquals(profile.getString(R.string.change_nick), text(profile, R.id.navi_title));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.navi_rright_btn).getVisibility());

        // An empty nick is refused with a toast and the editor stays open.
        profile.findViewById(R.id.navi_rright_btn).performClick();
        assertEquals(profile.getString(R.string.msg_nick_is_null), lastToast());

        ((EditText) profile.findViewById(R.id.et_nick)).setText("Lulu");
        profile.findViewById(R.id.navi_rright_btn).performClick();
        // Saving closes the editor. The new nick must then show on screen and in Session, on the
        // server and in the IM's user info for user "2".
        waitFor(() -> profile.findViewById(R.id.et_nick) == null);
        assertEquals(profile.getString(R.string.basic_info), text(profile, R.id.navi_title));
        assertFalse(profile.findViewById(R.id.navi_rright_btn).isShown());
        assertEquals("Lulu", text(profile, R.id.my_nick));
        assertEquals("Lulu", Session.getInstance().getNick());
        assertEquals("Lulu", call("/user/user_space?_key=2", null).getJSONObject("user").getString("nick"));
        assertEquals("Lulu", RongIM.getInstance().getUserInfo("2").getName());
    }
}
