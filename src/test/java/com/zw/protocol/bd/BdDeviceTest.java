/*
 * Drives the BD gateway port end to end. Each test opens a TCP connection, sends CRLF-terminated
 * lines built by framed(), and checks the exact reply, the message that reaches the ZMQ peer, and
 * what a subscribed web peer receives. framed() brackets a payload and appends the checksum that
 * crc() computes over the bracketed text, and line() adds CRLF. reissue() wraps whole framed
 * records in a T5 batch whose length field counts its own digits. bind() runs before every test,
 * so vehicleIds always matches the current bindings.
 */
package com.zw.protocol.bd;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** BD devices on bd.port ("[payload]CCCC" lines, CRC-16/MODBUS), user codes bound as device type "5". */
public class BdDeviceTest extends GatewayTestBase {
    private static final int BD_PORT = 17008;
    /**
     * Each test uses a different index from 0 to 5, so ZMQ and web traffic awaited in one test
     * belongs to one user code.
     */
    private static final String[] USER_CODES = {"9170080001", "9170080002", "9170080003", "9170080004", "9170080005",
        "9170080006"};
    private String[] vehicleIds;
    @ClassRule
    public static final ZmqPeer zmq = new ZmqPeer();

    @Before
    public void bind() {
        // The lambdas give device i the code USER_CODES[i] and a number built from i. The returned
        // ids follow the same order, so vehicleIds[i] is the key under which ZMQ messages for
        // USER_CODES[i] are awaited.
        vehicleIds = bindDevices("BD", "5", USER_CODES.length, i -> USER_CODES[i], i -> "1470170080" + i);
    }

