package com.zw.protocol.kks;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.handle.DeviceManager;
import com.zw.protocol.util.Checksum;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** KKS devices on kks.port (78 78 frames, CRC-16/CCITT-FALSE), numbers bound as device type "6". */
public class KksDeviceTest extends GatewayTestBase {
    private static final int KKS_PORT = 17010;
    private static final String[] NUMBERS = {"0862017010000001", "0862017010000002", "0862017010000003",
        "0862017010000004", "0862017010000005", "0862017010000006"};
    private static final String UNBOUND = "0862017010000099";
    /** The second of the seven cells of lbs() is the only one the positioning stand-in knows. */
    private static final String KNOWN_CELL = "460,0,4660,17767,116.397128,39.916527";
    private String[] vehicleIds;
    @ClassRule
    public static final ZmqPeer zmq = new ZmqPeer();
    @ClassRule
    public static final Positioning positioning = new Positioning(KNOWN_CELL);

    @Autowired
    private DeviceManager deviceManager;

    @Before
    public void bind() {
        vehicleIds = bindDevices("KKS", "6", NUMBERS.length, i -> NUMBERS[i], i -> "1470170100" + i);
    }

    /** 78 78, length, protocol number, body, serial, CRC over length..serial, 0D 0A. */
    private static byte[] frame(int protocol, String body, int serial) {
        byte[] b = hex(body);
        ByteArrayOutputStream checked = new ByteArrayOutputStream();
        checked.write(b.length + 5);
        checked.write(protocol);
        checked.write(b, 0, b.length);
        checked.write(serial >> 8);
        checked.write(serial & 0xFF);
        int crc = Checksum.calculate(checked.toByteArray());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x78);
        out.write(0x78);
        out.write(checked.toByteArray(), 0, checked.size());
        out.write(crc >> 8);
        out.write(crc & 0xFF);
        out.write(0x0D);
        out.write(0x0A);
        return out.toByteArray();
    }

    /** Number, identification 0x0001 and time zone 0x3200, so the device's agreement is 1. */
    private static byte[] login(String number, int serial) {
        return frame(0x01, number + "0001" + "3200", serial);
    }

    private static byte[] heartbeat(int serial) {
        return frame(0x13, "44 06 04 0001", serial);
    }

    /** 2024-01-01 12:00:00, 9 satellites, 39.9 N 116.4 E (raw = degrees x 1.8e6), 60 km/h, located, course 90, one cell. */
    private static String gpsFields() {
        return "240101120000 09 0447E2E0 0C7D0580 3C 105A 01CC 00 1234 004567";
    }

    /** Seven cells (LAC, CI, RSSI) of MCC 460 / MNC 0: only the second is in the stand-in's table. */
    private static byte[] lbs(boolean known, int serial) {
        String second = known ? "1234 004567 30" : "2222 000002 30";
        return frame(0x28, "240101120000 01CC 00 1111 000001 20 " + second
            + " 3333 000003 10 4444 000004 10 5555 000005 10 6666 000006 10 7777 000007 10 00 0001", serial);
    }

    /** The reply carries the platform's own serial (2 on first use); the device's serial 0D 0A must not end the frame. */
    @Test
    public void loginBindsTheDeviceAndIsAnswered() throws Exception {
        try (TestClient device = new TestClient(KKS_PORT)) {
            device.send(login(NUMBERS[0], 0x0D0A));
            assertEquals("7878050100022ff70d0a", toHex(device.read(3000)));
            assertNotNull(deviceManager.getDeviceByDeviceId(deviceIdOf(NUMBERS[0])));
        }
    }

    @Test
    public void heartbeatIsAnsweredAndPushesTheStatus() throws Exception {
        try (WebPeer web = new WebPeer("kks-web-1");
             TestClient device = new TestClient(KKS_PORT)) {
            device.send(login(NUMBERS[1], 1));
            device.read(3000);
            device.send(heartbeat(2));
            byte[] reply = device.read(3000);
            assertEquals("787805130003", toHex(reply).substring(0, 12));
            assertEquals(Checksum.calculate(hex("05130003")), ((reply[6] & 0xFF) << 8) | (reply[7] & 0xFF));
            assertEquals("0d0a", toHex(reply).substring(16));
            assertNotNull(web.await(vehicleIds[1], 3000));
        }
    }

    @Test
    public void gpsGoesToZmqAndWebWithoutReply() throws Exception {
        String deviceId = deviceIdOf(NUMBERS[2]);
        try (WebPeer web = new WebPeer("kks-web-2", "1_" + deviceId);
             TestClient device = new TestClient(KKS_PORT)) {
            device.send(login(NUMBERS[2], 1));
            device.read(3000);

            device.send(frame(0x12, gpsFields(), 2));
            JSONObject strom = zmq.await(vehicleIds[2], 5000);
            assertNotNull(strom);
            assertEquals("6", strom.getJSONObject("desc").getString("protocol"));
            JSONObject located = strom.getJSONObject("data").getJSONObject("msgBody");
            assertEquals(39.9, located.getDoubleValue("originalLatitude"), 1e-6);
            assertEquals(116.4, located.getDoubleValue("originalLongitude"), 1e-6);
            JSONObject body = web.awaitPosition(deviceId, 3000);
            assertEquals(90.0, body.getDoubleValue("direction"), 0);
            assertEquals(60.0, body.getDoubleValue("gpsSpeed"), 0);
            assertEquals(39.9, body.getDoubleValue("latitude"), 0.01);
            assertEquals(116.4, body.getDoubleValue("longitude"), 0.01);

            // 0x22: ACC, mode, supplement and mileage; the device time is shifted by 8 hours.
            device.send(frame(0x22, gpsFields() + " 01 00 00 00003039", 3));
            body = web.awaitPosition(deviceId, 3000);
            assertEquals(12.345, body.getDoubleValue("gpsMileage"), 1e-9);
            assertEquals("240101200000", body.getString("gpsTime"));
            assertEquals(1, body.getIntValue("acc"));
            assertEquals(0, device.read(300).length);
        }
    }

    @Test
    public void lbsIsPositionedByTheLookupService() throws Exception {
        String deviceId = deviceIdOf(NUMBERS[3]);
        try (WebPeer web = new WebPeer("kks-web-3", "1_" + deviceId);
             TestClient device = new TestClient(KKS_PORT)) {
            device.send(login(NUMBERS[3], 1));
            device.read(3000);

            device.send(lbs(true, 2));
            JSONObject body = web.awaitPosition(deviceId, 5000);
            assertEquals(2, body.getIntValue("locationType"));
            assertEquals("6", body.getString("protocolType"));
            assertEquals(39.916527, body.getDoubleValue("latitude"), 1e-9);
            assertEquals(116.397128, body.getDoubleValue("longitude"), 1e-9);
            assertEquals("240101200000", body.getString("gpsTime"));
            assertNotNull(zmq.await(vehicleIds[3], 3000));
        }
    }

    /** Unknown cells give no position, and the link stays up: the next heartbeat is answered. */
    @Test
    public void lbsOfUnknownCellsGivesNoPosition() throws Exception {
        String deviceId = deviceIdOf(NUMBERS[4]);
        try (WebPeer web = new WebPeer("kks-web-4", "1_" + deviceId);
             TestClient device = new TestClient(KKS_PORT)) {
            device.send(login(NUMBERS[4], 1));
            device.read(3000);

            device.send(lbs(false, 2));
            assertNull(web.awaitPosition(deviceId, 1000));
            device.send(heartbeat(3));
            assertEquals("787805130003", toHex(device.read(3000)).substring(0, 12));
        }
    }

    @Test
    public void otherFramesAreDroppedAndUnloggedChannelsClosed() throws Exception {
        // An enclosure alarm is decoded and ignored, a frame with a bad CRC is dropped: no reply, link up.
        try (TestClient device = new TestClient(KKS_PORT)) {
            device.send(login(NUMBERS[5], 1));
            device.read(3000);
            device.send(frame(0x26, "240101120000 09 0447E2E0 0C7D0580 00 105A 09 01CC 00 1234 004567 00 04 04 0001", 2));
            byte[] bad = heartbeat(3);
            bad[bad.length - 3] ^= 1;
            device.send(bad);
            assertEquals(0, device.read(500).length);
            assertFalse(device.isClosedByPeer(100));
        }
        // Bytes without a head tag on a fresh connection wait for a frame: the login after them is answered.
        try (TestClient device = new TestClient(KKS_PORT)) {
            device.send(hex("00 01 02 03 04 05 06 07 08 09"));
            assertFalse(device.isClosedByPeer(500));
            device.send(login(NUMBERS[5], 1));
            assertEquals("78780501", toHex(device.read(3000)).substring(0, 8));
        }
        // A non-login frame on a fresh connection, and the login of an unbound number, close the channel.
        try (TestClient device = new TestClient(KKS_PORT)) {
            device.send(heartbeat(1));
            assertTrue(device.isClosedByPeer(3000));
        }
        try (TestClient device = new TestClient(KKS_PORT)) {
            device.send(login(UNBOUND, 1));
            assertTrue(device.isClosedByPeer(3000));
        }
    }
}
