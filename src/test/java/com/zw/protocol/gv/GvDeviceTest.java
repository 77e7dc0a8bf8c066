package com.zw.protocol.gv;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.handle.DeviceManager;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** GV devices on gv.port (ASCII frames ending in "$"), IMEIs bound as device type "2". */
public class GvDeviceTest extends GatewayTestBase {
    private static final int GV_PORT = 17009;
    /**
     * This version field is carried in every report and repeated in the SACK.
     */
    private static final String VER = "0E0100";
    /**
     * One IMEI per test, so messages awaited in one test come only from its own device.
     */
    private static final String[] IMEIS = {"862017009000001", "862017009000002", "862017009000003",
        "862017009000004", "862017009000005", "862017009000006"};
    /**
     * Not in IMEIS, so bind() never registers it.
     */
    private static final String UNBOUND_IMEI = "862017009000099";
    private String[] vehicleIds;
    @ClassRule
    public static final ZmqPeer zmq = new ZmqPeer();
    /** The cell of the GTGSM test (MCC 460, MNC 0, LAC 0x18d8, cell 0x6141) is at 116.397128,39.916527. */
    @ClassRule
    public static final Positioning positioning = new Positioning("460,0,6360,24897,116.397128,39.916527");

    @Autowired
    private DeviceManager deviceManager;

    @Before
    public void bind() {
        // vehicleIds[i] pairs with IMEIS[i].
        vehicleIds = bindDevices("GV", "2", IMEIS.length, i -> IMEIS[i], i -> "1470170090" + i);
    }

