package com.zw.handle.f3;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zw.GatewayTestBase;
import com.zw.component.RedisHelper;
import com.zw.handle.RegisterManager;
import com.zw.handle.t808.T808Frame;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** F3 standby devices on f3standby.port, SIMs bound as device type "10". */
public class F3StandbyTest extends GatewayTestBase {
    private static final int F3_PORT = 17006;
    private static final String[] SIMS = {"14917006001", "14917006002", "14917006003"};
    private static final String UNBOUND_SIM = "14917006099";
    private static boolean bound;
    private static HttpServer positioning;

    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private RedisHelper redisHelper;

    /** Stands in for the cell positioning service on gould.map.url: every cell is at 116.397128,39.916527. */
    @BeforeClass
    public static void startPositioning() throws Exception {
        positioning = HttpServer.create(new InetSocketAddress("127.0.0.1", 17020), 0);
        positioning.createContext("/position", exchange -> {
            byte[] body = "{\"status\":\"1\",\"result\":{\"type\":\"4\",\"location\":\"116.397128,39.916527\"}}"
                .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        positioning.start();
    }

    @AfterClass
    public static void stopPositioning() {
        positioning.stop(0);
    }

    @Before
    public void bindOnce() {
        if (!bound) {
            unbindEarlierRuns();
            for (int i = 0; i < SIMS.length; i++) {
                bindVehicle("F3-" + i, "F3DEV" + i, "10", SIMS[i]);
            }
            registerManager.updateRegisterTable();
            bound = true;
        }
    }

    /** Drops the bindings that an earlier run against the same database left for these SIMs. */
    private void unbindEarlierRuns() {
        mysqlJdbcTemplate.update("DELETE c FROM zw_m_config c JOIN zw_m_sim_card_info s ON s.id = c.sim_card_id "
            + "WHERE s.simcard_number LIKE '149170060%'");
        mysqlJdbcTemplate.update("DELETE FROM zw_m_sim_card_info WHERE simcard_number LIKE '149170060%'");
    }

    private String deviceId(String sim) {
        return mysqlJdbcTemplate.queryForObject("SELECT d.id FROM zw_m_device_info d JOIN zw_m_config c ON c.device_id = d.id "
            + "JOIN zw_m_sim_card_info s ON s.id = c.sim_card_id WHERE s.simcard_number = ?", String.class, sim);
    }

    /** The 28-byte location block (30.5N 114.3E, status 0 = no GPS fix, current time) plus the given extra bytes. */
    private static byte[] location(String extra) {
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        return hex("00000000 00000000 01D164A0 06D01460 0032 025D 005A" + time + extra);
    }

    /** F3 block with one LBS item (status 0) carrying one cell. */
    private static final String LBS_ONE_CELL = "F3 01 08 24 01 00000000 00 00 000000 00 01"
        + " 01CC 0000 18D8 6141 0000 0000 20 0000 0000 00 00 0000 00 00 00";

    private static List<T808Frame> exchange(TestClient device, int msgId, String sim, int sn, byte[] body) throws Exception {
        device.send(T808Frame.build(msgId, sim, sn, body));
        return T808Frame.parse(device.read(3000));
    }

    private static void assertAck(T808Frame ack, int sn, int msgId, int result) {
        assertNotNull("0x8001 expected", ack);
        assertEquals(sn, ack.word(0));
        assertEquals(msgId, ack.word(2));
        assertEquals(result, ack.body[4] & 0xFF);
    }

    private static JSONObject cached8103(String sim, int sn) {
        JSONObject head = new JSONObject();
        head.put("msgID", 0x8103);
        head.put("mobile", sim);
        head.put("msgSN", sn);
        JSONObject item = new JSONObject();
        item.put("paramId", 0x0001);
        item.put("paramLength", 4);
        item.put("paramValue", 30);
        JSONObject body = new JSONObject();
        body.put("parametersCount", 1);
        body.put("paramItems", Arrays.asList(item));
        JSONObject data = new JSONObject();
        data.put("msgHead", head);
        data.put("msgBody", body);
        return data;
    }

    /** The next web message about the device with the given desc.msgID, skipping others. */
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

    private void awaitRedis(String key, boolean present) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (redisHelper.isContainsKey(key, 5) != present && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(key, present, redisHelper.isContainsKey(key, 5));
    }

    @Test
    public void locationIsAckedAndPositionedAndACachedParameterSetIsDeliveredUntilAcked() throws Exception {
        String sim = SIMS[0];
        String deviceId = deviceId(sim);
        String key = "F3_" + sim + "_8103";
        try (WebPeer web = new WebPeer("f3-web-0");
             TestClient device = new TestClient(F3_PORT)) {
            web.send(0x0C08, null, Arrays.asList("1_" + deviceId));

            List<T808Frame> in = exchange(device, 0x0200, sim, 1, location(LBS_ONE_CELL));
            assertAck(T808Frame.find(in, 0x8001), 1, 0x0200, 0);
            JSONObject pushed = awaitMsg(web, deviceId, 0x0200);
            assertNotNull("position pushed to the web", pushed);
            JSONObject position = pushed.getJSONObject("data").getJSONObject("msgBody");
            assertEquals(39.916527, position.getDoubleValue("latitude"), 1e-6);
            assertEquals(116.397128, position.getDoubleValue("longitude"), 1e-6);

            web.send(0xF38103, deviceId, cached8103(sim, 7));
            awaitRedis(key, true);
            in = exchange(device, 0x0200, sim, 2, location(""));
            assertAck(T808Frame.find(in, 0x8001), 2, 0x0200, 255);
            T808Frame setParam = T808Frame.find(in, 0x8103);
            assertNotNull("cached 0x8103 re-sent", setParam);
            assertEquals(7, setParam.sn);
            assertEquals("0100000001040000001e", toHex(setParam.body));

            device.send(T808Frame.build(0x0001, sim, 3, hex("0007 8103 00")));
            assertNotNull("the device's answer reaches the web", awaitMsg(web, deviceId, 0x0001));
            awaitRedis(key, false);
        }
    }

    @Test
    public void anAnswerWithAnotherSerialKeepsTheCachedCommand() throws Exception {
        String sim = SIMS[1];
        String key = "F3_" + sim + "_8103";
        try (WebPeer web = new WebPeer("f3-web-1");
             TestClient device = new TestClient(F3_PORT)) {
            assertAck(T808Frame.find(exchange(device, 0x0200, sim, 1, location("")), 0x8001), 1, 0x0200, 0);
            web.send(0xF38103, deviceId(sim), cached8103(sim, 9));
            awaitRedis(key, true);

            device.send(T808Frame.build(0x0001, sim, 2, hex("0008 8103 00")));
            List<T808Frame> in = exchange(device, 0x0200, sim, 3, location(""));
            assertAck(T808Frame.find(in, 0x8001), 3, 0x0200, 255);
            assertTrue(redisHelper.isContainsKey(key, 5));
            redisHelper.del(key, 5);
        }
    }

    @Test
    public void framesThatCannotBeServedGetNoAnswer() throws Exception {
        try (TestClient device = new TestClient(F3_PORT)) {
            device.send(T808Frame.build(0x0200, 29, SIMS[2], 1, location("")));
            assertEquals(0, device.read(1000).length);
            assertFalse(device.isClosedByPeer(100));
        }
        try (TestClient device = new TestClient(F3_PORT)) {
            device.send(T808Frame.build(0x0200, UNBOUND_SIM, 1, location("")));
            assertTrue(device.isClosedByPeer(3000));
        }
    }
}
