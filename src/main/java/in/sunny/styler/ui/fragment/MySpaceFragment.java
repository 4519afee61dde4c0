/*
 * Builds the profile tab: a navigation bar with a settings button, a header with the session
 * user's nickname and avatar, and a set of rows whose taps all come to one onClick. onClick picks
 * an action by view id: it starts a screen, calls an AppHelper opener or runs VersionChecker. The
 * header is filled from Session in onResume, not when the view is created.
 */
package in.sunny.styler.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.base.fragment.BaseFragment;
import in.sunny.styler.ui.setting.SettingsActivity;
import in.sunny.styler.ui.userspace.MyBasicInfoActivity;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.VersionChecker;
import in.sunny.styler.widget.NavigationBar;
import in.sunny.styler.widget.NetImageView;

import io.rong.imkit.RongIM;

public class MySpaceFragment extends BaseFragment implements View.OnClickListener {

    private NetImageView avatarView;
    private TextView nickView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NavigationBar navi = (NavigationBar) getView().findViewById(R.id.navigation_Bar);
        // This fragment is the right button's listener, so its clicks arrive in onClick. An empty
        // string is passed as the button text alongside the settings icon.
        navi.setRightBtn("", R.drawable.icon_setting, this);
        navi.setHeaderGravity(Gravity.RIGHT);
        navi.setTitle(getString(R.string.fragment_me_titel));
        avatarView = (NetImageView) getView().findViewById(R.id.my_avatar);
        nickView = (TextView) getView().findViewById(R.id.my_nick);
        // Each row id registered here has its own case in onClick.
        getView().findViewById(R.id.my_space).setOnClickListener(this);
        getView().findViewById(R.id.my_post).setOnClickListener(this);
        getView().findViewById(R.id.my_watch).setOnClickListener(this);
        getView().findViewById(R.id.my_favorite).setOnClickListener(this);
        getView().findViewById(R.id.my_following).setOnClickListener(this);
        getView().findViewById(R.id.custom_service).setOnClickListener(this);
        getView().findViewById(R.id.shoper).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_right_btn://右上角设置
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.my_space:
                startActivity(new Intent(getActivity(), MyBasicInfoActivity.class));
                break;
            case R.id.my_post:
                AppHelper.openMyPost(getActivity(), false);
                break;
            case R.id.my_watch:
                // These three rows call the same opener with empty strings and differ only in the
                // last argument: 2, 3 and 4.
                AppHelper.openUserInfo(getActivity(), "", "", 2);
                break;
            case R.id.my_favorite:
                AppHelper.openUserInfo(getActivity(), "", "", 3);
                break;
            case R.id.my_following:
                AppHelper.openUserInfo(getActivity(), "", "", 4);
                break;
            case R.id.custom_service:
                // The chat starts only when RongIM.getInstance() is non-null; otherwise the tap
                // does nothing. It targets id "001" with the title "online customer service".
                if (RongIM.getInstance() != null) {
                    AppHelper.startPrivateChat(getActivity(), "001", "在线客服");
                }
                break;
            case R.id.shoper:
                VersionChecker.check(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The values are read from Session again each time the fragment resumes, so changes made
        // on another screen show on return. nickView and avatarView are set in onActivityCreated,
        // which runs before onResume.
        nickView.setText(Session.getInstance().getNick());
        // The corner rounding is set before the thumbnail loads.
        avatarView.setRoundPx(5);
        avatarView.loadSmallThumbnail(Session.getInstance().getAvatar());
    }
}