    private static int crc(String text) {
        // Starts at 0xFFFF and shifts right, XOR-ing in 0xA001, the bit-reversed form of
        // polynomial 0x8005, whenever the bit shifted out is 1. No final XOR is applied.
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            // The mask turns the signed byte into 0..255 before it is folded into the low eight
            // bits.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /** "[payload]" followed by its CRC in four upper-case hex digits. */
    private static String framed(String payload) {
        // The brackets are inside the checksummed text, so the CRC covers "[payload]" and not the
        // payload alone.
        String text = "[" + payload + "]";
        // %04X zero-pads to the fixed four-digit field, so a CRC of 0x1A is written as "001A".
        return text + String.format("%04X", crc(text));
    }

    private static byte[] line(String framed) {
        return (framed + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * Only user code, message type, time and location type vary. The tests show that location type
     * 1 gets the eight-hour shift while type 0 keeps the device time.
     */
    private static String fix(String userCode, String type, String time, String locationType) {
        return userCode + "," + type + "," + time + ",3.9,25," + locationType + ",8,E,116.397128,N,39.916527,50,90,30";
    }

    @Test
    public void heartbeatIsEchoedAndABadCrcIsNot() throws Exception {
        try (TestClient device = new TestClient(BD_PORT)) {
            device.send(line(framed(USER_CODES[0] + ",T0")));
            assertEquals("[S0]E836\r\n", text(device.read(3000)));

            // The same payload with a checksum of 0000, which does not match its CRC, is dropped.
            // read then times out and returns an empty array.
            device.send(line("[" + USER_CODES[0] + ",T0]0000"));
            assertEquals(0, device.read(500).length);
        }
    }

    /** A BD fix (location type 1) carries the device's time plus eight hours. */
    @Test
    public void positionGoesToZmqAndWebWithTheDeviceTime() throws Exception {
        String deviceId = deviceIdOf(USER_CODES[1]);
        try (WebPeer web = new WebPeer("bd-web-1", "1_" + deviceId);
             TestClient device = new TestClient(BD_PORT)) {
            device.send(line(framed(fix(USER_CODES[1], "T3", "20240101120000", "1"))));
            assertEquals("[S3]1836\r\n", text(device.read(3000)));

            // ZMQ messages are keyed by vehicle id, not user code. desc.protocol carries the bound
            // device type "5".
            JSONObject queued = zmq.await(vehicleIds[1], 5000);
            assertNotNull(queued);
            assertEquals("5", queued.getJSONObject("desc").getString("protocol"));
            JSONObject pushed = web.awaitPosition(deviceId, 3000);
            assertNotNull(pushed);
            // gpsTime is yyMMddHHmmss: 12:00 plus eight hours gives 240101200000.
            assertEquals("240101200000", pushed.getString("gpsTime"));
        }
    }

    @Test
    public void sosIsPushedAsAlarm32() throws Exception {
        String deviceId = deviceIdOf(USER_CODES[2]);
        try (WebPeer web = new WebPeer("bd-web-2", "1_" + deviceId);
             TestClient device = new TestClient(BD_PORT)) {
            // Type T4 with location type 0 must reach the web as an alarm push.
            device.send(line(framed(fix(USER_CODES[2], "T4", "20240101120000", "0"))));
            assertEquals("[S4]2834\r\n", text(device.read(3000)));

            JSONObject pushed = web.awaitPosition(deviceId, 3000);
            assertNotNull(pushed);
            String alarms = pushed.getString("allPushAlarmSet");
            // Comparing the split list fails if any alarm code besides 32 is also set.
            assertEquals(Arrays.asList("32"), Arrays.asList(alarms.split(",")));
            assertNotNull(zmq.await(vehicleIds[2], 3000));
        }
    }

    /** "[T5;<line length incl. CRLF>;<record>;...;<count>]CCCC". */
    private static String reissue(String count, String... records) {
        String inner = String.join(";", records) + ";" + count;
        int length = 0;
        String framed;
        // The length field counts the whole line, including its own digits and CRLF, so it is
        // found by iteration. If the frame with guess 0 is 298 characters, length becomes 300.
        // Guessing 300 adds two digits and gives 302. Guessing 302 keeps three digits, so 302
        // repeats and the loop stops.
        do {
            int guess = length;
            framed = framed("T5;" + guess + ";" + inner);
            length = framed.length() + 2;
            if (length == guess) {
                break;
            }
        } while (true);
        return framed;
    }

    @Test
    public void reissuedRecordsGoToZmqAndACountMismatchIsRefused() throws Exception {
        String uc = USER_CODES[3];
        try (TestClient device = new TestClient(BD_PORT)) {
            // A T7 report is sent first and answered with S7 before the batch.
            device.send(line(framed(uc + ",T7,bind,E,116.397128,N,39.916527")));
            assertEquals("[S7]D834\r\n", text(device.read(3000)));

            // Each record is a complete framed line without CRLF, and the declared count 2 matches
            // the two records.
            device.send(line(reissue("2", framed(fix(uc, "T3", "20240102010000", "0")),
                framed(fix(uc, "T3", "20240102020000", "1")))));
            // S5,1 acknowledges a batch whose count matches its records.
            assertEquals("[S5,1]5093\r\n", text(device.read(3000)));
            // The records arrive in order. The type-0 record keeps 01:00, and the type-1 record's
            // 02:00 becomes 10:00.
            JSONObject gps = zmq.await(vehicleIds[3] , 5000);
            JSONObject bd = zmq.await(vehicleIds[3], 3000);
            assertNotNull(gps);
            assertNotNull(bd);
            assertEquals("240102010000", gps.getJSONObject("data").getJSONObject("msgBody").getString("gpsTime"));
            assertEquals("240102100000", bd.getJSONObject("data").getJSONObject("msgBody").getString("gpsTime"));

            // A declared count of 3 with one record is refused with S5,0.
            device.send(line(reissue("3", framed(fix(uc, "T3", "20240102030000", "0")))));
            assertEquals("[S5,0]C092\r\n", text(device.read(3000)));
        }
    }

    @Test
    public void reportIsOnlyAnsweredAndParameterAnswerGoesToTheWeb() throws Exception {
        String uc = USER_CODES[4];
        String deviceId = deviceIdOf(uc);
        try (WebPeer web = new WebPeer("bd-web-4", "1_" + deviceId, "2_2822_" + deviceId);
             TestClient device = new TestClient(BD_PORT)) {
            device.send(line(framed(uc + ",T7,hello,E,116.397128,N,39.916527")));
            assertEquals("[S7]D834\r\n", text(device.read(3000)));

            // A device line starting with S6 is a parameter answer. It goes to the web as 2822
            // carrying the device id, the device gets no reply, and no position is pushed.
            device.send(line(framed("S6," + uc + ",0001,1")));
            JSONObject ack = web.await("2822", 3000);
            assertNotNull(ack);
            assertEquals(deviceId, ack.getJSONObject("desc").getString("deviceId"));
            assertEquals(0, device.read(500).length);
            assertEquals(null, web.awaitPosition(deviceId, 300));
        }
    }

    @Test
    public void parameterSetFromTheWebReachesTheDevice() throws Exception {
        String uc = USER_CODES[5];
        String deviceId = deviceIdOf(uc);
        try (WebPeer web = new WebPeer("bd-web-5");
             TestClient device = new TestClient(BD_PORT)) {
            device.send(line(framed(uc + ",T7,bind,E,116.397128,N,39.916527")));
            // The T7 answer is read and discarded, so the later read sees only the downlink
            // command.
            device.read(3000);

            JSONObject head = new JSONObject();
            head.put("msgID", 0xB6);
            JSONObject body = new JSONObject();
            body.put("userCode", uc);
            body.put("msgSn", 1);
            body.put("commandIssued", "SET");
            JSONObject cmd = new JSONObject();
            cmd.put("msgHead", head);
            cmd.put("msgBody", body);
            // The id 0xB6 is used both in msgHead and as the send id.
            web.send(0x00B6, deviceId, cmd);

            // The downlink is a T6 line framed like uplinks, and msgSn 1 is written as four
            // digits, 0001.
            assertEquals(framed("T6," + uc + ",0001,SET") + "\r\n", text(device.read(3000)));
        }
    }
}
