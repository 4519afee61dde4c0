// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * A conversation list row: one conversation, or all conversations of a type gathered into one
 * (targetId null).
 */
public class UIConversation {
    public enum UnreadRemindType {
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;
    private final String summary;
    private final int unreadMessageCount;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public UIConversation(Conversation.ConversationType conversationType, String targetId, String title,
                          String summary, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.title = title;
        this.summary = summary;
        this.unreadMessageCount = unreadMessageCount;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getUnReadMessageCount() {
        return unreadMessageCount;
    }

    public UnreadRemindType getUnreadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }
}
