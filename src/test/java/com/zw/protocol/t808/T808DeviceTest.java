package com.zw.protocol.t808;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.component.RedisHelper;
import com.zw.domain.device.t808.T808Device;
import com.zw.handle.DeviceManager;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.zw.T808TestDevice.authCode;
import static com.zw.T808TestDevice.body;
import static com.zw.T808TestDevice.frame;
import static com.zw.T808TestDevice.frames;
import static com.zw.T808TestDevice.msgId;
import static com.zw.T808TestDevice.registerBody;
import static com.zw.T808TestDevice.word;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * JT/T 808 devices on the 2013 (17001), F3-2013 (17002) and 2011 (17003) ports: SIMs bound as device type "1",
 * or "0" on the 2011 port.
 */
public class T808DeviceTest extends GatewayTestBase {
    private static final int PORT_2013 = 17001;
    private static final int PORT_F3 = 17002;
    private static final int PORT_2011 = 17003;
    private static final Charset GBK = Charset.forName("GBK");
    /** SIM -> device type; each test uses its own SIMs. */
    private static final String[][] SIMS = {
        {"13806000001", "1"}, {"13806000002", "1"}, {"13806000003", "1"}, {"13806000004", "1"}, {"13806000005", "1"},
        {"13806000006", "1"}, {"13806000007", "1"}, {"13806000008", "0"}, {"13806000009", "1"}, {"13806000010", "1"},
        {"13806000011", "1"}, {"13806000012", "1"}, {"13806000013", "0"}};
    private static final String UNBOUND_SIM = "13806000099";
    private static final String PLATE = "冀AE380X";
    private static boolean bound;
    @ClassRule
    public static final ZmqPeer zmq = new ZmqPeer();

    @Autowired
    private DeviceManager deviceManager;
    @Autowired
    private RedisHelper redisHelper;

    @Before
    public void bindOnce() {
        if (!bound) {
            mysqlJdbcTemplate.update("DELETE FROM zw_m_unknow_device WHERE unique_number = ?", UNBOUND_SIM); // an earlier run's
            for (String[] sim : SIMS) {
                bindVehicle("T8-" + sim[0].substring(7), "T8D" + sim[0].substring(5), sim[1], sim[0]);
            }
            registerManager.updateRegisterTable();
            bound = true;
        }
    }

    // ---- jobs ----

    @Test
    public void registerAnswersAnAuthCodeAndAnUnboundSimGetsResult4AndAnUnknownRecord() throws Exception {
        try (TestClient device = new TestClient(PORT_2013)) {
            device.send(frame(0x0100, "13806000001", 0x0E47, registerBody(PLATE, "S600001")));
            byte[] ack = single(device.read(3000), 0x8100);
            assertEquals("0e47", toHex(Arrays.copyOfRange(body(ack), 0, 2)));
            assertEquals(0, body(ack)[2]);
            assertTrue(body(ack).length > 3);
        }
        try (TestClient stranger = new TestClient(PORT_2013)) {
            stranger.send(frame(0x0100, UNBOUND_SIM, 1, registerBody(PLATE, "S600099")));
            byte[] ack = single(stranger.read(3000), 0x8100);
            assertArrayEquals(hex("000104"), body(ack));
            long end = System.currentTimeMillis() + 5000;
            List<String> rows;
            do {
                Thread.sleep(100);
                rows = mysqlJdbcTemplate.queryForList("SELECT device_id FROM zw_m_unknow_device WHERE unique_number = ?",
                    String.class, UNBOUND_SIM);
            } while (rows.isEmpty() && System.currentTimeMillis() < end);
            assertEquals(Arrays.asList("S600099"), rows);
        }
    }

    @Test
    public void authWithTheCodeBringsTheDeviceOnlineAndAWrongCodeGetsResult1() throws Exception {
        String sim = "13806000002";
        try (WebPeer web = new WebPeer("t808-auth"); TestClient device = new TestClient(PORT_2013)) {
            device.send(frame(0x0100, sim, 1, registerBody(PLATE, "S600002")));
            String code = authCode(body(single(device.read(3000), 0x8100)));

            device.send(frame(0x0102, sim, 2, "WRONG".getBytes(GBK)));
            assertArrayEquals(hex("0002010201"), body(single(device.read(3000), 0x8001)));
            assertFalse(((T808Device) deviceManager.getDeviceByDeviceId(deviceIdOf(sim))).isAuth());

            device.send(frame(0x0102, sim, 3, code.getBytes(GBK)));
            assertArrayEquals(hex("0003010200"), body(single(device.read(3000), 0x8001)));
            assertTrue(((T808Device) deviceManager.getDeviceByDeviceId(deviceIdOf(sim))).isAuth());
            assertNotNull(web.await(0x0102, deviceIdOf(sim), 3000));
        }
    }

