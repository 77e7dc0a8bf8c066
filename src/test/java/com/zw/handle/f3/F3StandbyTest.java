/*
 * Exercises the gateway's F3 standby port end to end over real sockets: each test binds three
 * SIMs, talks to the port as a device, and checks the framed answers, the position pushed to a
 * WebPeer and a key in Redis database 5. A set-parameter command sent from the web is held in
 * Redis and re-sent alongside the next location answer. It is dropped only when the device answers
 * with that command's own serial.
 */
package com.zw.handle.f3;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.component.RedisHelper;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.zw.T808TestDevice.body;
import static com.zw.T808TestDevice.find;
import static com.zw.T808TestDevice.frame;
import static com.zw.T808TestDevice.frames;
import static com.zw.T808TestDevice.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** F3 standby devices on f3standby.port, SIMs bound as device type "10". */
public class F3StandbyTest extends GatewayTestBase {
    private static final int F3_PORT = 17006;
    private static final String[] SIMS = {"14917006001", "14917006002", "14917006003"};
    /**
     * Never passed to bindDevices, so the last test expects the gateway to drop a connection that
     * uses it.
     */
    private static final String UNBOUND_SIM = "14917006099";
    /** The cell of LBS_ONE_CELL (MCC 460, MNC 0, LAC 0x18d8, cell 0x6141) is at 116.397128,39.916527. */
    @ClassRule
    public static final Positioning positioning = new Positioning("460,0,6360,24897,116.397128,39.916527");

    @Autowired
    private RedisHelper redisHelper;

    @Before
    public void bind() {
        // Runs before each test; device ids are "F3DEV" plus the index (F3DEV0 to F3DEV2), each
        // paired with the SIM at the same index of SIMS.
        bindDevices("F3", "10", SIMS.length, i -> "F3DEV" + i, i -> SIMS[i]);
    }

    /** The 28-byte location block (30.5N 114.3E, status 0 = no GPS fix, current time) plus the given extra bytes. */
    private static byte[] location(String extra) {
        // Twelve digits, six bytes once read as hex, which bring the fixed 22 bytes before them to
        // the 28 of the location block.
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        return hex("00000000 00000000 01D164A0 06D01460 0032 025D 005A" + time + extra);
    }

    /** F3 block with one LBS item (status 0) carrying one cell. */
    private static final String LBS_ONE_CELL = "F3 01 08 24 01 00000000 00 00 000000 00 01"
        + " 01CC 0000 18D8 6141 0000 0000 20 0000 0000 00 00 0000 00 00 00";

    /**
     * Sends one framed message and returns every frame that arrives within 3 s, so one call
     * collects both the 0x8001 and any command the gateway adds.
     */
    private static List<byte[]> exchange(TestClient device, int msgId, String sim, int sn, byte[] body) throws Exception {
        device.send(frame(msgId, sim, sn, body));
        return frames(device.read(3000));
    }

    /**
     * Offsets are into the whole frame as the helpers return it, where the header serial sits at
     * 10 (the 0x8103 check reads its serial there). The result is masked to 0..255 so a 255 byte
     * compares equal to 255 and not -1.
     */
    private static void assertAck(byte[] ack, int sn, int msgId, int result) {
        assertNotNull("0x8001 expected", ack);
        assertEquals(sn, word(ack, 12));
        assertEquals(msgId, word(ack, 14));
        assertEquals(result, ack[16] & 0xFF);
    }

    /**
     * JSON the web side sends for a cached set-parameter command: one item setting parameter
     * 0x0001 to 30 in 4 bytes, with sn as the header serial the device must later answer.
     */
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

