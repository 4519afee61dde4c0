/*
 * Hosts the shop screens in one fragment container and acts as the navigation hub for them.
 * onCreate picks the first fragment from the intent extras: a solution fragment or a shop detail
 * fragment. The fragments then talk back through onUriReceived with uris whose query parameters
 * set the bar title and right button, ask to leave the page, or pass chat user info, and whose
 * fragment part opens a new detail screen. Back presses pop those pushed screens before the
 * activity itself closes.
 */
package in.sunny.styler.ui.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import in.sunny.styler.R;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.ui.fragment.UriListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class ShopActivity extends BaseActivity implements View.OnClickListener,
        UriListener {

    private static final String TAG = ShopActivity.class.getSimpleName();

    /**
     * -1 means the intent carried no shop id; onCreate then prefers the solution screen if a
     * solution id is present.
     */
    private long shopId = -1;

    /**
     * Skipped when RongIM.getInstance() returns null; otherwise the chat library's cached nick and
     * portrait for this user key are replaced.
     */
    private void updateUserCache(String userKey ,String userNick ,String userPortrait) {
        if (RongIM.getInstance() != null)
            RongIM.getInstance().refreshUserInfoCache(
                    new UserInfo(userKey, userNick, Uri
                            .parse(userPortrait)));
    }

    private void refreshFragment() {
        currentFragment();
    }

    /**
     * The fragment now in the container, or null if none has been added.
     */
    private Fragment currentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.fragment_container);
        return fragment;
    }
    /**
     * Each parameter is checked on its own, so one uri can set the title, the right button and an
     * action together; for example "?title=Shop" only retitles the bar.
     */
    @Override
    public void onUriReceived(Uri uri) {
        if (uri.getQueryParameter("title")!=null){
            navigationBar.setTitle(uri.getQueryParameter("title"));
        }
        if (uri.getQueryParameter("next")!=null){
            navigationBar.setRightRightBtnText(uri.getQueryParameter("next"),this);
        }
        if (uri.getQueryParameter("action")!=null){
            switch (uri.getQueryParameter("action")) {
                case "exitpage":
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
        // The uri fragment "fragment_shop_detail" pushes a new detail screen for the shop_id
        // parameter onto the back stack, so shop_id must be present and numeric.
        if (uri.getFragment()!=null){
            switch (uri.getFragment()) {
                case "fragment_shop_detail":
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_container,
                            ShopDetailFragment.newInstance(Long.valueOf(uri.getQueryParameter("shop_id")), ""), ShopDetailFragment.TAG).commit();
                    break;
                default:
                    break;
            }

        }
        // The detail fragment sends action=fragment_shop_detail with the shop's key, nick and
        // avatar once its detail loads. The first action switch ignores that value and this one
        // refreshes the chat cache with it.
        if (uri.getQueryParameter("action")!=null){
            switch (uri.getQueryParameter("action")) {

                case "fragment_shop_detail":
                    updateUserCache(uri.getQueryParameter("user_key"),uri.getQueryParameter("user_nick"),uri.getQueryParameter("user_portrait"));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        currentFragment();
    }

    /**
     * Screens pushed by replace are popped one at a time; only with an empty back stack does the
     * activity finish.
     */
    @Override
    public void onBackPressed() {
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
            case R.id.navi_right_btn:
                refreshFragment();
                break;
            case R.id.navi_rright_btn:
                refreshFragment();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        navigationBar.setBackBtn("", this);

        // Only shopId has a default; the string and poster extras are null when absent.
        shopId = getIntent().getLongExtra("shopId", -1);
        String shopKey = getIntent().getStringExtra("shopKey");
        String solutionId = getIntent().getStringExtra("solutionId");
        String posterId = getIntent().getStringExtra("posterId");
        Poster poster = getIntent().getParcelableExtra("poster");
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        // With no shop id but a solution id the solution screen is shown. In every other case the
        // detail screen is created with shopId as it stands, possibly -1, together with shopKey.
        if (shopId == -1 && solutionId != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container,
                            ShopSolutionFragment.newInstance(solutionId,
                                    posterId, poster), ShopSolutionFragment.TAG)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container,
                            ShopDetailFragment.newInstance(shopId, shopKey),
                            ShopDetailFragment.TAG).commit();
        }
    }
}