    @Test
    public void heartbeatIsAckedAndAnUnauthenticatedChannelIsClosed() throws Exception {
        try (TestClient device = online(PORT_2013, "13806000003")) {
            device.send(frame(0x0002, "13806000003", 0x0E49, ""));
            List<byte[]> out = frames(device.read(3000));
            assertEquals(0x8001, msgId(out.get(0)));
            assertArrayEquals(hex("0e49000200"), body(out.get(0)));
        }
        try (TestClient stranger = new TestClient(PORT_2013)) {
            stranger.send(frame(0x0002, "13806000003", 9, ""));
            stranger.read(3000);
            assertTrue(stranger.isClosedByPeer(1000));
        }
    }

    @Test
    public void locationIsAckedCachedQueuedAndPushedWithAlarmAndFutureTimeRules() throws Exception {
        String sim = "13806000004";
        String deviceId = deviceIdOf(sim);
        String vehicleId = vehicleId(sim);
        try (WebPeer web = new WebPeer("t808-loc", "1_" + deviceId); TestClient device = online(PORT_2013, sim)) {
            device.send(frame(0x0200, sim, 3, position(0, 0, "")));
            assertArrayEquals(hex("0003020000"), body(single(device.read(3000), 0x8001)));
            JSONObject pushed = web.await(0x0200, deviceId, 3000).getJSONObject("data").getJSONObject("msgBody");
            assertEquals(60.5, pushed.getDoubleValue("gpsSpeed"), 0.001);
            assertEquals(1234.5, pushed.getDoubleValue("gpsMileage"), 0.001);
            assertNotNull(zmq.await(vehicleId, 5000));
            JSONObject cached = JSON.parseObject(awaitRedis(vehicleId + "-location", 7, ""));
            assertEquals(60.5, cached.getJSONObject("data").getJSONObject("msgBody").getDoubleValue("gpsSpeed"), 0.001);
            awaitRedis(vehicleId + "-vehiclestatus", 0, "\"vehicleStatus\":10");

            device.send(frame(0x0200, sim, 4, position(1, 0, "")));
            assertArrayEquals(hex("0004020004"), body(single(device.read(3000), 0x8001)));

            device.send(frame(0x0200, sim, 5, position(0, 11 * 60, "")));
            assertArrayEquals(hex("0005020000"), body(single(device.read(3000), 0x8001)));
            awaitRedis(vehicleId + "-vehiclestatus", 0, "\"vehicleStatus\":11");
        }
    }

