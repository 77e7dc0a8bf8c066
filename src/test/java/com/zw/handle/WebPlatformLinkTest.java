/*
 * Exercises the web platform link through WebPeer clients: a client registers by name and shows in
 * the console's clientList, sends bindings, subscriptions and commands as JSON messages, and
 * receives device data as pushes keyed by msgID and id. T808 test devices on the device port and
 * TestClient links on the superior port confirm that commands arrive exactly once and that
 * removals close connections. Console lookups with serverInfo keys 0 and 1 are polled through
 * helpers because the link and device ports run on their own threads.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.T808TestDevice;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.zw.T808TestDevice.awaitFrame;
import static com.zw.T808TestDevice.frame;
import static com.zw.T808TestDevice.frames;
import static com.zw.T808TestDevice.msgId;
import static com.zw.T808TestDevice.registerBody;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** The web platform on web.port: registration, bindings, subscriptions, routed commands and pushes. */
public class WebPlatformLinkTest extends GatewayTestBase {
    /**
     * The gateway accepts a superior's link on this port after a platform is added with 0x20AA;
     * the test connects to it as that superior.
     */
    private static final int SUPERIOR_RECEIVE_PORT = 17004;
    /**
     * Web messages are framed in GBK by webFrame.
     */
    private static final Charset GBK = Charset.forName("GBK");

    @Test
    public void registeredClientIsListedAndGetsStatusPositionAndAnswerPushes() throws Exception {
        try (WebPeer web = new WebPeer("w8-client-1")) {
            // Registering as w8-client-1 must make the client listed and alive within 3 s.
            assertEquals(true, awaitClient("w8-client-1").getBoolean("alive"));

            bindOnWeb(web, "13808000001", "w8-dev-1", "w8-veh-1", "W8A001");
            // The position push awaited below needs the 1_ entry; 0x0D08 with that id stops it in
            // the subscription test.
            web.send(0x0C08, null, Arrays.asList("1_w8-dev-1", "2_1_w8-dev-1")).sync();
            try (T808TestDevice device = new T808TestDevice("13808000001").online("W8", "W8TERM1")) {
                assertEquals(0, device.location(30.5, 114.3, 6));
                assertNotNull(web.await(0x0200, "w8-dev-1", 3000));
                assertNotNull(web.await(34952, "w8-veh-1", 3000)); // the monitor's first status, sent to every client

                // 33281 is 0x8201 in decimal; the command goes to the device bound as w8-dev-1,
                // and its 0x0001 answer with serial 9 must come back to the web client under the
                // same id.
                web.send(0x8201, "w8-dev-1", JSON.parseObject("{\"msgHead\":{\"msgID\":33281,\"mobile\":\"13808000001\",\"msgSN\":7}}"));
                assertNotNull(awaitFrame(device, 0x8201));
                device.send(frame(0x0001, "13808000001", 9, hex("0007 8201 00")));
                assertNotNull(web.await(0x0001, "w8-dev-1", 3000));
            }
        }
    }

    @Test
    public void boundDeviceGetsInWithoutRowAndRemoveAndUnbindUndoIt() throws Exception {
        try (WebPeer web = new WebPeer("w8-client-2")) {
            bindOnWeb(web, "13808000002", "w8-dev-2", "w8-veh-2", "W8A002");
            try (T808TestDevice device = new T808TestDevice("13808000002").online("W8", "W8TERM1")) {
                // Removing with 0x0D09 closes the device's connection but keeps its binding, as
                // key 1 still reports bindStatus 1 afterwards.
                web.send(0x0D09, null, "w8-dev-2");
                assertTrue(device.isClosedByPeer(3000));
            }
            assertEquals(1, (int) awaitBinding("13808000002", true).getInteger("bindStatus"));

            JSONObject unbound = new JSONObject();
            unbound.put("identification", "13808000002");
            // Unbinding by SIM drops the binding, so a later register is answered with 4.
            web.send(0x0DFF, null, unbound);
            assertNull(awaitBinding("13808000002", false));
            try (T808TestDevice device = new T808TestDevice("13808000002")) {
                assertEquals(4, T808TestDevice.registerResult(device.register("W8A002", "W8TERM2"))); // not registered
            }
        }
    }

    @Test
    public void reloadTakesTheRegistryBackFromTheDatabase() throws Exception {
        try (WebPeer web = new WebPeer("w8-client-3")) {
            bindOnWeb(web, "13808000003", "w8-dev-3", "w8-veh-3", "W8A003");
            bindVehicle("W8A004", "W8D004", "1", "13808000004");
            // 0x0FFF with no data reloads the registry from the database: the vehicle bound there
            // appears, and the one bound only over the web link disappears.
            web.send(0x0FFF, null, null);
            assertNotNull(awaitBinding("13808000004", true));
            assertNull(awaitBinding("13808000003", false));
        }
    }

