/*
 * Four stages of a pull-to-refresh gesture, from pulling through to done.
 */
package in.sunny.styler.widget.pulltorefresh;

public enum RefreshState {
	PULL_To_REFRESH,
	RELEASE_To_REFRESH,
	REFRESHING,
	DONE,
}
