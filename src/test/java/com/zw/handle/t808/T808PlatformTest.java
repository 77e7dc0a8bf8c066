package com.zw.handle.t808;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.handle.RegisterManager;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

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
    /** sample 0x0100 body: province, city, maker, model, terminal ID, colour, plate */
    private static final byte[] REGISTER = hex("0000 0000 4E614E0000 44354D0000000000000000000000000000000000"
        + "53303030303032 02 BCBD414533383058");
    private static boolean bound;

    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private T808ForwardedClientManager forwardedClientManager;

    @Before
    public void bindOnce() {
        if (!bound) {
            unbindEarlierRuns();
            bindVehicle("SUP-1", "SUPDEV1", "1", SUPERIOR_SIM);
            bindVehicle("PEER-1", "PEERDEV1", "1", PEER_SIM);
            bindVehicle("FWD-1", "FWDDEV1", "1", FORWARD_SIM);
            registerManager.updateRegisterTable();
            bound = true;
        }
    }

    /** Drops the bindings that an earlier run against the same database left for these SIMs. */
    private void unbindEarlierRuns() {
        mysqlJdbcTemplate.update("DELETE c FROM zw_m_config c JOIN zw_m_sim_card_info s ON s.id = c.sim_card_id "
            + "WHERE s.simcard_number IN ('14917004001', '14917005001', '14917001901')");
        mysqlJdbcTemplate.update("DELETE FROM zw_m_sim_card_info WHERE simcard_number IN ('14917004001', '14917005001', '14917001901')");
    }

    private String deviceId(String sim) {
        return mysqlJdbcTemplate.queryForObject("SELECT d.id FROM zw_m_device_info d JOIN zw_m_config c ON c.device_id = d.id "
            + "JOIN zw_m_sim_card_info s ON s.id = c.sim_card_id WHERE s.simcard_number = ?", String.class, sim);
    }

    /** 28-byte location block: ACC on and located, 30.5N 114.3E, current time. */
    private static byte[] location() {
        return hex("00000000 00000003 01D164A0 06D01460 0032 025D 005A" + new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
    }

    private static List<T808Frame> exchange(TestClient client, int msgId, String sim, int sn, byte[] body) throws Exception {
        client.send(T808Frame.build(msgId, sim, sn, body));
        return T808Frame.parse(client.read(3000));
    }

    private static void assertAck(List<T808Frame> in, int sn, int msgId, int result) {
        T808Frame ack = T808Frame.find(in, 0x8001);
        assertNotNull("0x8001 expected", ack);
        assertEquals(sn, ack.word(0));
        assertEquals(msgId, ack.word(2));
        assertEquals(result, ack.body[4] & 0xFF);
    }

    /** Registers the SIM: 0x8100 with result 0; returns the auth code. */
    private static String register(TestClient platform, String sim) throws Exception {
        T808Frame ack = T808Frame.find(exchange(platform, 0x0100, sim, 1, REGISTER), 0x8100);
        assertNotNull("0x8100 expected", ack);
        assertEquals(1, ack.word(0));
        assertEquals(0, ack.body[2]);
        return new String(ack.body, 3, ack.body.length - 3, StandardCharsets.US_ASCII);
    }

    /** Adds the access-platform row and opens it the way the web platform does (0x20AA). */
    private JSONObject openAccessPlatform(WebPeer web, int type) throws Exception {
        JSONObject platform = new JSONObject();
        platform.put("id", UUID.randomUUID().toString());
        platform.put("platformName", "test-" + type);
        platform.put("ip", "127.0.0.1");
        platform.put("type", type);
        platform.put("status", 1);
        mysqlJdbcTemplate.update("INSERT INTO zw_m_access_platform(id, platform_name, ip, type, status) VALUES(?, ?, ?, ?, 1)",
            platform.getString("id"), platform.getString("platformName"), "127.0.0.1", type);
        web.send(0x20AA, null, platform);
        return platform;
    }

    /** Closes it again (0x20BB), drops the row, and waits until loopback clients are refused again. */
    private void closeAccessPlatform(WebPeer web, JSONObject platform, int port) throws Exception {
        web.send(0x20BB, null, platform);
        mysqlJdbcTemplate.update("DELETE FROM zw_m_access_platform WHERE id = ?", platform.getString("id"));
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            try (TestClient probe = new TestClient(port)) {
                if (probe.isClosedByPeer(300)) {
                    return;
                }
            }
        }
    }

    /** Connects once the listed IP is accepted (the web message is handled asynchronously). */
    private static TestClient connectListed(int port) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            TestClient client = new TestClient(port);
            if (!client.isClosedByPeer(300) || System.currentTimeMillis() > end) {
                return client;
            }
            client.close();
        }
    }

    private static JSONObject awaitMsg(WebPeer web, String deviceId, int msgId) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        JSONObject m;
        while ((m = web.await(deviceId, (int) Math.max(1, end - System.currentTimeMillis()))) != null) {
            if (m.getJSONObject("desc") != null && m.getJSONObject("desc").getIntValue("msgID") == msgId) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void superiorPlatformFromAListedIpRegistersAuthenticatesAndReportsLocations() throws Exception {
        try (TestClient unlisted = new TestClient(SUPERIOR_PORT)) {
            assertTrue("an unlisted IP is disconnected", unlisted.isClosedByPeer(3000));
        }
        String deviceId = deviceId(SUPERIOR_SIM);
        try (WebPeer web = new WebPeer("t808-superior-web")) {
            web.send(0x0C08, null, Arrays.asList("1_" + deviceId));
            JSONObject row = openAccessPlatform(web, 0);
            try (TestClient platform = connectListed(SUPERIOR_PORT)) {
                String code = register(platform, SUPERIOR_SIM);
                assertAck(exchange(platform, 0x0102, SUPERIOR_SIM, 2, code.getBytes(StandardCharsets.US_ASCII)), 2, 0x0102, 0);
                assertAck(exchange(platform, 0x0200, SUPERIOR_SIM, 3, location()), 3, 0x0200, 0);
                assertNotNull("the location reaches the web", awaitMsg(web, deviceId, 0x0200));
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
            try (TestClient platform = connectListed(PEER_PORT)) {
                String code = register(platform, PEER_SIM);
                assertAck(exchange(platform, 0x0102, PEER_SIM, 2, "WRONG".getBytes(StandardCharsets.US_ASCII)), 2, 0x0102, 1);
                assertAck(exchange(platform, 0x0102, PEER_SIM, 3, code.getBytes(StandardCharsets.US_ASCII)), 3, 0x0102, 0);
                assertAck(exchange(platform, 0x0200, PEER_SIM, 4, location()), 4, 0x0200, 0);
            } finally {
                closeAccessPlatform(web, row, PEER_PORT);
            }
        }
    }

    /** All that arrives on the socket until nothing more comes for 300 ms, waiting at most timeoutMs. */
    private static byte[] read(Socket socket, int timeoutMs) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = socket.getInputStream();
        byte[] buf = new byte[4096];
        socket.setSoTimeout(timeoutMs);
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                socket.setSoTimeout(300);
            }
        } catch (SocketTimeoutException e) {
            // nothing more for now
        }
        return out.toByteArray();
    }

    /**
     * The third platform listens on 127.0.0.2: the gateway tells its forwarding links from other peers by
     * IP, so a platform on the devices' own 127.0.0.1 would never be sent their frames.
     */
    @Test
    public void framesOfASubscribedSimAreCopiedToTheThirdPlatformUntilUnsubscribed() throws Exception {
        String platId = "fwd-" + UUID.randomUUID();
        JSONObject subscription = new JSONObject();
        subscription.put("platId", platId);
        subscription.put("identifications", Arrays.asList(FORWARD_SIM));
        try (ServerSocket third = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.2"));
             WebPeer web = new WebPeer("t808-forward-web")) {
            third.setSoTimeout(5000);
            JSONObject platform = new JSONObject();
            platform.put("id", platId);
            platform.put("platformIp", "127.0.0.2");
            platform.put("platformPort", third.getLocalPort());
            web.send(0x0C04, null, platform);
            web.send(0x0C05, null, subscription);
            try (Socket link = third.accept(); TestClient device = new TestClient(DEVICE_PORT)) {
                // accept() may return before the gateway has stored the link's channel (set after connect().sync()
                // on its own thread) or applied 0x0C05 (0x0C04 alone makes isSubscribe() true): register until copied.
                int sn = 0;
                byte[] register;
                byte[] copy;
                long end = System.currentTimeMillis() + 3000;
                do {
                    register = T808Frame.build(0x0100, FORWARD_SIM, ++sn, REGISTER);
                    device.send(register);
                    device.read(1000);
                    copy = read(link, 300);
                } while (copy.length == 0 && System.currentTimeMillis() < end);
                assertArrayEquals("the register frame is copied verbatim", register, copy);

                link.getOutputStream().write(T808Frame.build(0x8100, FORWARD_SIM, 5, hex("0001 00 434F44452D4657")));
                T808Frame auth = T808Frame.find(T808Frame.parse(read(link, 3000)), 0x0102);
                assertNotNull("0x8100 result 0 is answered with 0x0102", auth);
                assertEquals("CODE-FW", new String(auth.body, StandardCharsets.US_ASCII));

                web.send(0x0D05, null, subscription);
                end = System.currentTimeMillis() + 3000;
                while (forwardedClientManager.isSubscribe() && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                device.send(T808Frame.build(0x0100, FORWARD_SIM, ++sn, REGISTER));
                device.read(1000);
                assertEquals("no copies after 0x0D05", 0, read(link, 500).length);
            } finally {
                web.send(0x0D04, null, platId);
            }
        }
    }
}