    @Test
    public void subscriptionsChooseWhichPositionsAndAlarmsAreSent() throws Exception {
        try (WebPeer watcher = new WebPeer("w8-client-4"); WebPeer other = new WebPeer("w8-client-5")) {
            bindOnWeb(watcher, "13808000005", "w8-dev-5", "w8-veh-5", "W8A005");
            watcher.send(0x0C08, null, Arrays.asList("1_w8-dev-5"));
            // The alarm subscription's value is itself a JSON string inside the JSON, hence the
            // double escaping.
            watcher.send(0x0C0A, null, JSON.parseObject("{\"3_w8-dev-5\":\"{\\\"2\\\":[\\\"2\\\"]}\"}")).sync();
            try (T808TestDevice device = new T808TestDevice("13808000005").online("W8", "W8TERM1")) {
                device.send(frame(0x0200, "13808000005", 3, position(4))); // alarm bit 2
                JSONObject body = watcher.await(0x0200, "w8-dev-5", 3000).getJSONObject("data").getJSONObject("msgBody");
                // The watcher's push lists 2 in globalAlarmSet and nothing in pushAlarmSet; the
                // other client never subscribed and gets no push.
                assertEquals("2,", body.getString("globalAlarmSet"));
                assertEquals("", body.getString("pushAlarmSet"));
                assertNull(other.await(0x0200, "w8-dev-5", 500));

                watcher.send(0x0D0A, null, "3_w8-dev-5").sync(); // the web link and the device port run on their own threads
                device.send(frame(0x0200, "13808000005", 4, position(4)));
                body = watcher.await(0x0200, "w8-dev-5", 3000).getJSONObject("data").getJSONObject("msgBody");
                // With the alarm subscription removed by 0x0D0A, the same alarm word gives an
                // empty globalAlarmSet.
                assertEquals("", body.getString("globalAlarmSet"));

                watcher.send(0x0D08, null, Arrays.asList("1_w8-dev-5")).sync();
                device.send(frame(0x0200, "13808000005", 5, position(0)));
                // After 0x0D08 unsubscribes, no position push may arrive within 800 ms.
                assertNull(watcher.await(0x0200, "w8-dev-5", 800));
            }
        }
    }

    @Test
    public void commandsReachADeviceBehindASuperiorByMobileOrDeviceIdOnce() throws Exception {
        try (WebPeer web = new WebPeer("w8-client-7")) {
            bindOnWeb(web, "13808000007", "w8-dev-7", "w8-veh-7", "W8A007");
            // Type 2 with status 1 adds loopback as a superior platform; 0x20BB with the same
            // object removes it and closes the superior's link.
            JSONObject platform = JSON.parseObject("{\"ip\":\"127.0.0.1\",\"type\":2,\"status\":1}");
            web.send(0x20AA, null, platform);
            try (TestClient superior = awaitOpenLink(SUPERIOR_RECEIVE_PORT)) {
                superior.send(frame(0x0100, "13808000007", 1, registerBody("W8A007", "W8TERM1")));
                byte[] ack = awaitFrame(superior, 0x8100);
                JSONObject cmd = JSON.parseObject("{\"msgHead\":{\"msgID\":33281,\"mobile\":\"13808000007\",\"msgSN\":9}}");
                web.send(0x8201, null, cmd); // no device id: sent by the mobile
                List<byte[]> down = frames(superior.read(3000));
                // Exactly one frame, so a command sent by mobile is not duplicated.
                assertEquals(1, down.size());
                assertEquals(0x8201, msgId(down.get(0)));

                // The register reply's bytes from index 15 on are sent back as the 0x0102 body,
                // which the gateway must acknowledge with 0x8001.
                superior.send(frame(0x0102, "13808000007", 2, Arrays.copyOfRange(ack, 15, ack.length)));
                assertNotNull(awaitFrame(superior, 0x8001));
                web.send(0x8201, "w8-dev-7", cmd); // by device id, and not again by the mobile
                down = frames(superior.read(3000));
                assertEquals(1, down.size());
                assertEquals(0x8201, msgId(down.get(0)));

                web.send(0x20BB, null, platform);
                assertTrue(superior.isClosedByPeer(3000));
            } finally {
                // Removing the platform again in finally keeps loopback from staying a superior if
                // an assertion fails.
                web.send(0x20BB, null, platform); // loopback is no superior for the other tests
            }
        }
    }

