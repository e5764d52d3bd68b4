/*
 * Unlike the Flutter engine, whose messenger hands replies to a callback later, this class runs
 * the channel's handler at once on the calling thread. send returns the reply the handler passed,
 * or null, and invokeMethod returns a Reply already filled in.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine and the app's Dart side, which can't run here. It carries the
 * host's channels: the Dart side's calls are made through send and invokeMethod, and what the
 * host hands the engine (display metrics, refresh rate) is kept for reading back.
 */
public final class FlutterEngine implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> messageHandlers = new HashMap<>();
    private final Map<String, MethodCallHandler> methodHandlers = new HashMap<>();

    public int displayId = -1;
    public float width;
    public float height;
    public float density;
    public float refreshRate;

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            messageHandlers.remove(channel);
        } else {
            messageHandlers.put(channel, handler);
        }
    }

    public boolean hasMessageHandler(String channel) {
        return messageHandlers.containsKey(channel);
    }

    // The Dart side sends an encoded message; the encoded reply comes back, or null when the
    // channel has no handler or the handler did not reply.
    public ByteBuffer send(String channel, ByteBuffer message) {
        BinaryMessageHandler handler = messageHandlers.get(channel);
        ByteBuffer[] reply = new ByteBuffer[1];
        if (handler != null) {
            handler.onMessage(message, r -> reply[0] = r);
        }
        return reply[0];
    }

    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    // The Dart side calls a method; the handler's answer comes back.
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.kind = "notImplemented";
            return reply;
        }
        handler.onMethodCall(new MethodCall(method, arguments), new MethodResult() {
            @Override
            public void success(Object result) {
                reply.kind = "success";
                reply.result = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.kind = "error";
                reply.code = code;
                reply.message = message;
            }

            @Override
            public void notImplemented() {
                reply.kind = "notImplemented";
            }
        });
        return reply;
    }

    public void updateDisplayMetrics(int displayId, float width, float height, float density) {
        this.displayId = displayId;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public void setRefreshRateFPS(float refreshRate) {
        this.refreshRate = refreshRate;
    }

    public static final class Reply {
        public String kind;
        public Object result;
        public String code;
        public String message;

        @Override
        public String toString() {
            return "error".equals(kind) ? "error " + code + ": " + message
                    : "success".equals(kind) ? "success " + result : String.valueOf(kind);
        }
    }
}
