/*
 * Hosts the poster screens in one container: it starts with the publish form or with my poster
 * list, and editPoster stacks an edit form above the list. The fragments drive the navigation bar
 * by sending URIs to onUriReceived. The activity passes submit clicks, edited text and
 * photo-picker results back to the PublishPostFragment that is showing.
 */
package in.sunny.styler.ui.post;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import in.sunny.styler.R;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.ui.userspace.UserPostFragment;

/**
 * Publishes a poster ("isNewPoster"), or lists my posters, one of which can be opened to edit.
 */
public class MyPostActivity extends BaseActivity implements View.OnClickListener, UriListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_basic_info);
        navigationBar.setBackBtn("", this);
        // Without the extra, the screen publishes: mode 0 with no poster, where editPoster uses
        // mode 1 with a poster.
        Fragment fragment = getIntent().getBooleanExtra("isNewPoster", true) ? PublishPostFragment.newInstance(0, null)
                : UserPostFragment.newInstance(String.valueOf(Session.getInstance().getUserId()), Session.getInstance().getNick());
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    public void editPoster(Poster poster) {
        // The edit form goes on the back stack, so back returns to the list instead of closing the
        // screen.
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fragment_container, PublishPostFragment.newInstance(1, poster)).commit();
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public void onUriReceived(Uri uri) {
        // Example: ?title=Post&next=Send sets the title and shows a right button labelled Send.
        if (uri.getQueryParameter("title") != null) {
            navigationBar.setTitle(uri.getQueryParameter("title"));
        }
        if (uri.getQueryParameter("next") != null) {
            navigationBar.setRightRightBtnText(uri.getQueryParameter("next"), this);
        } else if (!"fragment_post_content".equals(uri.getFragment())) {
            // the content editor leaves the submit button as it is
            navigationBar.setRightRightBtnVisible(false);
        }
        if ("fragment_post_content".equals(uri.getFragment())) {
            editContent(uri.getQueryParameter("post_content"));
        }
        // complete_post_register or complete_post_update: the poster is saved
        if (uri.getQueryParameter("next_action") != null) {
            // next_action closes the form: onBackPressed pops back to the list after an edit and
            // finishes the activity after a new poster.
            onBackPressed();
        }
    }

    /**
     * The dialog's OK writes the text into the current fragment, which must then be a
     * PublishPostFragment.
     */
    private void editContent(String content) {
        final EditText editor = new EditText(this);
        editor.setText(content);
        new AlertDialog.Builder(this).setTitle(R.string.publish_post).setView(editor)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((PublishPostFragment) currentFragment()).updateContentText(editor.getText().toString());
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the photo pickers answer this activity
        if (currentFragment() instanceof PublishPostFragment) {
            // Other fragments never get the result, and the base class is not called.
            currentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Pops the edit form first; the screen closes only when the back stack is empty.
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
            // The right button assumes the publish form is showing, or the cast fails.
            case R.id.navi_rright_btn:
                ((PublishPostFragment) currentFragment()).submit();
                break;
        }
    }
}
