/*
 * Declares the byte-level side that BasicMessageChannel sits on. Each channel name has one
 * handler, which gets the raw message and a reply object to send its answer through.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Carries binary messages between the Dart side and the handlers of named channels.
 */
public interface BinaryMessenger {
    // Sets the handler of a channel; null clears it.
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