    /**
     * Polls every 50 ms for up to 3 s until the key's presence matches, then asserts once more so
     * a timeout fails with the key as the message.
     */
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
        String deviceId = deviceIdOf(sim);
        String key = "F3_" + sim + "_8103";
        try (WebPeer web = new WebPeer("f3-web-0", "1_" + deviceId);
             TestClient device = new TestClient(F3_PORT)) {

            // Status 0 means no GPS fix, so the position has to come from the single LBS cell: its
            // LAC 0x18D8 and cell 0x6141 are 6360 and 24897 in decimal, the values in the
            // Positioning rule, hence the rule's coordinates in the pushed position.
            List<byte[]> in = exchange(device, 0x0200, sim, 1, location(LBS_ONE_CELL));
            assertAck(find(in, 0x8001), 1, 0x0200, 0);
            JSONObject position = web.awaitPosition(deviceId, 3000);
            assertNotNull("position pushed to the web", position);
            assertEquals(39.916527, position.getDoubleValue("latitude"), 1e-6);
            assertEquals(116.397128, position.getDoubleValue("longitude"), 1e-6);

            web.send(0xF38103, deviceId, cached8103(sim, 7));
            // The key may appear only after send returns, so the next location is sent only once
            // the command is cached.
            awaitRedis(key, true);
            in = exchange(device, 0x0200, sim, 2, location(""));
            // With a command pending the location ack carries result 255 instead of the 0 of the
            // first exchange, and the cached 0x8103 comes in the same read.
            assertAck(find(in, 0x8001), 2, 0x0200, 255);
            byte[] setParam = find(in, 0x8103);
            assertNotNull("cached 0x8103 re-sent", setParam);
            assertEquals(7, word(setParam, 10));
            // Body 01 | 00000001 | 04 | 0000001e: one item, parameter 0x0001, length 4, value 0x1e
            // = 30, exactly the JSON from cached8103.
            assertEquals("0100000001040000001e", toHex(body(setParam)));

            // General answer body: serial 0x0007, answered id 0x8103, result 0; the serial matches
            // the cached command, which is what removes the key.
            device.send(frame(0x0001, sim, 3, hex("0007 8103 00")));
            assertNotNull("the device's answer reaches the web", web.await(0x0001, deviceId, 3000));
            awaitRedis(key, false);

            // an answer whose serial needs escaping still goes out
            assertAck(find(exchange(device, 0x0200, sim, 0x7E, location("")), 0x8001), 0x7E, 0x0200, 0);
        }
    }

    @Test
    public void anAnswerWithAnotherSerialKeepsTheCachedCommand() throws Exception {
        String sim = SIMS[1];
        String key = "F3_" + sim + "_8103";
        try (WebPeer web = new WebPeer("f3-web-1");
             TestClient device = new TestClient(F3_PORT)) {
            assertAck(find(exchange(device, 0x0200, sim, 1, location("")), 0x8001), 1, 0x0200, 0);
            web.send(0xF38103, deviceIdOf(sim), cached8103(sim, 9));
            awaitRedis(key, true);

            // Answer serial 8 does not match the cached 9, so the key survives and the next
            // location ack still carries 255.
            device.send(frame(0x0001, sim, 2, hex("0008 8103 00")));
            List<byte[]> in = exchange(device, 0x0200, sim, 3, location(""));
            assertAck(find(in, 0x8001), 3, 0x0200, 255);
            assertTrue(redisHelper.isContainsKey(key, 5));
            // Nothing here answers serial 9, so the key is removed by hand before the test ends.
            redisHelper.del(key, 5);
        }
    }

    @Test
    public void framesThatCannotBeServedGetNoAnswer() throws Exception {
        try (TestClient device = new TestClient(F3_PORT)) {
            // Built with the extra argument 29 for a bound SIM, this frame gets no bytes within 1
            // s, yet the connection stays open.
            device.send(frame(0x0200, 29, SIMS[2], 1, location("")));
            assertEquals(0, device.read(1000).length);
            assertFalse(device.isClosedByPeer(100));
        }
        try (TestClient device = new TestClient(F3_PORT)) {
            // A SIM without a binding makes the gateway close the connection within 3 s.
            device.send(frame(0x0200, UNBOUND_SIM, 1, location("")));
            assertTrue(device.isClosedByPeer(3000));
        }
    }
}
