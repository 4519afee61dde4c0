// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RealTimeLocationStartMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The client's connection to the message service, for one user at a time. The service itself lives
 * in this process: it keeps every user's conversations in memory, so a message sent to a user waits
 * in that user's conversation until they connect.
 */
public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED(30001), NOT_INITIALIZED(33001), PARAMETER_ERROR(33003);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, List<Conversation>> conversations = new HashMap<String, List<Conversation>>();
    private static final Map<String, String> quietHours = new HashMap<String, String>();
    private static final Set<Class<?>> messageTypes = new HashSet<Class<?>>();
    private static final RongIMClient instance = new RongIMClient();

    static {
        messageTypes.add(TextMessage.class);
        messageTypes.add(ImageMessage.class);
        messageTypes.add(LocationMessage.class);
        messageTypes.add(RealTimeLocationStartMessage.class);
    }

    private String userId;
    private final List<String> notificationEvents = new ArrayList<String>();
    private final Map<String, RealTimeLocationStatus> realTimeLocations = new HashMap<String, RealTimeLocationStatus>();

    /**
     * The token names the user; an empty one is refused. Callbacks come on the main thread.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            mainHandler.post(new Runnable() {
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        // The token itself becomes the user id, with no check by any server; the SDK instead hands
        // the token to the service, which works out the user from it and reports a bad token
        // through onTokenIncorrect.
        instance.userId = token;
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    /**
     * Only forgets the user in this stub, while the SDK's logout also ends the connection to the
     * service.
     */
    public void logout() {
        userId = null;
    }

    /**
     * The connected user, or null while not connected.
     */
    public String getCurrentUserId() {
        return userId;
    }

    public void recordNotificationEvent(String pushId) {
        notificationEvents.add(pushId);
    }

    /**
     * spanMinutes must lie between 0 and 1440, both left out; any other span is refused.
     */
    public void setNotificationQuietHours(String startTime, int spanMinutes, final OperationCallback callback) {
        boolean valid = spanMinutes > 0 && spanMinutes < 1440;
        if (userId != null && valid) {
            quietHours.put(userId, startTime + "+" + spanMinutes);
        }
        report(callback, valid ? null : ErrorCode.PARAMETER_ERROR);
    }

    public void removeNotificationQuietHours(final OperationCallback callback) {
        if (userId != null) {
            quietHours.remove(userId);
        }
        report(callback, null);
    }

    private void report(final OperationCallback callback, ErrorCode refused) {
        final ErrorCode error = refused != null ? refused : userId == null ? ErrorCode.NOT_CONNECTED : null;
        mainHandler.post(new Runnable() {
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    public RealTimeLocationStatus getRealTimeLocationCurrentState(Conversation.ConversationType type, String targetId) {
        RealTimeLocationStatus status = realTimeLocations.get(type.getName() + "/" + targetId);
        return status == null ? RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE : status;
    }

    /**
     * Only records the OUTGOING status for this conversation in this stub, so no location is
     * gathered or sent, whereas the SDK starts sharing the device's location with the
     * conversation.
     */
    public void startRealTimeLocation(Conversation.ConversationType type, String targetId) {
        realTimeLocations.put(type.getName() + "/" + targetId, RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING);
    }

    /**
     * Stores the message in the sender's conversation and delivers it to the target's. Returns
     * null while not connected or for a content type that was never registered.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (userId == null || tag == null || !messageTypes.contains(content.getClass())) {
            return null;
        }
        long now = System.currentTimeMillis();
        Message sent = new Message(type, targetId, userId, Message.MessageDirection.SEND, content, now);
        store(userId, sent, tag.flag(), false);
        if (!targetId.equals(userId)) {
            store(targetId, new Message(type, userId, userId, Message.MessageDirection.RECEIVE, content, now), tag.flag(), true);
        }
        return sent;
    }

    private static void store(String owner, Message message, int flag, boolean unread) {
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        Conversation conversation = find(owner, message.getConversationType(), message.getTargetId(), true);
        conversation.getMessages().add(message);
        if (unread && (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    private static Conversation find(String owner, Conversation.ConversationType type, String targetId, boolean create) {
        List<Conversation> list = conversations.get(owner);
        if (list == null) {
            list = new ArrayList<Conversation>();
            if (create) {
                conversations.put(owner, list);
            }
        }
        for (Conversation conversation : list) {
            if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
                return conversation;
            }
        }
        Conversation conversation = new Conversation(type, targetId);
        if (create) {
            list.add(conversation);
        }
        return conversation;
    }

    /**
     * This user's conversations, the one with the newest message first.
     */
    public List<Conversation> getConversationList() {
        List<Conversation> list = userId == null ? null : conversations.get(userId);
        list = list == null ? new ArrayList<Conversation>() : new ArrayList<Conversation>(list);
        Collections.sort(list, new Comparator<Conversation>() {
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime());
            }
        });
        return list;
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        return new ArrayList<Message>(find(userId, type, targetId, false).getMessages());
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        find(userId, type, targetId, false).setUnreadMessageCount(0);
    }

    public int getTotalUnreadCount() {
        int count = 0;
        for (Conversation conversation : getConversationList()) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }
}
