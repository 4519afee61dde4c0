// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Body of a message. A type decodes itself from the bytes it was sent as, and encodes itself back.
 */
public abstract class MessageContent implements Parcelable {

    protected MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
