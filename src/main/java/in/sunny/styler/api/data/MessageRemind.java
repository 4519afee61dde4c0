/*
 * Holds one flag that starts enabled, so an instance made when nothing is stored announces
 * messages.
 */
package in.sunny.styler.api.data;

/**
 * Whether new messages are announced; stored as JSON in the preferences.
 */
public class MessageRemind {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
