/*
 * Button listener for a dialog about real-time location sharing on a chat message. Cancelling
 * dismisses the dialog. Confirming asks RongIMClient for the sharing state of the message's
 * conversation and target, then has the owning ChatBase either show the running session or start a
 * new one.
 */
package in.sunny.styler.rong.app;

import android.content.Context;

import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.model.Message;

class DialogClickHandler implements AlterDialogFragment.AlterDialogBtnListener
{
  final ChatBase owner;
  final Message message;
  final Context context;
  final AlterDialogFragment dialog;

  DialogClickHandler ( ChatBase owner, Message message, Context context, AlterDialogFragment dialog )
  {
    this.owner = owner;
    this.message = message;
    this.context = context;
    this.dialog = dialog;
  }

  @Override
  public void onDialogNegativeClick(AlterDialogFragment dialogFragment) {
    // Dismisses the dialog given at construction, not the fragment passed in.
    dialog.dismiss();
  }

  @Override
  public void onDialogPositiveClick(AlterDialogFragment dialogFragment) {
    // The state is looked up fresh on each click; a null result falls through to starting a new
    // session.
    RealTimeLocationConstant.RealTimeLocationStatus realTimeLocationCurrentState = RongIMClient.getInstance().getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId());
    // A session that is not idle is already running; otherwise a new one is started
    if ((realTimeLocationCurrentState != null) && realTimeLocationCurrentState != RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE)
      owner.showRealTimeLocation(context, message.getConversationType(), message.getTargetId());
    else
      owner.startRealTimeLocation(context, message.getConversationType(), message.getTargetId());
  }
}
