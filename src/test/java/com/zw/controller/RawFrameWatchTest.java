/*
 * Feeds STOMP text frames straight into the application's SubProtocolWebSocketHandler through a
 * proxy session, then connects two T808 clients on port 17001 and checks that only the watched
 * device's decoded frame is pushed to the page. The proxy records each message the handler sends
 * into a list that await() scans and consumes. Setting the watched device takes effect on other
 * threads, so the test polls WebSocketManager.checkDevice before sending frames, and clears the
 * subscription and closes the session in finally.
 */
package com.zw.controller;

import com.zw.GatewayTestBase;
import com.zw.handle.WebSocketManager;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.messaging.SubProtocolWebSocketHandler;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.zw.T808TestDevice.frame;
import static com.zw.T808TestDevice.frames;
import static com.zw.T808TestDevice.registerBody;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The raw-frame watch of the index page: its STOMP frames go through the program's own WebSocket
 * handler (a stand-in browser session named by the handshake), a device number is set, and only
 * that device's frames come back.
 */
public class RawFrameWatchTest extends GatewayTestBase {
    /**
     * The handler from the application's context; calling it directly needs no HTTP handshake or
     * real socket.
     */
    @Autowired
    private SubProtocolWebSocketHandler webSocketHandler;

    @Test
    public void theWatchedDevicesFramesReachThePageOthersDoNot() throws Exception {
        // A copy-on-write list because the handler's threads add to it while await iterates and
        // removes.
        List<String> page = new CopyOnWriteArrayList<>();
        WebSocketSession session = browser("c9-ws-1", "c9-socket-1", page);
        webSocketHandler.afterConnectionEstablished(session);
        try {
            stomp(session, "CONNECT\naccept-version:1.2\nhost:localhost\n\n");
            // CONNECTED must come back before subscribing, so the session is known to the handler
            // first.
            assertNotNull(await(page, "CONNECTED", 3000));
            stomp(session, "SUBSCRIBE\nid:0\ndestination:/user/t808Msg\n\n");
            // The SEND body names the device to watch; it is applied on another thread, hence the
            // poll of checkDevice for up to 3 s.
            stomp(session, "SEND\ndestination:/app/t808Msg\n\n{\"deviceNumber\":\"C9W0001\"}");
            for (long end = System.currentTimeMillis() + 3000;
                 !WebSocketManager.getInstance().checkDevice("C9W0001", null, null) && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }

            // Both clients connect to the device port; the unwatched one registers first and its
            // reply is read, so its frame has been handled before the watched device's is sent.
            try (TestClient other = new TestClient(17001); TestClient watched = new TestClient(17001)) {
                other.send(frame(0x0100, "13909000012", 1, registerBody("C9", "C9W0002")));
                frames(other.read(3000)); // answered, so handled
                watched.send(frame(0x0100, "13909000011", 1, registerBody("C9", "C9W0001")));
                String frame = await(page, "MESSAGE", 3000);
                assertNotNull("the watched device's frame reached the page", frame);
                assertTrue(frame, frame.contains("T808Decode: 7E 01 00 00 27 01 39 09 00 00 11"));
            }
            // A short wait is enough because the unwatched frame was handled before the watched
            // one, whose push has already been taken off the list.
            assertNull(await(page, "01 39 09 00 00 12", 300));
        } finally {
            // Clearing the watched device keeps later tests' frames from being pushed; the session
            // is closed after that.
            WebSocketManager.getInstance().updateSubscriptionMsg(null);
            webSocketHandler.afterConnectionClosed(session, CloseStatus.NORMAL);
        }
    }

    private void stomp(WebSocketSession session, String frame) throws Exception {
        // Each STOMP frame must end with a NUL character for the handler's decoder to find its
        // end.
        webSocketHandler.handleMessage(session, new TextMessage(frame + "\0"));
    }

    /** Takes the first frame sent to the page that holds the part, waiting up to timeoutMs. */
    private static String await(List<String> page, String part, int timeoutMs) throws Exception {
        // Rescans every 20 ms and returns null on timeout, so callers can assert presence or
        // absence with the same helper.
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (String frame : page) {
                if (frame.contains(part)) {
                    page.remove(frame);
                    return frame;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** A browser's WebSocket session, as the handshake leaves it: open, named by the socket id, recording what it is sent. */
    private static WebSocketSession browser(String id, String socketId, List<String> sent) {
        // The principal's name is the socket id, which user destinations such as /user/t808Msg
        // resolve to this session.
        Principal user = () -> socketId;
        Map<String, Object> attributes = new ConcurrentHashMap<>();
        return (WebSocketSession) Proxy.newProxyInstance(RawFrameWatchTest.class.getClassLoader(), new Class<?>[] {WebSocketSession.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getId":
                        return id;
                    case "getPrincipal":
                        return user;
                    case "getAttributes":
                        return attributes;
                    case "isOpen":
                        return true;
                    case "getHandshakeHeaders":
                        return new HttpHeaders();
                    case "getExtensions":
                        return Collections.emptyList();
                    case "sendMessage":
                        // Text messages carry a String and binary ones a ByteBuffer, decoded as
                        // UTF-8, so both kinds land in the list as text.
                        Object payload = ((WebSocketMessage<?>) args[0]).getPayload();
                        sent.add(payload instanceof ByteBuffer ? StandardCharsets.UTF_8.decode((ByteBuffer) payload).toString() : (String) payload);
                        return null;
                    case "hashCode":
                        return id.hashCode();
                    case "equals":
                        // Identity equality and an id-based hash let the proxy stand as a key in
                        // the handler's session maps.
                        return proxy == args[0];
                    case "toString":
                        return "browser " + id;
                    default:
                        Class<?> type = method.getReturnType();
                        // Returning null for a primitive return type would throw on unboxing,
                        // hence the zero and false defaults.
                        return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == boolean.class ? (Object) false : null;
                }
            });
    }
}
