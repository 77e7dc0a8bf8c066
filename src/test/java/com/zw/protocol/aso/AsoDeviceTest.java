package com.zw.protocol.aso;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.component.RedisHelper;
import com.zw.handle.RegisterManager;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** ASO devices on aso.port (JT/T 808 2013 frames), SIM numbers bound as device type "9". */
public class AsoDeviceTest extends GatewayTestBase {
    private static final int ASO_PORT = 17007;
    private static final String[] SIMS = {"13917007001", "13917007002", "13917007003"};
    private static final String UNBOUND = "13917007099";
    private static String[] vehicleIds;
    private static ZmqPeer zmq;

    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private RedisHelper redisHelper;

    @BeforeClass
    public static void startZmq() {
        zmq = new ZmqPeer();
    }

    @AfterClass
    public static void stopZmq() {
        zmq.close();
    }

    @Before
    public void bindOnce() {
        if (vehicleIds == null) {
            mysqlJdbcTemplate.update("DELETE FROM zw_m_device_info WHERE device_number LIKE 'ASO17007%'");
            String[] ids = new String[SIMS.length];
            for (int i = 0; i < SIMS.length; i++) {
                ids[i] = bindVehicle("ASO-" + i, "ASO17007" + i, "9", SIMS[i]);
                for (String type : Arrays.asList("021A", "0218", "020A", "0219")) {
                    redisHelper.del("ASO_" + SIMS[i] + "_8900_" + type, 5);
                }
            }
            registerManager.updateRegisterTable();
            vehicleIds = ids;
        }
    }

    private String deviceId(String sim) {
        return mysqlJdbcTemplate.queryForObject("SELECT d.id FROM zw_m_device_info d, zw_m_config c, zw_m_sim_card_info s"
            + " WHERE c.device_id = d.id AND c.sim_card_id = s.id AND s.simcard_number = ?", String.class, sim);
    }

    /** 7E, escaped (msgID, body length, SIM as 6 BCD bytes, serial, body, XOR), 7E. */
    private static byte[] frame(int msgId, String sim, int serial, String body) {
        byte[] b = hex(body);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(msgId >> 8);
        raw.write(msgId & 0xFF);
        raw.write(b.length >> 8);
        raw.write(b.length & 0xFF);
        byte[] bcd = hex(String.format("%12s", sim).replace(' ', '0'));
        raw.write(bcd, 0, bcd.length);
        raw.write(serial >> 8);
        raw.write(serial & 0xFF);
        raw.write(b, 0, b.length);
        int xor = 0;
        for (byte x : raw.toByteArray()) {
            xor ^= x & 0xFF;
        }
        raw.write(xor);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        for (byte x : raw.toByteArray()) {
            if (x == 0x7E || x == 0x7D) {
                out.write(0x7D);
                out.write(x == 0x7E ? 2 : 1);
            } else {
                out.write(x);
            }
        }
        out.write(0x7E);
        return out.toByteArray();
    }

    /** The frames in what arrived, unescaped, without the 7E flags and the XOR. */
    private static List<byte[]> frames(byte[] in) {
        List<byte[]> list = new ArrayList<>();
        ByteArrayOutputStream cur = null;
        for (int i = 0; i < in.length; i++) {
            if (in[i] == 0x7E) {
                if (cur != null && cur.size() > 0) {
                    byte[] f = cur.toByteArray();
                    list.add(Arrays.copyOf(f, f.length - 1));
                    cur = null;
                } else {
                    cur = new ByteArrayOutputStream();
                }
            } else if (cur != null) {
                cur.write(in[i] == 0x7D ? (in[++i] == 2 ? 0x7E : 0x7D) : in[i]);
            }
        }
        return list;
    }

    /**
     * Alarm 0, located, 22.5 N 113.9 E, 50 m, 60.0 km/h, heading 90, 2024-01-01 12:00:00, then the FE..E6
     * extension: battery 85 % and version "V1.0".
     */
    private static String gps() {
        return "00000000 00000002 015752A0 06C9F9E0 0032 0258 005A 240101120000 FE 0C E6 02 0001 55 07 0004 56312E30";
    }

    private static JSONObject awaitPosition(WebPeer web, String deviceId, int timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        JSONObject m;
        while ((m = web.await(deviceId, (int) Math.max(1, end - System.currentTimeMillis()))) != null) {
            if (m.getJSONObject("desc") != null && m.getJSONObject("desc").getIntValue("msgID") == 0x0200) {
                return m.getJSONObject("data").getJSONObject("msgBody");
            }
        }
        return null;
    }