    @Test
    public void linkSurvivesEarlyAndMalformedMessagesAndFramesByTheLength() throws Exception {
        try (TestClient raw = new TestClient(17013)) {
            ByteArrayOutputStream two = new ByteArrayOutputStream();
            // Two frames in one write, the second cut short inside its JSON; the link must survive
            // both and still parse the next frame.
            two.write(webFrame("{\"desc\":{\"msgID\":3080},\"data\":[\"1_w8-none\"]}")); // subscribe before 0x0C07
            two.write(webFrame("{\"desc\":{\"msgID\":"));
            raw.send(two.toByteArray());
            byte[] reg = webFrame("{\"desc\":{\"msgID\":3079},\"data\":\"w8-late\"}");
            // The register frame is split after 10 bytes, with 100 ms between the halves, so the
            // reader must wait for the full count from the length prefix before parsing.
            raw.send(Arrays.copyOfRange(reg, 0, 10));
            Thread.sleep(100);
            raw.send(Arrays.copyOfRange(reg, 10, reg.length));
            assertEquals(true, awaitClient("w8-late").getBoolean("alive"));

            raw.send(webFrame("{\"desc\":{\"msgID\":3331},\"data\":{\"msgHead\":{\"serverIp\":\"127.0.0.9\",\"msgGNSSCenterId\":99}}}"));
            assertFalse("closing a T809 link that is not stored", raw.isClosedByPeer(1500));
        }
    }

    @Test
    public void reconnectUnderTheSameNameKeepsTheNewLinkListed() throws Exception {
        // The first link is closed by hand after the second has replaced it in the list; the name
        // must stay listed and alive, so the old link's close may not remove the new entry.
        WebPeer first = new WebPeer("w8-again");
        String firstAddress = awaitClient("w8-again").getString("address");
        try (WebPeer second = new WebPeer("w8-again")) {
            long end = System.currentTimeMillis() + 3000;
            // Waits up to 3 s for the listed address to change to the second link's.
            while (firstAddress.equals(awaitClient("w8-again").getString("address")) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            first.close();
            Thread.sleep(300);
            JSONObject listed = findClient("w8-again");
            assertNotNull("the second link is still listed", listed);
            assertEquals(true, listed.getBoolean("alive"));
        }
    }

    // ---- web side ----

    private JSONObject serverInfo(int key, String value) throws Exception {
        String text = mvc.perform(post("/serverInfo.do").param("key", String.valueOf(key)).param("value", value == null ? "" : value))
            .andReturn().getResponse().getContentAsString();
        return JSON.parseObject(text);
    }

    /**
     * Linear search of key 0's clientList by id; null when no entry matches.
     */
    private JSONObject findClient(String id) throws Exception {
        JSONArray list = serverInfo(0, null).getJSONArray("clientList");
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.getJSONObject(i).getString("id"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject awaitClient(String id) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        JSONObject client;
        while ((client = findClient(id)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotNull("client " + id + " listed", client);
        return client;
    }

    /** Polls the binding lookup (serverInfo key 1) until the device is bound (or gone); returns the last answer. */
    private JSONObject awaitBinding(String value, boolean bound) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        JSONObject devices = serverInfo(1, value).getJSONObject("devices");
        // Polling continues while presence differs from what is wanted, e.g. with bound false it
        // loops while devices is still there.
        while ((devices != null) != bound && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            devices = serverInfo(1, value).getJSONObject("devices");
        }
        return devices;
    }

    /**
     * One web message is a 4-byte big-endian length followed by the GBK bytes; a 20-byte body
     * gives 24 bytes starting 00 00 00 14.
     */
    private static byte[] webFrame(String json) {
        byte[] body = json.getBytes(GBK);
        return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
    }

    /**
     * The gateway may accept and then close a link until the platform is ready, so connections are
     * retried until one stays open for 300 ms, failing after 3 s.
     */
    private static TestClient awaitOpenLink(int port) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            TestClient link = new TestClient(port);
            if (!link.isClosedByPeer(300)) {
                return link;
            }
            link.close();
            assertFalse("link on " + port + " stays open", System.currentTimeMillis() > end);
        }
    }

    // ---- device side (JT/T 808-2013) ----

    private static byte[] position(int alarm) {
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        return hex(String.format("%08x", alarm) + "00000002" + "01d164a0" + "06d01460" + "0032" + "003c" + "005a" + time);
    }
}
