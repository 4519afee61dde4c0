/*
 * Rebuilds CustomizeRongyunMsg instances for CREATOR; the Parcelable methods delegate to
 * createMessage and createMessageArray, which call the Parcel constructor and allocate a
 * null-filled array.
 */
package in.sunny.styler.widget.rongmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomizeRongyunMsgCreator implements Parcelable.Creator<CustomizeRongyunMsg> {
	public CustomizeRongyunMsg createMessage(Parcel source) {
		return new CustomizeRongyunMsg(source);
	}

	@Override
	public CustomizeRongyunMsg[] newArray(int size) {
		return createMessageArray(size);
	}

	@Override
	public CustomizeRongyunMsg createFromParcel(Parcel source) {
		return createMessage(source);
	}

	public CustomizeRongyunMsg[] createMessageArray(int size) {
		return new CustomizeRongyunMsg[size];
	}
}