    /** A text downlink (type 020A) with serial 77 for the SIM, cached in Redis db5 by the web platform. */
    private void cacheText(WebPeer web, String sim) throws Exception {
        JSONObject head = new JSONObject();
        head.put("msgID", 0x8900);
        head.put("mobile", sim);
        head.put("msgSN", 77);
        JSONObject body = new JSONObject();
        body.put("type", 0x020A);
        body.put("content", "hello");
        JSONObject data = new JSONObject();
        data.put("msgHead", head);
        data.put("msgBody", body);
        web.send(0xA8920A, null, data);
        long end = System.currentTimeMillis() + 3000;
        while (!redisHelper.isContainsKey("ASO_" + sim + "_8900_020A", 5) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void positionIsForwardedAndAcknowledgedWithCachedDownlinks() throws Exception {
        String deviceId = deviceId(SIMS[0]);
        try (WebPeer web = new WebPeer("aso-web-0");
             TestClient device = new TestClient(ASO_PORT)) {
            web.send(0x0C08, null, Arrays.asList("1_" + deviceId));
            device.send(frame(0x0200, SIMS[0], 5, gps()));
            List<byte[]> replies = frames(device.read(3000));
            assertEquals(1, replies.size());
            assertEquals("8001", toHex(replies.get(0)).substring(0, 4));
            assertEquals("0005" + "0200" + "00", toHex(replies.get(0)).substring(24));

            JSONObject body = awaitPosition(web, deviceId, 3000);
            assertEquals("9", body.getString("protocolType"));
            assertEquals(60.0, body.getDoubleValue("gpsSpeed"), 0);
            assertEquals(85, body.getIntValue("batteryElec"));
            assertEquals(22.5, body.getDoubleValue("latitude"), 0.01);
            JSONObject strom = zmq.await(vehicleIds[0], 3000).getJSONObject("data").getJSONObject("msgBody");
            assertEquals(113.9, strom.getDoubleValue("originalLongitude"), 1e-9);

            // With a downlink cached, the result is 255 and the cached 0x8900 follows.
            cacheText(web, SIMS[0]);
            device.send(frame(0x0200, SIMS[0], 6, gps()));
            replies = frames(device.read(3000));
            assertEquals(2, replies.size());
            assertEquals("0006" + "0200" + "ff", toHex(replies.get(0)).substring(24));
            String downlink = toHex(replies.get(1));
            assertEquals("8900", downlink.substring(0, 4));
            assertEquals("004d", downlink.substring(20, 24));
            assertEquals("e68020" + "000a" + "01" + "020a" + "0006" + "0005" + toHex("hello".getBytes(Charset.forName("GBK"))),
                downlink.substring(24));
        }
    }

    @Test
    public void answerToTheCachedDownlinkClearsItAndTellsTheWeb() throws Exception {
        String deviceId = deviceId(SIMS[1]);
        String key = "ASO_" + SIMS[1] + "_8900_020A";
        try (WebPeer web = new WebPeer("aso-web-1");
             TestClient device = new TestClient(ASO_PORT)) {
            cacheText(web, SIMS[1]);
            device.send(frame(0x0200, SIMS[1], 1, gps()));
            device.read(3000);

            // Type 1 (report), a report word, the answered serial 77, the answered type 020A, result 0.
            device.send(frame(0x0900, SIMS[1], 2, "E6 0001 0000 004D 020A 00"));
            JSONObject told = web.await(deviceId, 3000);
            while (told != null && told.getJSONObject("desc").getIntValue("msgID") != 0x0900) {
                told = web.await(deviceId, 3000);
            }
            assertNotNull(told);
            long end = System.currentTimeMillis() + 1000;
            while (redisHelper.isContainsKey(key, 5) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertFalse(redisHelper.isContainsKey(key, 5));
        }
    }

    /** Another serial leaves the cache; other messages get the general ack; an unbound SIM is closed. */
    @Test
    public void otherAnswersAndMessages() throws Exception {
        String key = "ASO_" + SIMS[2] + "_8900_020A";
        try (WebPeer web = new WebPeer("aso-web-2");
             TestClient device = new TestClient(ASO_PORT)) {
            cacheText(web, SIMS[2]);
            device.send(frame(0x0002, SIMS[2], 1, ""));
            List<byte[]> replies = frames(device.read(3000));
            assertEquals("0001" + "0002" + "ff", toHex(replies.get(0)).substring(24));

            device.send(frame(0x0900, SIMS[2], 2, "E6 0001 0000 004E 020A 00"));
            device.send(frame(0x0002, SIMS[2], 3, ""));
            assertEquals(1, frames(device.read(3000)).size());
            assertTrue(redisHelper.isContainsKey(key, 5));
        }
        try (TestClient device = new TestClient(ASO_PORT)) {
            device.send(frame(0x0002, UNBOUND, 1, ""));
            assertTrue(device.isClosedByPeer(3000));
        }
    }
}
