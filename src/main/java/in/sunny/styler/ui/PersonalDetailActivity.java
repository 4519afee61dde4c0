/*
 * Hosts a user-space fragment for one user and keeps the title and the IM client's cached profile
 * current. The fragment reports back through onUriReceived, whose query parameters can retitle the
 * screen or refresh the cached nickname and portrait.
 */
package in.sunny.styler.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import in.sunny.styler.R;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.ui.userspace.UserSpaceFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class PersonalDetailActivity extends BaseActivity implements View.OnClickListener, UriListener {

    private String userId;
    private UserInfo userInfo;


    @Override
    public void onUriReceived(Uri uri) {
        // Each parameter is checked on its own, so a URI with only a title changes only the title.
        if (uri.getQueryParameter("title") != null) {
            navigationBar.setTitle(uri.getQueryParameter("title"));
        }

        // Both values are needed because the cache entry is rebuilt whole from id, nickname and
        // portrait.
        if (uri.getQueryParameter("user_nick") != null && uri.getQueryParameter("user_portrait") != null) {
            refreshUserInfo(userId, uri.getQueryParameter("user_nick"), uri.getQueryParameter("user_portrait"));
        }
    }

    protected void refreshUserInfo(String userId, String nickname, String photourl) {
        // Skipped when there is no IM client instance; photourl is non-null here because the
        // caller checks it.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, nickname, Uri.parse(photourl)));
    }

    @Override
    public void onBackPressed() {
        // Fragments pushed on the back stack are popped one at a time before the activity itself
        // closes.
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
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        navigationBar.setBackBtn("", this);

        // "USER" takes precedence over "userid"; with neither, userId stays null and is passed on
        // as null.
        if (getIntent().hasExtra("USER")) {
            this.userInfo = getIntent().getParcelableExtra("USER");
            this.userId = userInfo.getUserId();
            navigationBar.setTitle(userInfo.getName());
        } else if (getIntent().hasExtra("userid")) {
            this.userId = getIntent().getStringExtra("userid");
        }

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, UserSpaceFragment.newInstance(userId, "")).commit();
    }


}
