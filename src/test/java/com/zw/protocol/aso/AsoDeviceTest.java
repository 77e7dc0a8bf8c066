/*
 * Drives ASO devices over TCP port 17007 using 808 frames and checks what the gateway sends back
 * and forwards. Before each test three SIMs are bound as device type "9". On the class's first
 * test, their cached 0x8900 downlinks are also removed from Redis db 5. cacheText has a WebPeer
 * push a text downlink with serial 77 and waits for the gateway to cache it. The tests then check
 * that a location ack carries result 255 and the cached downlink while it is cached, that a 0x0900
 * answer with the matching serial removes it, and that an unbound SIM's connection is closed.
 */
package com.zw.protocol.aso;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.component.RedisHelper;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import static com.zw.T808TestDevice.frame;
import static com.zw.T808TestDevice.frames;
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
    @ClassRule
    public static final ZmqPeer zmq = new ZmqPeer();

    @Autowired
    private RedisHelper redisHelper;

    @Before
    public void bind() {
        // vehicleIds is static and set below, so the clean-up runs only before the first test of
        // the class.
        if (vehicleIds == null) { // the downlinks an earlier run left cached
            for (String sim : SIMS) {
                for (String type : Arrays.asList("021A", "0218", "020A", "0219")) {
                    redisHelper.del("ASO_" + sim + "_8900_" + type, 5);
                }
            }
        }
        // Binding runs before every test, storing the ids for SIMS[0..2] under names "ASO170070"
        // to "ASO170072".
        vehicleIds = bindDevices("ASO", "9", SIMS.length, i -> "ASO17007" + i, i -> SIMS[i]);
    }

    /**
     * Alarm 0, located, 22.5 N 113.9 E, 50 m, 60.0 km/h, heading 90, 2024-01-01 12:00:00, then the FE..E6
     * extension: battery 85 % and version "V1.0".
     */
    private static String gps() {
        // 0x015752A0 is 22500000 and 0x06C9F9E0 is 113900000, that is 22.5 and 113.9 degrees at
        // 1e-6. The speed 0x0258 is 600 tenths of km/h, giving 60.0. The byte 0x55 is the battery
        // value 85.
        return "00000000 00000002 015752A0 06C9F9E0 0032 0258 005A 240101120000 FE 0C E6 02 0001 55 07 0004 56312E30";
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
        // The wait ends after 3 seconds even if the key never appears; the callers' later
        // assertions then fail.
        while (!redisHelper.isContainsKey("ASO_" + sim + "_8900_020A", 5) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void positionIsForwardedAndAcknowledgedWithCachedDownlinks() throws Exception {
        String deviceId = deviceIdOf(SIMS[0]);
        try (WebPeer web = new WebPeer("aso-web-0", "1_" + deviceId);
             TestClient device = new TestClient(ASO_PORT)) {
            device.send(frame(0x0200, SIMS[0], 5, gps()));
            List<byte[]> replies = frames(device.read(3000));
            assertEquals(1, replies.size());
            assertEquals("8001", toHex(replies.get(0)).substring(0, 4));
            // Skipping 24 hex characters skips the 12-byte header. The body is the answered serial
            // 5, the answered id 0200 and result 0, because nothing is cached yet.
            assertEquals("0005" + "0200" + "00", toHex(replies.get(0)).substring(24));

            JSONObject body = web.awaitPosition(deviceId, 3000);
            assertEquals("9", body.getString("protocolType"));
            assertEquals(60.0, body.getDoubleValue("gpsSpeed"), 0);
            assertEquals(85, body.getIntValue("batteryElec"));
            assertEquals(22.5, body.getDoubleValue("latitude"), 0.01);
            // The ZmqPeer rule collects the stream messages, and await picks the one for this
            // vehicle id.
            JSONObject strom = zmq.await(vehicleIds[0], 3000).getJSONObject("data").getJSONObject("msgBody");
            assertEquals(113.9, strom.getDoubleValue("originalLongitude"), 1e-9);

            // With a downlink cached, the result is 255 and the cached 0x8900 follows.
            cacheText(web, SIMS[0]);
            device.send(frame(0x0200, SIMS[0], 6, gps()));
            replies = frames(device.read(3000));
            assertEquals(2, replies.size());
            // With the downlink cached, the ack's result byte becomes ff, that is 255.
            assertEquals("0006" + "0200" + "ff", toHex(replies.get(0)).substring(24));
            String downlink = toHex(replies.get(1));
            assertEquals("8900", downlink.substring(0, 4));
            // Header hex characters 20 to 24 hold the frame's serial field, 0x004D, which is 77 as
            // set by cacheText.
            assertEquals("004d", downlink.substring(20, 24));
            // The body carries the type 020a and ends with 0005 and the five GBK bytes of "hello".
            assertEquals("e68020" + "000a" + "01" + "020a" + "0006" + "0005" + toHex("hello".getBytes(Charset.forName("GBK"))),
                downlink.substring(24));
        }
    }

    @Test
    public void answerToTheCachedDownlinkClearsItAndTellsTheWeb() throws Exception {
        String deviceId = deviceIdOf(SIMS[1]);
        String key = "ASO_" + SIMS[1] + "_8900_020A";
        try (WebPeer web = new WebPeer("aso-web-1");
             TestClient device = new TestClient(ASO_PORT)) {
            cacheText(web, SIMS[1]);
            device.send(frame(0x0200, SIMS[1], 1, gps()));
            // The ack is read and discarded so that later reads see only replies to the 0x0900.
            device.read(3000);

            // Type 1 (report), a report word, the answered serial 77, the answered type 020A, result 0.
            device.send(frame(0x0900, SIMS[1], 2, "E6 0001 0000 004D 020A 00"));
            JSONObject told = web.await(deviceId, 3000);
            // Web messages for other ids are skipped; if a 3-second wait returns null, the loop
            // ends and assertNotNull fails.
            while (told != null && told.getJSONObject("desc").getIntValue("msgID") != 0x0900) {
                told = web.await(deviceId, 3000);
            }
            assertNotNull(told);
            long end = System.currentTimeMillis() + 1000;
            // The key may be deleted only after the web is told, so the check polls for up to a
            // second.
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
            // The general ack for 0x0002 also carries result ff while the downlink stays cached.
            assertEquals("0001" + "0002" + "ff", toHex(replies.get(0)).substring(24));

            // 004E is serial 78, not the cached 77, so the key must survive.
            device.send(frame(0x0900, SIMS[2], 2, "E6 0001 0000 004E 020A 00"));
            device.send(frame(0x0002, SIMS[2], 3, ""));
            // Exactly one frame comes back for the two messages sent.
            assertEquals(1, frames(device.read(3000)).size());
            assertTrue(redisHelper.isContainsKey(key, 5));
        }
        try (TestClient device = new TestClient(ASO_PORT)) {
            device.send(frame(0x0002, UNBOUND, 1, ""));
            // A SIM with no binding gets its connection closed within 3 seconds.
            assertTrue(device.isClosedByPeer(3000));
        }
    }
}
