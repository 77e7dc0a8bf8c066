package com.zw.handle.t808;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.T808TestDevice;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import static com.zw.T808TestDevice.authCode;
import static com.zw.T808TestDevice.awaitFrame;
import static com.zw.T808TestDevice.body;
import static com.zw.T808TestDevice.frame;
import static com.zw.T808TestDevice.frames;
import static com.zw.T808TestDevice.registerBody;
import static com.zw.T808TestDevice.registerResult;
import static com.zw.T808TestDevice.word;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The superior (t808.superior.receive.port) and peer (t808.peer.receive.port) platform ports, which only
 * listed IPs may use, and the copies of device frames to third platforms. SIMs are bound as type "1".
 */
public class T808PlatformTest extends GatewayTestBase {
    private static final int DEVICE_PORT = 17001;
    private static final int SUPERIOR_PORT = 17004;
    private static final int PEER_PORT = 17005;
    private static final String SUPERIOR_SIM = "14917004001";
    private static final String PEER_SIM = "14917005001";
    private static final String FORWARD_SIM = "14917001901";
    /**
     * SIMS and DEVICES are paired by index in bind(), so their orders must match.
     */
    private static final String[] SIMS = {SUPERIOR_SIM, PEER_SIM, FORWARD_SIM};
    private static final String[] DEVICES = {"SUPDEV1", "PEERDEV1", "FWDDEV1"};
    /**
     * Plate and terminal id go into every register body, from the platform clients and from the
     * forwarding device alike.
     */
    private static final String PLATE = "冀AE380X";
    private static final String TERMINAL = "S000002";

    /**
     * Used only by the forwarding test, to poll isSubscribe() until 0x0D05 has taken effect.
     */
    @Autowired
    private T808ForwardedClientManager forwardedClientManager;

    @Before
    public void bind() {
        bindDevices("T8P", "1", SIMS.length, i -> DEVICES[i], i -> SIMS[i]);
    }

