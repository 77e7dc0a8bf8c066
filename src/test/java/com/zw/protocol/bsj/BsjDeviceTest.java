package com.zw.protocol.bsj;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** BSJ devices over UDP on bjs.port (29 29 frames, XOR), SIM-IPs bound as device type "8". */
public class BsjDeviceTest extends GatewayTestBase {
    private static final InetSocketAddress BSJ = new InetSocketAddress("127.0.0.1", 17012);
    /** SIM-IP bytes 10.17.12.i; the registry key is their decimals joined, "101712" + i. */
    private static final int DEVICES = 4;
    private static String[] vehicleIds;
    @ClassRule
    public static final ZmqPeer zmq = new ZmqPeer();
    /** The second cell of cells() and the third access point of wifi() are the only ones the stand-in knows. */
    @ClassRule
    public static final Positioning positioning = new Positioning("460,0,4660,17767,116.397128,39.916527",
        "a1b2c3d4e503,121.473701,31.230416");

    @Before
    public void bind() {
        if (vehicleIds == null) {
            vehicleIds = bindDevices("BSJ", "8", DEVICES, i -> "BSJ17012" + i, i -> "1470170120" + i);
            for (int i = 0; i < DEVICES; i++) {
                mysqlJdbcTemplate.update("UPDATE zw_m_sim_card_info SET fake_ip = ? WHERE simcard_number = ?",
                    "101712" + i, "1470170120" + i);
            }
            registerManager.updateRegisterTable();
        }
    }

    /** 29 29, id, length (SIM-IP + body + XOR + 0D), SIM-IP 10.17.12.device, body, XOR from the head on, 0D. */
    private static byte[] frame(int id, int device, String body) {
        byte[] b = hex(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x29);
        out.write(0x29);
        out.write(id);
        out.write(0);
        out.write(b.length + 6);
        out.write(10);
        out.write(17);
        out.write(12);
        out.write(device);
        out.write(b, 0, b.length);
        int xor = 0;
        for (byte x : out.toByteArray()) {
            xor ^= x & 0xFF;
        }
        out.write(xor);
        out.write(0x0D);
        return out.toByteArray();
    }

    /** The 0x21 answer: 29 29 21 00 05, the frame's XOR, its id, its byte 9, XOR, 0D. */
    private static String reply(byte[] frame) {
        byte[] r = {0x29, 0x29, 0x21, 0, 5, frame[frame.length - 2], frame[2], frame[9], 0, 0x0D};
        for (int i = 0; i < 8; i++) {
            r[8] ^= r[i];
        }
        return toHex(r);
    }

    /**
     * 2024-01-01 12:00:00, 22deg 34.567' N, 113deg 45.678' E (BCD), 60 km/h, heading 90, the antenna byte,
     * mileage 100, states A-D, interval, parking, overspeed, rails, pictures, a skipped byte, sign id.
     */
    private static String gps(String antenna) {
        return "240101120000 02234567 11345678 0060 0090 " + antenna + " 000064 00000000 0000 00 00 00 00 00 00";
    }

    /** A9: MCC 460, MNC 0 and three cells (LAC, CI, RSSI); the stand-in knows only the second. */
    private static String cells() {
        return "0015 00A9 01CC 00 03 1111 0001 20 1234 4567 30 3333 0003 10";
    }

    /** B9: five access points as "mac,rssi" text; the stand-in knows only the third. */
    private static String wifi() {
        return wifi(5, "a1b2c3d4e501,60,a1b2c3d4e502,50,a1b2c3d4e503,40,a1b2c3d4e504,30,a1b2c3d4e505,20");
    }

    private static String wifi(int count, String points) {
        byte[] text = points.getBytes(StandardCharsets.US_ASCII);
        return String.format("%04X 00B9 %02X ", text.length + 3, count) + toHex(text);
    }

    private static byte[] exchange(DatagramSocket socket, byte[] frame) throws Exception {
        socket.send(new DatagramPacket(frame, frame.length, BSJ));
        byte[] buf = new byte[512];
        DatagramPacket in = new DatagramPacket(buf, buf.length);
        socket.receive(in);
        return Arrays.copyOf(buf, in.getLength());
    }

