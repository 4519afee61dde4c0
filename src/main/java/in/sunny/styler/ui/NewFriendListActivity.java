/*
 * Shows the new-friend list screen by inflating its layout and has no other behavior.
 */
package in.sunny.styler.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.sunny.styler.R;

public class NewFriendListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_list);
    }
}
