/*
 * Sets text on the fragment's post field on this handler's looper: updateContentText sends a
 * message whose obj is the text and whose arg1 picks the action.
 */
package in.sunny.styler.ui.post;

import android.os.Handler;
import android.os.Message;

class PostHandler extends Handler {
    static final int TYPE_CONTENT = 1;
    final PublishPostFragment fragment;

    PostHandler(PublishPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String content = (String) msg.obj;

        // Any arg1 other than TYPE_CONTENT is dropped.
        switch (msg.arg1) {
            case TYPE_CONTENT:
                fragment.postContent.setText(content);
                break;
        }
    }
}