    /** 28-byte location block: ACC on and located, 30.5N 114.3E, current time. */
    private static byte[] location() {
        // The 12-digit time adds 6 bytes to the fixed 22; status word 3 sets bits 0 and 1.
        return hex("00000000 00000003 01D164A0 06D01460 0032 025D 005A" + new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
    }

    /**
     * Unlike the whole-frame offsets in the F3 test, offsets here are into the body: answered
     * serial, answered id, result.
     */
    private static void assertAck(byte[] ack, int sn, int msgId, int result) {
        assertNotNull("0x8001 expected", ack);
        byte[] body = body(ack);
        assertEquals(sn, word(body, 0));
        assertEquals(msgId, word(body, 2));
        assertEquals(result, body[4] & 0xFF);
    }

    /** Registers the SIM (its first message, SN 1): 0x8100 with result 0; returns the auth code. */
    private static String register(T808TestDevice platform) throws Exception {
        byte[] ack = platform.register(PLATE, TERMINAL);
        assertNotNull("0x8100 expected", ack);
        // Answered serial 1 because register is the client's first frame; the requests that follow
        // therefore carry 2, 3 and so on.
        assertEquals(1, word(ack, 0));
        assertEquals(0, registerResult(ack));
        return authCode(ack);
    }

    /** Adds the access-platform row and opens it the way the web platform does (0x20AA). */
    private JSONObject openAccessPlatform(WebPeer web, int type) throws Exception {
        JSONObject platform = new JSONObject();
        platform.put("id", UUID.randomUUID().toString());
        platform.put("platformName", "test-" + type);
        platform.put("ip", "127.0.0.1");
        platform.put("type", type);
        platform.put("status", 1);
        // type is the only value the port tests vary: 0 for the superior port, 1 for the peer
        // port.
        mysqlJdbcTemplate.update("INSERT INTO zw_m_access_platform(id, platform_name, ip, type, status) VALUES(?, ?, ?, ?, 1)",
            platform.getString("id"), platform.getString("platformName"), "127.0.0.1", type);
        // No device id: the platform JSON is the whole body.
        web.send(0x20AA, null, platform);
        return platform;
    }

    /** Closes it again (0x20BB), drops the row, and waits until loopback clients are refused again. */
    private void closeAccessPlatform(WebPeer web, JSONObject platform, int port) throws Exception {
        web.send(0x20BB, null, platform);
        mysqlJdbcTemplate.update("DELETE FROM zw_m_access_platform WHERE id = ?", platform.getString("id"));
        // Each probe is a fresh connection; the loop ends on the first one the gateway closes
        // within 300 ms, or after 3 s without failing the test.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            try (TestClient probe = new TestClient(port)) {
                if (probe.isClosedByPeer(300)) {
                    return;
                }
            }
        }
    }

    /** Connects as the SIM once the listed IP is accepted (the web message is handled asynchronously). */
    private static T808TestDevice connectListed(int port, String sim) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            T808TestDevice client = new T808TestDevice(port, sim);
            // A client left open for 300 ms counts as accepted; after 3 s the last client is
            // returned even if closed, so the failure shows up at its first request.
            if (!client.isClosedByPeer(300) || System.currentTimeMillis() > end) {
                return client;
            }
            // A refused client is closed before the next attempt so sockets do not pile up.
            client.close();
        }
    }

    @Test
    public void superiorPlatformFromAListedIpRegistersAuthenticatesAndReportsLocations() throws Exception {
        // Checked before the row exists: the same loopback address is refused here and accepted
        // after 0x20AA.
        try (TestClient unlisted = new TestClient(SUPERIOR_PORT)) {
            assertTrue("an unlisted IP is disconnected", unlisted.isClosedByPeer(3000));
        }
        String deviceId = deviceIdOf(SUPERIOR_SIM);
        try (WebPeer web = new WebPeer("t808-superior-web", "1_" + deviceId)) {
            JSONObject row = openAccessPlatform(web, 0);
            try (T808TestDevice platform = connectListed(SUPERIOR_PORT, SUPERIOR_SIM)) {
                String code = register(platform);
                // The auth code from 0x8100 goes back as ASCII in 0x0102; serials 2 and 3 follow
                // the register's 1.
                assertAck(platform.request(0x0102, code.getBytes(StandardCharsets.US_ASCII), 0x8001), 2, 0x0102, 0);
                assertAck(platform.request(0x0200, location(), 0x8001), 3, 0x0200, 0);
                assertNotNull("the location reaches the web", web.await(0x0200, deviceId, 3000));
                platform.send(frame(0x0002, SUPERIOR_SIM, 4, new byte[0]));
                // Heartbeat with an empty body and serial 4; reading for 3 s and counting frames
                // also catches a duplicate answer.
                assertEquals("a heartbeat is answered once", 1, frames(platform.read(3000)).size());
            } finally {
                closeAccessPlatform(web, row, SUPERIOR_PORT);
            }
        }
    }

    @Test
    public void peerPlatformAuthenticatesWithTheCodeItWasGivenOnly() throws Exception {
        try (TestClient unlisted = new TestClient(PEER_PORT)) {
            assertTrue("an unlisted IP is disconnected", unlisted.isClosedByPeer(3000));
        }
        try (WebPeer web = new WebPeer("t808-peer-web")) {
            JSONObject row = openAccessPlatform(web, 1);
            try (T808TestDevice platform = connectListed(PEER_PORT, PEER_SIM)) {
                String code = register(platform);
                // A wrong code gets result 1 without closing the link, so the right code can
                // follow on serial 3 and is accepted with 0.
                assertAck(platform.request(0x0102, "WRONG".getBytes(StandardCharsets.US_ASCII), 0x8001), 2, 0x0102, 1);
                assertAck(platform.request(0x0102, code.getBytes(StandardCharsets.US_ASCII), 0x8001), 3, 0x0102, 0);
                assertAck(platform.request(0x0200, location(), 0x8001), 4, 0x0200, 0);
                platform.send(frame(0x0002, PEER_SIM, 5, new byte[0]));
                assertEquals("a heartbeat is answered once", 1, frames(platform.read(3000)).size());
            } finally {
                closeAccessPlatform(web, row, PEER_PORT);
            }
        }
    }

    /**
     * The third platform listens on 127.0.0.2: the gateway tells its forwarding links from other peers by
     * IP, so a platform on the devices' own 127.0.0.1 would never be sent their frames.
     */
    @Test
    public void framesOfASubscribedSimAreCopiedToTheThirdPlatformUntilUnsubscribed() throws Exception {
        // A fresh id per run keeps the subscription and the 0x0D04 removal aimed at this test's
        // platform only.
        String platId = "fwd-" + UUID.randomUUID();
        JSONObject subscription = new JSONObject();
        subscription.put("platId", platId);
        subscription.put("identifications", Arrays.asList(FORWARD_SIM));
        // Port 0 lets the system pick a free port, which is then sent to the gateway as
        // platformPort.
        try (ServerSocket third = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.2"));
             WebPeer web = new WebPeer("t808-forward-web")) {
            // accept() fails after 5 s instead of blocking when the gateway never connects.
            third.setSoTimeout(5000);
            JSONObject platform = new JSONObject();
            platform.put("id", platId);
            platform.put("platformIp", "127.0.0.2");
            platform.put("platformPort", third.getLocalPort());
            web.send(0x0C04, null, platform);
            web.send(0x0C05, null, subscription);
            try (TestClient link = new TestClient(third.accept()); TestClient device = new TestClient(DEVICE_PORT)) {
                // accept() may return before the gateway has stored the link's channel (set after connect().sync()
                // on its own thread) or applied 0x0C05 (0x0C04 alone makes isSubscribe() true): register until copied.
                int sn = 0;
                byte[] register;
                byte[] copy;
                long end = System.currentTimeMillis() + 3000;
                // Each try registers with a new serial and drains the device's own answer; the
                // copy must equal the last frame sent byte for byte.
                do {
                    register = frame(0x0100, FORWARD_SIM, ++sn, registerBody(PLATE, TERMINAL));
                    device.send(register);
                    device.read(1000);
                    copy = link.read(300);
                } while (copy.length == 0 && System.currentTimeMillis() < end);
                assertArrayEquals("the register frame is copied verbatim", register, copy);

                // The link answers as a platform would: answered serial 1, result 0, then the
                // ASCII bytes asserted below as CODE-FW.
                link.send(frame(0x8100, FORWARD_SIM, 5, "0001 00 434F44452D4657"));
                byte[] auth = awaitFrame(link, 0x0102);
                assertNotNull("0x8100 result 0 is answered with 0x0102", auth);
                // The gateway must reply to result 0 by authenticating with exactly the code it
                // was given.
                assertEquals("CODE-FW", new String(body(auth), StandardCharsets.US_ASCII));

                web.send(0x0D05, null, subscription);
                end = System.currentTimeMillis() + 3000;
                // Polls the manager bean so the next register goes out only once the unsubscribe
                // has applied, or after 3 s.
                while (forwardedClientManager.isSubscribe() && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                // Same register body with the next serial; the 500 ms link read must now stay
                // empty.
                device.send(frame(0x0100, FORWARD_SIM, ++sn, registerBody(PLATE, TERMINAL)));
                device.read(1000);
                assertEquals("no copies after 0x0D05", 0, link.read(500).length);
            } finally {
                // Runs even when an assertion fails, removing the third platform by its id.
                web.send(0x0D04, null, platId);
            }
        }
    }
}