    private static byte[] frame(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static String heartbeat(String imei) {
        // The IMEI is the third field. The last field, 11F0, is the count number that the SACK
        // repeats.
        return "+ACK:GTHBD," + VER + "," + imei + ",,20240101120000,11F0$";
    }

    private static String position(String utc, String lon, String lat) {
        // Longitude comes before latitude. The cell fields 0460, 0000, 18d8 and 6141 are the same
        // as those of the GTGSM test.
        return "1,10.5,90,50.0," + lon + "," + lat + "," + utc + ",0460,0000,18d8,6141,00";
    }

    @Test
    public void heartbeatBindsTheDeviceAndGetsTheSack() throws Exception {
        try (TestClient device = new TestClient(GV_PORT)) {
            device.send(frame(heartbeat(IMEIS[0])));
            // The SACK repeats the version and the heartbeat's count number, but carries no IMEI.
            assertEquals("+SACK:GTHBD," + VER + ",11F0$", new String(device.read(3000), StandardCharsets.US_ASCII));
            // The heartbeat alone is enough to register the device with DeviceManager.
            assertNotNull(deviceManager.getDeviceByDeviceId(deviceIdOf(IMEIS[0])));
        }
    }

    @Test
    public void fixedReportSendsEachPositionToZmqAndWebWithoutReply() throws Exception {
        String deviceId = deviceIdOf(IMEIS[1]);
        try (WebPeer web = new WebPeer("gv-web-1", "1_" + deviceId);
             TestClient device = new TestClient(GV_PORT)) {
            // The report carries two position blocks with times 30 seconds apart.
            device.send(frame("+RESP:GTFRI," + VER + "," + IMEIS[1] + ",,12000,10,2,"
                + position("20240101120000", "116.397128", "39.916527") + ","
                + position("20240101120030", "116.398128", "39.917527") + ","
                + "2000.0,12345:12:34,,,80,210100,,,,20240101120032,11F0$"));

            // Each block yields its own ZMQ message and web push, so two of each are awaited for
            // the same device.
            JSONObject first = zmq.await(vehicleIds[1], 5000);
            JSONObject second = zmq.await(vehicleIds[1], 3000);
            assertNotNull(first);
            assertNotNull(second);
            assertEquals("2", first.getJSONObject("desc").getString("protocol"));
            assertNotNull(web.awaitPosition(deviceId, 3000));
            assertNotNull(web.awaitPosition(deviceId, 3000));
            // Fixed reports get no answer, so the read times out empty.
            assertEquals(0, device.read(500).length);
        }
    }

    @Test
    public void cellReportIsPositionedByTheLookupService() throws Exception {
        String deviceId = deviceIdOf(IMEIS[2]);
        String[] cells = new String[42]; // 7 cells of mcc, mnc, lac, cell id, rxlevel, reserved; one filled
        Arrays.fill(cells, "");
        // Only the first cell's five fields are filled. The rest stay empty strings, so the joined
        // frame keeps all 42 comma-separated slots.
        System.arraycopy(new String[] {"0460", "0000", "18d8", "6141", "40"}, 0, cells, 0, 5);
        try (WebPeer web = new WebPeer("gv-web-2", "1_" + deviceId);
             TestClient device = new TestClient(GV_PORT)) {
            device.send(frame("+RESP:GTGSM," + VER + "," + IMEIS[2] + ",FRI," + String.join(",", cells) + ",20240101120000,11F0$"));

            JSONObject body = web.awaitPosition(deviceId, 5000);
            assertNotNull(body);
            // Location type 2 marks a position taken from the lookup service rather than from the
            // device.
            assertEquals(2, body.getIntValue("locationType"));
            assertEquals(39.916527, body.getDoubleValue("latitude"), 1e-6);
            assertEquals(116.397128, body.getDoubleValue("longitude"), 1e-6);
            assertNotNull(zmq.await(vehicleIds[2], 3000));
        }
    }

    @Test
    public void ackGoesToTheWebClientWithoutReply() throws Exception {
        String deviceId = deviceIdOf(IMEIS[3]);
        try (WebPeer web = new WebPeer("gv-web-3", "2_4097_" + deviceId);
             TestClient device = new TestClient(GV_PORT)) {
            device.send(frame("+ACK:GTBSI," + VER + "," + IMEIS[3] + ",,FFFF,20240101120000,11F1$"));

            JSONObject ack = web.await("GTBSI", 3000);
            assertNotNull(ack);
            // serialNumber and countNumber are taken from the frame's FFFF and 11F1 fields.
            assertEquals("FFFF", ack.getJSONObject("data").getJSONObject("msgBody").getString("serialNumber"));
            assertEquals("11F1", ack.getJSONObject("data").getJSONObject("msgBody").getString("countNumber"));
            // Acks are only forwarded, so the device gets nothing back.
            assertEquals(0, device.read(500).length);
        }
    }

    /** GTTMP shares no id with the cell report any more: it reaches the web and the channel stays up. */
    @Test
    public void temperatureAlarmIsAnsweredOnAndKeepsTheChannel() throws Exception {
        String deviceId = deviceIdOf(IMEIS[4]);
        try (WebPeer web = new WebPeer("gv-web-4", "2_4392_" + deviceId);
             TestClient device = new TestClient(GV_PORT)) {
            device.send(frame("+RESP:GTTMP," + VER + "," + IMEIS[4] + ",,,12000,10,0,"
                + "2000.0,12345:12:34,,,,,,,,28FF,,0190,20240101120000,11F2$"));
            assertNotNull(web.await("GTTMP", 3000));

            // The temperature alarm reaching the web proves only forwarding. An answered heartbeat
            // afterwards proves the connection is still open.
            device.send(frame(heartbeat(IMEIS[4])));
            assertEquals("+SACK:GTHBD," + VER + ",11F0$", new String(device.read(3000), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void bearerSettingFromTheWebReachesTheDevice() throws Exception {
        String deviceId = deviceIdOf(IMEIS[5]);
        try (WebPeer web = new WebPeer("gv-web-5");
             TestClient device = new TestClient(GV_PORT)) {
            device.send(frame(heartbeat(IMEIS[5])));
            // The SACK is read and discarded, so the next read sees only the command.
            device.read(3000);

            JSONObject parm = new JSONObject();
            parm.put("password", "gl300");
            parm.put("APN", "cmnet");
            parm.put("APNUserName", "u");
            parm.put("APNPassword", "p");
            parm.put("backupAPN", "");
            parm.put("backupAPNUserName", "");
            parm.put("backupAPNPassword", "");
            parm.put("serialNumber", "0001");
            JSONObject cmd = new JSONObject();
            cmd.put("msgID", 8193);
            cmd.put("head", "AT+GTBSI=");
            cmd.put("parm", parm);
            // Sent under 8193, the same id as msgID in the command.
            web.send(8193, deviceId, cmd);

            // The command is the head, then the parameter values joined by commas with the backup
            // fields left empty and the serial number last, then "$".
            assertEquals("AT+GTBSI=gl300,cmnet,u,p,,,,,0001$", new String(device.read(3000), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void unboundImeiIsClosedAndRecorded() throws Exception {
        // Removing an earlier run's row keeps the poll below from passing on stale data.
        mysqlJdbcTemplate.update("DELETE FROM zw_m_unknow_device WHERE unique_number = ?", UNBOUND_IMEI); // an earlier run's
        try (TestClient device = new TestClient(GV_PORT)) {
            device.send(frame(heartbeat(UNBOUND_IMEI)));
            // An unbound IMEI's heartbeat gets no SACK, and the gateway closes the connection.
            assertTrue(device.isClosedByPeer(3000));
        }
        // The row may appear only after the close, so the table is polled every 100 ms for up to
        // five seconds before asserting.
        long end = System.currentTimeMillis() + 5000;
        List<String> types;
        do {
            types = mysqlJdbcTemplate.queryForList("SELECT device_type FROM zw_m_unknow_device WHERE unique_number = ?",
                String.class, UNBOUND_IMEI);
            if (types.isEmpty()) {
                Thread.sleep(100);
            }
        } while (types.isEmpty() && System.currentTimeMillis() < end);
        // Exactly one row is expected, recording device type "2".
        assertEquals(Arrays.asList("2"), types);
    }
}