    @Test
    public void batchIsAckedOnceAndEachItemHandledAsALocation() throws Exception {
        String sim = "13806000005";
        String vehicleId = vehicleId(sim);
        try (TestClient device = online(PORT_2013, sim)) {
            String first = position(0, -30, "");
            String second = position(0, 0, "");
            String batch = "0002" + "00" + String.format("%04x", first.length() / 2) + first
                + String.format("%04x", second.length() / 2) + second;
            device.send(frame(0x0704, sim, 3, batch));
            List<byte[]> out = frames(device.read(3000));
            assertEquals(1, out.size());
            assertArrayEquals(hex("0003070400"), body(out.get(0)));
            String firstTime = first.substring(44, 56);
            String secondTime = second.substring(44, 56);
            List<String> times = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                JSONObject queued = zmq.await(vehicleId, 5000);
                assertNotNull(queued);
                times.add(queued.getJSONObject("data").getJSONObject("msgBody").getString("gpsTime"));
            }
            assertTrue(times.contains(firstTime) && times.contains(secondTime));
        }
    }

    @Test
    public void multiPacketMediaIsAnsweredAfterTheLastPacketAndAMissingPacketIsRequested() throws Exception {
        String sim = "13806000006";
        try (TestClient device = online(PORT_2013, sim)) {
            String media = "00000007" + "00" + "00" + "00" + "01" + position(0, 0, "").substring(0, 56) + "ffd8" + repeat("41", 50);
            device.send(packet(0x0801, sim, 10, "00020001" + media.substring(0, 80)));
            assertArrayEquals(hex("000a080100"), body(single(device.read(3000), 0x8001)));
            device.send(packet(0x0801, sim, 11, "00020002" + media.substring(80)));
            List<byte[]> out = frames(device.read(3000));
            assertEquals(0x8800, msgId(out.get(0)));
            assertArrayEquals(hex("0000000700"), body(out.get(0)));
            assertEquals(0x8001, msgId(out.get(1)));
            assertArrayEquals(hex("000b080100"), body(out.get(1)));

            String other = "00000008" + media.substring(8);
            device.send(packet(0x0801, sim, 20, "00030001" + other.substring(0, 60)));
            device.read(1000);
            device.send(packet(0x0801, sim, 22, "00030003" + other.substring(120)));
            out = frames(device.read(3000));
            assertEquals(0x8003, msgId(out.get(0)));
            assertArrayEquals(hex("0014" + "01" + "0002"), body(out.get(0)));

            device.send(packet(0x0801, sim, 23, "00030002" + other.substring(60, 120)));
            out = frames(device.read(3000));
            assertEquals(0x8800, msgId(out.get(0)));
            assertArrayEquals(hex("0000000800"), body(out.get(0)));
        }
    }

    @Test
    public void textFromTheWebReachesTheDeviceEscapedAndALongOneInPackets() throws Exception {
        String sim = "13806000007";
        try (WebPeer web = new WebPeer("t808-down"); TestClient device = online(PORT_2013, sim)) {
            web.send(0x8300, deviceIdOf(sim), t808Command(0x8300, sim, "{\"sign\":1,\"txt\":\"a~}b\"}"));
            byte[] raw = device.read(3000);
            assertTrue(toHex(raw), toHex(raw).contains("617d027d0162"));
            int flags = 0;
            for (byte b : raw) {
                flags += b == 0x7e ? 1 : 0;
            }
            assertEquals(2, flags);
            byte[] text = single(raw, 0x8300);
            assertArrayEquals(hex("01617e7d62"), body(text));

            String longText = repeat("x", 1200);
            web.send(0x8300, deviceIdOf(sim), t808Command(0x8300, sim, "{\"sign\":1,\"txt\":\"" + longText + "\"}"));
            List<byte[]> parts = frames(device.read(3000));
            assertEquals(2, parts.size());
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (int i = 0; i < 2; i++) {
                byte[] part = parts.get(i);
                assertEquals(0x8300, msgId(part));
                assertEquals(0x2000, word(part, 2) & 0x2000);
                assertEquals(2, word(part, 12));
                assertEquals(i + 1, word(part, 14));
                joined.write(body(part));
            }
            assertEquals(1000, body(parts.get(0)).length);
            assertArrayEquals(("\u0001" + longText).getBytes(GBK), joined.toByteArray());
        }
    }

    @Test
    public void port2011TakesType0SimsAndSendsTheAreaAndEventLayoutsOf2011() throws Exception {
        String sim = "13806000008";
        try (TestClient wrongType = new TestClient(PORT_2011)) {
            wrongType.send(frame(0x0100, "13806000009", 1, registerBody(PLATE, "S600009")));
            assertEquals(4, body(single(wrongType.read(3000), 0x8100))[2]);
        }
        try (WebPeer web = new WebPeer("t808-2011", "1_" + deviceIdOf(sim)); TestClient device = online(PORT_2011, sim)) {
            device.send(frame(0x0200, sim, 3, position(0, 0, "")));
            assertArrayEquals(hex("0003020000"), body(single(device.read(3000), 0x8001)));
            assertNotNull(web.await(0x0200, deviceIdOf(sim), 3000));

            web.send(0x8600, deviceIdOf(sim), t808Command(0x8600, sim, "{\"setParam\":0,\"areaSum\":1,\"packageSum\":1,"
                + "\"areaParams\":[{\"circleAreaId\":5,\"circleAreaProperty\":0,\"centerLatitude\":30.5,"
                + "\"centerLongitude\":114.5,\"radius\":500}]}"));
            assertArrayEquals(hex("000101" + "00000005" + "0000" + "01d164a0" + "06d321a0" + "000001f4"),
                body(single(device.read(3000), 0x8600)));

            web.send(0x8301, deviceIdOf(sim), t808Command(0x8301, sim, "{\"type\":1,\"eventSum\":1,\"packageSum\":1,"
                + "\"eventList\":[{\"id\":3,\"value\":\"ok\"}]}"));
            assertArrayEquals(hex("010101" + "03" + "02" + "6f6b"), body(single(device.read(3000), 0x8301)));

            web.send(0x8401, deviceIdOf(sim), t808Command(0x8401, sim, "{\"type\":1,\"linkmanSum\":2,\"packageSum\":1,"
                + "\"linkmanList\":[{\"sign\":1,\"mobile\":\"110\",\"linkman\":\"a\"},{\"sign\":2,\"mobile\":\"120\",\"linkman\":\"b\"}]}"));
            assertArrayEquals(hex("010201" + "0103313130" + "0161" + "0203313230" + "0162"), body(single(device.read(3000), 0x8401)));

            device.send(frame(0x0900, sim, 4, "41" + "00000003" + "0003" + "616263"));
            assertArrayEquals(hex("0004090000"), body(single(device.read(3000), 0x8001)));
        }
    }

    @Test
    public void f3PortPushesSensorDataWithItsAlarmsAndParameterAnswers() throws Exception {
        String sim = "13806000010";
        String deviceId = deviceIdOf(sim);
        try (WebPeer web = new WebPeer("t808-f3", "1_" + deviceId, "2_260_" + deviceId);
             TestClient device = online(PORT_F3, sim)) {
            // F3 block of the F3 port: the length byte is the sensor count; one oil sensor (0x41) that took on 12.5
            String oil = "41" + "20" + "00" + "000064" + "00000bb9" + "00000bb9" + "0000007d" + "00000000" + "000003e8"
                + "000001f4" + "00000064";
            device.send(frame(0x0200, sim, 3, position(0, 0, "f3" + "01" + oil)));
            assertArrayEquals(hex("0003020000"), body(single(device.read(3000), 0x8001)));
            JSONObject pushed = web.await(0x0200, deviceId, 3000).getJSONObject("data").getJSONObject("msgBody");
            JSONObject sensor = pushed.getJSONArray("oilMass").getJSONObject(0);
            assertEquals(0x41, sensor.getIntValue("id"));
            assertEquals(100.0, sensor.getDoubleValue("oilMass"), 0.001);
            assertEquals(12.5, sensor.getDoubleValue("add"), 0.001);
            assertTrue(pushed.getString("allPushAlarmSet"), Arrays.asList(pushed.getString("allPushAlarmSet").split(",")).contains("6811"));

            String tank = "0005" + "0001" + "0014" + "0001" + "0000" + repeat("00", 12) + "0064" + "0000" + "0001" + "0001"
                + "03e8" + "01f4" + "0190" + "0000" + "0003" + "000a" + "0003" + "000a" + repeat("00", 10);
            device.send(frame(0x0104, sim, 4, "0009" + "02" + "00000001" + "04" + "0000001e" + "0000f441" + "38" + tank));
            assertArrayEquals(hex("0004010400"), body(single(device.read(3000), 0x8001)));
            JSONArray params = web.await(0x0104, deviceId, 3000).getJSONObject("data").getJSONObject("msgBody")
                .getJSONArray("params");
            assertEquals(30, params.getJSONObject(0).getIntValue("value"));
            JSONObject quantity = params.getJSONObject(1).getJSONObject("value").getJSONObject("oilQuantity");
            assertEquals(1000, quantity.getIntValue("boxLength"));
            assertEquals(10, quantity.getIntValue("seepOilAmountThreshol"));
        }
    }

    // ---- rules the jobs rest on ----

    @Test
    public void framingDropsABadCheckAndAnswersFramesSplitOrJoinedInTheStream() throws Exception {
        String sim = "13806000011";
        try (TestClient device = online(PORT_2013, sim)) {
            byte[] bad = frame(0x0002, sim, 3, "");
            bad[bad.length - 2] ^= 0x01;
            device.send(bad);
            assertEquals(0, device.read(800).length);

            byte[] one = frame(0x0002, sim, 4, "");
            device.send(Arrays.copyOfRange(one, 0, 6));
            Thread.sleep(100);
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            rest.write(Arrays.copyOfRange(one, 6, one.length));
            rest.write(frame(0x0002, sim, 5, ""));
            device.send(rest.toByteArray());
            List<byte[]> out = new ArrayList<>();
            for (byte[] f : frames(device.read(3000))) {
                if (msgId(f) == 0x8001) {
                    out.add(f);
                }
            }
            assertEquals(2, out.size());
            assertArrayEquals(hex("0004000200"), body(out.get(0)));
            assertArrayEquals(hex("0005000200"), body(out.get(1)));

            rest.reset();
            rest.write(new byte[20]);
            rest.write(frame(0x0002, sim, 6, ""));
            device.send(rest.toByteArray());
            assertArrayEquals("bytes before a frame are dropped, the frame answered once", hex("0006000200"),
                body(single(device.read(3000), 0x8001)));
        }
    }

    @Test
    public void logoutIsAckedAndClosesTheChannel() throws Exception {
        String sim = "13806000012";
        try (TestClient device = online(PORT_2013, sim)) {
            device.send(frame(0x0003, sim, 3, ""));
            assertArrayEquals(hex("0003000300"), body(single(device.read(3000), 0x8001)));
            assertTrue(device.isClosedByPeer(3000));
        }
    }

    @Test
    public void positionAnswerOnThe2011PortKeepsItsAttachments() throws Exception {
        String sim = "13806000013";
        String deviceId = deviceIdOf(sim);
        try (WebPeer web = new WebPeer("t808-0201", "2_513_" + deviceId); TestClient device = online(PORT_2011, sim)) {
            device.send(frame(0x0201, sim, 3, "0007" + position(0, 0, "")));
            assertArrayEquals(hex("0003020100"), body(single(device.read(3000), 0x8001)));
            JSONObject answer = web.await(0x0201, deviceId, 3000).getJSONObject("data").getJSONObject("msgBody");
            JSONObject attach = answer.getJSONObject("gpsInfo").getJSONArray("gpsAttachInfoList").getJSONObject(0);
            assertEquals(1234.5, attach.getDoubleValue("mileage"), 0.001);
        }
    }

    // ---- device side ----

    /** Registers, authenticates with the code it was given and returns the open connection. */
    private static TestClient online(int port, String sim) throws Exception {
        TestClient device = new TestClient(port);
        device.send(frame(0x0100, sim, 1, registerBody(PLATE, "S" + sim.substring(5))));
        byte[] ack = single(device.read(3000), 0x8100);
        assertEquals(0, body(ack)[2]);
        device.send(frame(0x0102, sim, 2, authCode(body(ack)).getBytes(GBK)));
        assertArrayEquals(hex("0002010200"), body(single(device.read(3000), 0x8001)));
        return device;
    }

    /**
     * 0x0200 body: the alarm word, status ACC on + fixed, 30.5N 114.3E, 50 m, 60.5 km/h, 90°, the time now plus
     * offsetSeconds, mileage 1234.5 (attachment 01), then the given attachments.
     */
    private static String position(long alarm, int offsetSeconds, String attachments) {
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date(System.currentTimeMillis() + offsetSeconds * 1000L));
        return String.format("%08x", alarm) + "00000003" + "01d164a0" + "06d01460" + "0032" + "025d" + "005a" + time
            + "0104" + "00003039" + attachments;
    }

    /** One packet of a long message: the body starts with the packet sum and number, and the head says so. */
    private static byte[] packet(int msgId, String sim, int sn, String bodyHex) {
        byte[] body = hex(bodyHex);
        return frame(msgId, 0x2000 | (body.length - 4), sim, sn, body);
    }

    /** The one frame that came, which must have the given message ID. */
    private static byte[] single(byte[] in, int msgId) {
        List<byte[]> list = frames(in);
        assertEquals(1, list.size());
        assertEquals(msgId, msgId(list.get(0)));
        return list.get(0);
    }

    // ---- registry, web and redis side ----

    private String vehicleId(String sim) {
        return mysqlJdbcTemplate.queryForObject("SELECT c.vehicle_id FROM zw_m_config c JOIN zw_m_sim_card_info s ON s.id = c.sim_card_id"
            + " WHERE s.simcard_number = ?", String.class, sim);
    }

    private static JSONObject t808Command(int msgId, String sim, String body) {
        JSONObject head = new JSONObject();
        head.put("msgID", msgId);
        head.put("mobile", sim);
        head.put("msgSN", 5);
        JSONObject data = new JSONObject();
        data.put("msgHead", head);
        data.put("msgBody", JSON.parseObject(body));
        return data;
    }

    /** Polls the redis key until its value holds the given part; returns the value. */
    private String awaitRedis(String key, int db, String part) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        String value = redisHelper.get(key, db);
        while ((value == null || !value.contains(part)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            value = redisHelper.get(key, db);
        }
        assertNotNull("redis db" + db + " " + key, value);
        assertTrue(value, value.contains(part));
        return value;
    }
}
