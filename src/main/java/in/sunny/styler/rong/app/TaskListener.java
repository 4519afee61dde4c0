/*
 * API listener that, on success, copies the cached profile of one target user into RongIM's
 * user-info cache so chat views show the current nick and avatar; error and loaded events are
 * ignored.
 */
package in.sunny.styler.rong.app;

import android.net.Uri;

import in.sunny.styler.api.http.ApiListener;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.UserInfoList;
import in.sunny.styler.api.data.UserBaseInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

class TaskListener implements ApiListener
{
  private String targetId;
  final ChatBase owner;

  TaskListener(ChatBase owner )
  {
    this.owner = owner;
  }

  /**
   * Must be called before the request finishes, because onSuccess looks up the cache by targetId;
   * returns this for chaining.
   */
  public ApiListener withTargetId ( String userId ) {
	    targetId = userId;
	    return this;
  }

  @Override
  public void onError ( ApiResponse response ) {}

  @Override
  public void onLoaded ( ApiResponse response ) {}

  @Override
  public void onSuccess(ApiResponse response) {
    UserBaseInfo baseInfo = UserInfoList.getCachedUserInfo(targetId);

    if(baseInfo != null) {
      // UserBaseInfo replaces a null or "null" avatar with "", so Uri.parse receives an empty
      // string, not null.
      UserInfo userInfo = new UserInfo(targetId, baseInfo.getNick(), Uri.parse(baseInfo.getAvatar()));
      RongIM.getInstance().refreshUserInfoCache(userInfo);
    }
  }
}
