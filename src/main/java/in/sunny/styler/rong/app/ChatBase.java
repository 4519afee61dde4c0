/*
 * Bridges the IM kit to the app: onConnected registers the singleton as the kit's user-info
 * provider and as its conversation click handler. getUserInfo answers from the backend's user
 * cache when it can. Otherwise it starts a one-user request and returns null for now, and the
 * answer goes to a TaskListener. onMessageClick routes picture, location and location-sharing
 * messages to the app's own screens.
 */
package in.sunny.styler.rong.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import in.sunny.styler.R;
import in.sunny.styler.api.data.UserBaseInfo;
import in.sunny.styler.api.net.request.UserInfoList;
import in.sunny.styler.ui.GaodeLocationActivity;
import in.sunny.styler.ui.PhotoActivity;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.LocationHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RealTimeLocationStartMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the IM kit: names and portraits of chat users come from the backend, a tapped
 * picture opens in PhotoActivity, a tapped location on the map, and a tapped location sharing asks
 * to join it.
 */
public class ChatBase implements RongIM.UserInfoProvider, RongIM.ConversationBehaviorListener {
    private static ChatBase instance = new ChatBase();

    /**
     * One lookup per user id; requests hold their listener weakly, so it is kept here.
     */
    private final Map<String, TaskListener> lookups = new HashMap<String, TaskListener>();

    public static ChatBase getInstance() {
        return instance;
    }

    /**
     * Call this once the IM connection is up; until then this object is not registered with the
     * kit.
     */
    public void onConnected() {
        RongIM.setUserInfoProvider(this, true);
        RongIM.setConversationBehaviorListener(this);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        UserBaseInfo cached = UserInfoList.getCachedUserInfo(userId);
        if (cached != null) {
            return new UserInfo(userId, cached.getNick(), Uri.parse(cached.getAvatar()));
        }
        // Only the first miss for a user starts a request; while its entry remains, later misses
        // just return null, so a list that redraws many times does not flood the backend.
        if (!lookups.containsKey(userId)) {
            TaskListener listener = new TaskListener(this);
            lookups.put(userId, listener);
            UserInfoList request = new UserInfoList();
            request.addPendingId(userId);
            request.setListener(listener.withTargetId(userId));
            request.reload();
        }
        // Null tells the kit that the user is not known yet.
        return null;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Pictures open full screen, handed the image's remote address.
        if (message.getContent() instanceof ImageMessage) {
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("photo", ((ImageMessage) message.getContent()).getRemoteUri());
            context.startActivity(intent);
            return true;
        }
        if (message.getContent() instanceof LocationMessage) {
            Intent intent = new Intent(context, GaodeLocationActivity.class);
            intent.putExtra("location", (LocationMessage) message.getContent());
            context.startActivity(intent);
            return true;
        }
        // Asks before joining a location sharing; the context must be a FragmentActivity to show
        // the dialog, or the cast fails.
        if (message.getContent() instanceof RealTimeLocationStartMessage) {
            AlterDialogFragment dialog = AlterDialogFragment.newInstance(context.getString(R.string.real_time_location),
                    context.getString(R.string.msg_join_real_time_location), context.getString(R.string.cancel),
                    context.getString(R.string.ok));
            dialog.setOnAlterDialogBtnListener(new DialogClickHandler(this, message, context, dialog));
            dialog.show(((FragmentActivity) context).getSupportFragmentManager());
            return true;
        }
        // Returning true tells the kit the click is handled; other messages get the kit's own
        // behaviour.
        return false;
    }

    /**
     * Joins the location sharing running in the conversation: shows where I am.
     */
    public void showRealTimeLocation(Context context, Conversation.ConversationType type, String targetId) {
        // Opens the map at my current place; the conversation type and target are not read here.
        AppHelper.openGaodeLocation(context, LocationHelper.getCurrentPlace(), 1);
    }

    /**
     * Starts sharing in the conversation through the IM client, then shows the map as when
     * joining.
     */
    public void startRealTimeLocation(Context context, Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().startRealTimeLocation(type, targetId);
        showRealTimeLocation(context, type, targetId);
    }
}
