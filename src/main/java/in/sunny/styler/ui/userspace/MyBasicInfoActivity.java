/*
 * Hosts the user-space screens in one container and takes navigation requests from them as Uris.
 * An int mode extra chooses the first fragment. After that, fragments call onUriReceived, whose
 * query parameters set the bar title and right button. The Uri's fragment part can open the nick
 * editor on the back stack or refresh the RongIM user cache. next_action and action values go back
 * and refresh that cache after a nick or avatar change. The right bar button asks the nick editor
 * to submit, and activity results are passed on to the basic info fragment.
 */
package in.sunny.styler.ui.userspace;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import in.sunny.styler.R;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.ui.base.fragment.BaseFragment;
import in.sunny.styler.ui.fragment.UriListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class MyBasicInfoActivity extends BaseActivity implements View.OnClickListener,UriListener {
    private static final String TAG=MyBasicInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_basic_info);
        navigationBar.setBackBtn("",this);
        String userPoster = getIntent().getStringExtra("userPoster");
        String userName = getIntent().getStringExtra("userName");
        int mode = getIntent().getIntExtra("mode",-1);
        String tag = MyBasicInfoActivity.TAG;
        // Without a known mode the basic info page is shown
            BaseFragment fragment = MyBasicInfoFragment.newInstance(String.valueOf(Session.getInstance().getUserId()), "");
            // Modes 1 to 4 swap in the post, watch, favor or following fragment, each built from
            // the userPoster and userName extras and added under its own class's TAG.
            if(mode==1){
                tag = UserPostFragment.TAG;
                fragment = UserPostFragment.newInstance(userPoster,userName);
            }else if(mode==2) {
                tag = UserWatchFragment.TAG;
                fragment = UserWatchFragment.newInstance(userPoster,userName);
            }else if(mode==3) {
                tag = UserFavorFragment.TAG;
                fragment = UserFavorFragment.newInstance(userPoster,userName);
            }else if(mode==4) {
                tag = UserFollowingFragment.TAG;
                fragment = UserFollowingFragment.newInstance(userPoster,userName);
            }

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        // The first fragment is not on the back stack, so pressing back on it closes the activity.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment,tag)
                .commit();


    }

    /**
     * Acts only while the nick editor is showing; the right bar button then submits the typed
     * nick.
     */
    private void refreshUserInfoFragment(){
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(currentFragment instanceof NickFragment){
            ((NickFragment)currentFragment).submitNick();
        }
    }

    /**
     * Refreshes RongIM's cached user info so chat shows the new nick and avatar; this is skipped
     * when getInstance returns null.
     */
    private void refreshRongUserInfo(String key,String nick,String avatar){
        if(RongIM.getInstance()!=null){
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(key, nick, Uri.parse(avatar)));
        }
    }

    @Override
    public void onUriReceived(Uri uri) {

        // Each check below is independent, so one Uri can set the title, the button and navigation
        // together.
        if (uri.getQueryParameter("title") != null) {
            navigationBar.setTitle(uri.getQueryParameter("title"));
        }
        // Without a next parameter the right button is hidden, so every Uri a fragment sends also
        // decides whether that button shows.
        if (uri.getQueryParameter("next") != null) {
            navigationBar.setRightRightBtnText(uri.getQueryParameter("next"), this);
        } else {
            navigationBar.setRightRightBtnVisible(false);
        }
        if (uri.getFragment() != null) {
            switch (uri.getFragment()) {
                case "nick":
                    // The nick editor replaces the current fragment and goes on the back stack, so
                    // going back returns to the basic info screen.
                    getSupportFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null)
                            .replace(R.id.fragment_container, NickFragment.newInstance(String.valueOf(Session.getInstance().getNick()), ""))
                            .commit();

                    break;
                case "fragment_user_space":
                    // The key, nick and portrait query parameters feed the cache refresh.
                    refreshRongUserInfo(uri.getQueryParameter("user_key"),uri.getQueryParameter("user_nick"),uri.getQueryParameter("user_portrait"));
                    break;

            }
        }

        if(uri.getQueryParameter("next_action")!=null){
            // The editor is popped for any next_action value, before the value is checked.
            onBackPressed();
            switch (uri.getQueryParameter("next_action")){
                case "sucess_update_nick":
                    refreshRongUserInfo( Session.getInstance().getKey(), Session.getInstance().getNick(), Session.getInstance().getAvatar());
                    break;
            }
        }

        if(uri.getQueryParameter("action")!=null){
            String action = uri.getQueryParameter("action");
            switch (action){
                case "exitpage":
                    onBackPressed();
                    break;
                case "sucess_update_avatar":
                    refreshRongUserInfo( Session.getInstance().getKey(), Session.getInstance().getNick(), Session.getInstance().getAvatar());
                    break;
            }


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo picker's result arrives at this activity and is passed on only when the basic
        // info fragment is in the container.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(currentFragment instanceof MyBasicInfoFragment){
            ((MyBasicInfoFragment)currentFragment).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // Back stack entries are popped one at a time; the activity closes only when none are
        // left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_back_btn:
                onBackPressed();
                break;
            // navi_rright_btn is the right button shown by a next parameter.
            case R.id.navi_rright_btn:
                refreshUserInfoFragment();
                break;
        }

    }
}