    /** 0x85 gets only the answer: the first position on ZMQ is the 0x80's that follows, then 0x8E's. */
    @Test
    public void positionsAreAnsweredAndForwarded() throws Exception {
        String deviceId = deviceIdOf("BSJ170120");
        try (WebPeer web = new WebPeer("bsj-web-0", "1_" + deviceId);
             DatagramSocket device = new DatagramSocket()) {
            device.setSoTimeout(3000);
            byte[] report = frame(0x85, 0, gps("98"));
            assertEquals(reply(report), toHex(exchange(device, report)));

            byte[] position = frame(0x80, 0, gps("98").replace("0060 0090", "0045 0090"));
            assertEquals(reply(position), toHex(exchange(device, position)));
            JSONObject strom = zmq.await(vehicleIds[0], 5000);
            assertEquals("8", strom.getJSONObject("desc").getString("protocol"));
            JSONObject located = strom.getJSONObject("data").getJSONObject("msgBody");
            assertEquals(45.0, located.getDoubleValue("gpsSpeed"), 0);
            assertEquals(22.5761, located.getDoubleValue("originalLatitude"), 1e-9);
            assertEquals(113.7613, located.getDoubleValue("originalLongitude"), 1e-9);
            JSONObject body = web.awaitPosition(deviceId, 3000);
            assertEquals(90.0, body.getDoubleValue("direction"), 0);
            assertEquals(1, body.getIntValue("acc"));
            assertEquals(22.5761, body.getDoubleValue("latitude"), 0.01);
            assertEquals(113.7613, body.getDoubleValue("longitude"), 0.01);

            byte[] basic = frame(0x8E, 0, "240101120000 02234567 11345678 0030 0180 98");
            assertEquals(reply(basic), toHex(exchange(device, basic)));
            assertEquals(30.0, web.awaitPosition(deviceId, 3000).getDoubleValue("gpsSpeed"), 0);

            // 0xD6 is answered with 0xD7 and the device's SIM-IP bytes, 10.17.12.0
            assertEquals("2929d70006" + "0a110c00", toHex(exchange(device, frame(0xD6, 0, gps("98")))).substring(0, 18));
        }
    }

    /** Without a fix every cell is sent for lookup (location type 2), and with Wi-Fi the access points too (3). */
    @Test
    public void noFixIsPositionedByTheLookupService() throws Exception {
        String deviceId = deviceIdOf("BSJ170121");
        try (WebPeer web = new WebPeer("bsj-web-1", "1_" + deviceId);
             DatagramSocket device = new DatagramSocket()) {
            device.setSoTimeout(3000);
            byte[] cellsOnly = frame(0x80, 1, gps("18") + cells());
            assertEquals(reply(cellsOnly), toHex(exchange(device, cellsOnly)));
            JSONObject body = web.awaitPosition(deviceId, 5000);
            assertEquals(2, body.getIntValue("locationType"));
            assertEquals(39.916527, body.getDoubleValue("latitude"), 1e-9);
            assertEquals(116.397128, body.getDoubleValue("longitude"), 1e-9);
            assertNotNull(zmq.await(vehicleIds[1], 3000));

            byte[] withWifi = frame(0x80, 1, gps("18") + cells() + wifi());
            assertEquals(reply(withWifi), toHex(exchange(device, withWifi)));
            body = web.awaitPosition(deviceId, 5000);
            assertEquals(3, body.getIntValue("locationType"));
            assertEquals(31.230416, body.getDoubleValue("latitude"), 1e-9);
            assertEquals(121.473701, body.getDoubleValue("longitude"), 1e-9);

            byte[] threePoints = frame(0x80, 1, gps("18") + cells() + wifi(3, "a1b2c3d4e501,60,a1b2c3d4e502,50,a1b2c3d4e503,40"));
            assertEquals(reply(threePoints), toHex(exchange(device, threePoints)));
            assertEquals(31.230416, web.awaitPosition(deviceId, 5000).getDoubleValue("latitude"), 1e-9);
        }
    }

    /** Bad head, tail, XOR or length, and an unbound SIM-IP, get no answer: the first answer is the good frame's. */
    @Test
    public void badFramesAreDropped() throws Exception {
        byte[] good = frame(0x85, 2, gps("98"));
        byte[] head = good.clone();
        head[1] = 0x28;
        byte[] tail = good.clone();
        tail[tail.length - 1] = 0x0E;
        byte[] xor = good.clone();
        xor[xor.length - 2] ^= 1;
        byte[] length = good.clone();
        length[4] += 1;
        length[length.length - 2] ^= 1;
        byte[] unbound = frame(0x85, 99, gps("98"));
        try (DatagramSocket device = new DatagramSocket()) {
            device.setSoTimeout(3000);
            for (byte[] bad : Arrays.asList(head, tail, xor, length, unbound)) {
                device.send(new DatagramPacket(bad, bad.length, BSJ));
            }
            assertEquals(reply(good), toHex(exchange(device, good)));
        }
    }
}
