// Stand-in for the Getui push SDK's pass-through message.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    byte[] payload;

    /**
     * Always null here; the Getui SDK gives the pass-through bytes.
     */
    public byte[] getPayload() { return payload; }
}
