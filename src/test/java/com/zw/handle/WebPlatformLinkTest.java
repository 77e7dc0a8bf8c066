package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.component.RedisHelper;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** The web platform on web.port: registration, bindings, subscriptions, routed commands and pushes. */
public class WebPlatformLinkTest extends GatewayTestBase {
    private static final int T808_2013_PORT = 17001;
    private static final int SUPERIOR_RECEIVE_PORT = 17004;
    private static final Charset GBK = Charset.forName("GBK");

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private RedisHelper redisHelper;
    private MockMvc mvc;

    @Before
    public void setUp() {
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    @Test
    public void registeredClientIsListedAndGetsStatusPositionAndAnswerPushes() throws Exception {
        try (WebPeer web = new WebPeer("w8-client-1")) {
            JSONObject listed = awaitClient("w8-client-1");
            assertEquals(true, listed.getBoolean("alive"));

            bind(web, "13808000001", "w8-dev-1", "w8-veh-1", "W8A001");
            web.send(0x0C08, null, Arrays.asList("1_w8-dev-1", "2_1_w8-dev-1"));
            try (TestClient device = registerAndAuth("13808000001")) {
                device.send(t808(0x0200, "13808000001", 3, position(0)));
                assertNotNull(awaitMsg(web, 0x0200, "w8-dev-1", 3000));
                assertNotNull(awaitMsg(web, 34952, "w8-veh-1", 3000)); // the monitor's first status, sent to every client

                JSONObject head = new JSONObject();
                head.put("msgID", 0x8201);
                head.put("mobile", "13808000001");
                head.put("msgSN", 7);
                JSONObject cmd = new JSONObject();
                cmd.put("msgHead", head);
                web.send(0x8201, "w8-dev-1", cmd);
                assertNotNull(awaitFrame(device, 0x8201));

                device.send(t808(0x0001, "13808000001", 4, "0007" + "8201" + "00"));
                assertNotNull(awaitMsg(web, 0x0001, "w8-dev-1", 3000));
            }
        }
    }

    @Test
    public void boundDeviceGetsInWithoutRowAndRemoveAndUnbindUndoIt() throws Exception {
        try (WebPeer web = new WebPeer("w8-client-2")) {
            bind(web, "13808000002", "w8-dev-2", "w8-veh-2", "W8A002");
            try (TestClient device = registerAndAuth("13808000002")) {
                web.send(0x0D09, null, "w8-dev-2");
                assertTrue(device.isClosedByPeer(3000));
            }
            assertEquals(1, (int) awaitBinding("13808000002", true).getInteger("bindStatus"));

            JSONObject unbound = new JSONObject();
            unbound.put("identification", "13808000002");
            web.send(0x0DFF, null, unbound);
            assertNull(awaitBinding("13808000002", false));
            try (TestClient device = new TestClient(T808_2013_PORT)) {
                device.send(t808(0x0100, "13808000002", 1, register("W8A002")));
                byte[] ack = frames(device.read(3000)).get(0);
                assertEquals(0x8100, msgId(ack));
                assertEquals(4, ack[14]); // result: not registered
            }
        }
    }

    @Test
    public void reloadTakesTheRegistryBackFromTheDatabase() throws Exception {
        try (WebPeer web = new WebPeer("w8-client-3")) {
            bind(web, "13808000003", "w8-dev-3", "w8-veh-3", "W8A003");
            awaitBinding("13808000003", true);
            bindVehicle("W8A004", "W8D004", "1", "13808000004");
            web.send(0x0FFF, null, null);
            assertNotNull(awaitBinding("13808000004", true));
            assertNull(awaitBinding("13808000003", false));
        }
    }

    @Test
    public void subscriptionsChooseWhichPositionsAndAlarmsAreSent() throws Exception {
        try (WebPeer watcher = new WebPeer("w8-client-4"); WebPeer other = new WebPeer("w8-client-5")) {
            bind(watcher, "13808000005", "w8-dev-5", "w8-veh-5", "W8A005");
            watcher.send(0x0C08, null, Arrays.asList("1_w8-dev-5"));
            watcher.send(0x0C0A, null, JSON.parseObject("{\"3_w8-dev-5\":\"{\\\"2\\\":[\\\"2\\\"]}\"}"));
            try (TestClient device = registerAndAuth("13808000005")) {
                device.send(t808(0x0200, "13808000005", 3, position(4))); // alarm bit 2
                JSONObject body = awaitMsg(watcher, 0x0200, "w8-dev-5", 3000).getJSONObject("data").getJSONObject("msgBody");
                assertEquals("2,", body.getString("globalAlarmSet"));
                assertEquals("", body.getString("pushAlarmSet"));
                assertNull(awaitMsg(other, 0x0200, "w8-dev-5", 500));

                watcher.send(0x0D0A, null, "3_w8-dev-5");
                Thread.sleep(200); // the web link and the device port run on their own threads
                device.send(t808(0x0200, "13808000005", 4, position(4)));
                body = awaitMsg(watcher, 0x0200, "w8-dev-5", 3000).getJSONObject("data").getJSONObject("msgBody");
                assertEquals("", body.getString("globalAlarmSet"));

                watcher.send(0x0D08, null, Arrays.asList("1_w8-dev-5"));
                Thread.sleep(200);
                device.send(t808(0x0200, "13808000005", 5, position(0)));
                assertNull(awaitMsg(watcher, 0x0200, "w8-dev-5", 800));
            }
        }
    }

    @Test
    public void repliesForTheStandbyAndAsoHandlersAreCachedInRedis() throws Exception {
        try (WebPeer web = new WebPeer("w8-client-6")) {
            web.send(0xF38103, null, JSON.parseObject("{\"msgHead\":{\"msgID\":33027,\"mobile\":\"13808000006\"},\"msgBody\":{\"x\":1}}"));
            web.send(0xA8920A, null, JSON.parseObject("{\"msgHead\":{\"msgID\":35072,\"mobile\":\"13808000006\"},\"msgBody\":{\"y\":2}}"));
            JSONObject f3 = JSON.parseObject(awaitRedis("F3_13808000006_8103"));
            assertEquals(0xF38103, (int) f3.getJSONObject("desc").getInteger("msgID"));
            assertEquals(1, (int) f3.getJSONObject("data").getJSONObject("msgBody").getInteger("x"));
            JSONObject aso = JSON.parseObject(awaitRedis("ASO_13808000006_8900_020A"));
            assertEquals(2, (int) aso.getJSONObject("data").getJSONObject("msgBody").getInteger("y"));
        }
    }

    @Test
    public void accessPlatformOpensASuperiorWhoseDevicesTakeCommandsByMobile() throws Exception {
        try (WebPeer web = new WebPeer("w8-client-7")) {
            bind(web, "13808000007", "w8-dev-7", "w8-veh-7", "W8A007");
            web.send(0x20AA, null, JSON.parseObject("{\"ip\":\"127.0.0.1\",\"type\":2,\"status\":1}"));
            try (TestClient superior = awaitOpenLink(SUPERIOR_RECEIVE_PORT)) {
                superior.send(t808(0x0100, "13808000007", 1, register("W8A007")));
                byte[] ack = frames(superior.read(3000)).get(0);
                assertEquals(0x8100, msgId(ack));
                JSONObject cmd = JSON.parseObject("{\"msgHead\":{\"msgID\":33281,\"mobile\":\"13808000007\",\"msgSN\":9}}");
                web.send(0x8201, null, cmd); // no device id: sent by the mobile
                List<byte[]> down = frames(superior.read(3000));
                assertEquals(1, down.size());
                assertEquals(0x8201, msgId(down.get(0)));

                superior.send(t808(0x0102, "13808000007", 2, toHex(Arrays.copyOfRange(ack, 15, ack.length - 1))));
                assertEquals(0x8001, msgId(frames(superior.read(3000)).get(0)));
                web.send(0x8201, "w8-dev-7", cmd); // by device id, and only once
                down = frames(superior.read(3000));
                assertEquals(1, down.size());
                assertEquals(0x8201, msgId(down.get(0)));

                web.send(0x20BB, null, JSON.parseObject("{\"ip\":\"127.0.0.1\",\"type\":2,\"status\":0}"));
                assertTrue(superior.isClosedByPeer(3000));
            }
            try (TestClient refused = new TestClient(SUPERIOR_RECEIVE_PORT)) {
                assertTrue(refused.isClosedByPeer(3000));
            }
        }
    }

    @Test
    public void linkSurvivesEarlyAndMalformedMessagesAndFramesByTheLength() throws Exception {
        try (TestClient raw = new TestClient(17013)) {
            ByteArrayOutputStream two = new ByteArrayOutputStream();
            two.write(frame("{\"desc\":{\"msgID\":3080},\"data\":[\"1_w8-none\"]}")); // subscribe before 0x0C07
            two.write(frame("{\"desc\":{\"msgID\":"));
            raw.send(two.toByteArray());
            byte[] reg = frame("{\"desc\":{\"msgID\":3079},\"data\":\"w8-late\"}");
            raw.send(Arrays.copyOfRange(reg, 0, 10));
            Thread.sleep(100);
            raw.send(Arrays.copyOfRange(reg, 10, reg.length));
            assertEquals(true, awaitClient("w8-late").getBoolean("alive"));
        }
    }

    @Test
    public void reconnectUnderTheSameNameKeepsTheNewLinkListed() throws Exception {
        WebPeer first = new WebPeer("w8-again");
        String firstAddress = awaitClient("w8-again").getString("address");
        try (WebPeer second = new WebPeer("w8-again")) {
            long end = System.currentTimeMillis() + 3000;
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

    private void bind(WebPeer web, String sim, String deviceId, String monitorId, String plate) throws Exception {
        JSONObject monitor = new JSONObject();
        monitor.put("monitorId", monitorId);
        monitor.put("monitorName", plate);
        monitor.put("deviceId", deviceId);
        monitor.put("deviceNumber", "D" + sim.substring(4));
        monitor.put("simcardNumber", sim);
        monitor.put("deviceType", "1");
        monitor.put("monitorType", 0);
        monitor.put("plateColor", "2");
        JSONObject bind = new JSONObject();
        bind.put("identification", sim);
        bind.put("deviceId", deviceId);
        bind.put("deviceType", "1");
        bind.put("authCode", "auth" + sim);
        bind.put("monitorInfo", monitor);
        web.send(0x0CFF, null, bind);
        awaitBinding(sim, true);
    }

    /** The next push with this desc.msgID among those whose text holds the given part; earlier ones are dropped. */
    private static JSONObject awaitMsg(WebPeer web, int msgId, String part, int timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            JSONObject m = web.await(part, (int) Math.max(1, end - System.currentTimeMillis()));
            if (m != null && m.getJSONObject("desc") != null && Integer.valueOf(msgId).equals(m.getJSONObject("desc").getInteger("msgID"))) {
                return m;
            }
        }
        return null;
    }

    private JSONObject serverInfo(int key, String value) throws Exception {
        String text = mvc.perform(post("/serverInfo.do").param("key", String.valueOf(key)).param("value", value == null ? "" : value))
            .andReturn().getResponse().getContentAsString();
        return JSON.parseObject(text);
    }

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
        while ((devices != null) != bound && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            devices = serverInfo(1, value).getJSONObject("devices");
        }
        return devices;
    }

    private String awaitRedis(String key) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        String value = redisHelper.get(key, 5);
        while ((value == null || value.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            value = redisHelper.get(key, 5);
        }
        assertNotNull("redis db5 " + key, value);
        return value;
    }

    private static byte[] frame(String json) {
        byte[] body = json.getBytes(GBK);
        return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
    }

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

    private static TestClient registerAndAuth(String sim) throws Exception {
        TestClient device = new TestClient(T808_2013_PORT);
        device.send(t808(0x0100, sim, 1, register("W8")));
        byte[] ack = frames(device.read(3000)).get(0);
        assertEquals(0x8100, msgId(ack));
        assertEquals(0, ack[14]);
        String authCode = new String(Arrays.copyOfRange(ack, 15, ack.length - 1), GBK);
        device.send(t808(0x0102, sim, 2, toHex(authCode.getBytes(GBK))));
        byte[] authAck = frames(device.read(3000)).get(0);
        assertEquals(0x8001, msgId(authAck));
        assertEquals(0, authAck[16]);
        return device;
    }

    private static String register(String plate) {
        return "0000" + "0000" + toHex("W8MK0".getBytes(GBK)) + toHex(Arrays.copyOf("W8MODEL".getBytes(GBK), 20))
            + toHex("W8TERM1".getBytes(GBK)) + "02" + toHex(plate.getBytes(GBK));
    }

    private static String position(int alarm) {
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        return String.format("%08x", alarm) + "00000002" + "01d164a0" + "06d01460" + "0032" + "003c" + "005a" + time;
    }

    /** Reads what the gateway sends until a frame with this message id comes (other frames are dropped). */
    private static byte[] awaitFrame(TestClient peer, int msgId) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            byte[] in = peer.read(500);
            if (in.length > 0) {
                for (byte[] f : frames(in)) {
                    if (msgId(f) == msgId) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    private static int msgId(byte[] frame) {
        return ((frame[0] & 0xff) << 8) | (frame[1] & 0xff);
    }

    /** One escaped 808-2013 frame: 7E head body check 7E. */
    private static byte[] t808(int msgId, String sim, int sn, String bodyHex) {
        byte[] body = hex(bodyHex);
        ByteBuffer b = ByteBuffer.allocate(12 + body.length + 1);
        b.putShort((short) msgId).putShort((short) body.length).put(hex(String.format("%12s", sim).replace(' ', '0')))
            .putShort((short) sn).put(body);
        byte check = 0;
        for (int i = 0; i < b.position(); i++) {
            check ^= b.get(i);
        }
        b.put(check);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7e);
        for (byte x : b.array()) {
            if (x == 0x7e || x == 0x7d) {
                out.write(0x7d);
                out.write(x == 0x7e ? 0x02 : 0x01);
            } else {
                out.write(x);
            }
        }
        out.write(0x7e);
        return out.toByteArray();
    }

    /** The unescaped frames (head, body, check) in what the gateway sent. */
    private static List<byte[]> frames(byte[] in) {
        List<byte[]> list = new ArrayList<>();
        ByteArrayOutputStream cur = null;
        for (int i = 0; i < in.length; i++) {
            if (in[i] == 0x7e) {
                if (cur != null && cur.size() > 0) {
                    list.add(cur.toByteArray());
                    cur = null;
                } else {
                    cur = new ByteArrayOutputStream();
                }
            } else if (cur != null) {
                if (in[i] == 0x7d && i + 1 < in.length) {
                    cur.write(in[++i] == 0x02 ? 0x7e : 0x7d);
                } else {
                    cur.write(in[i]);
                }
            }
        }
        assertFalse("no 808 frame came", list.isEmpty());
        return list;
    }
}
