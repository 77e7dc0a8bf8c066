/*
 * Tests that a TH device on its TCP port is accepted only after its ASCII "*HQ" login, and that
 * each of the three binary location forms ('$', 'X', 'Y') is decoded and pushed to the web peer,
 * with the '$' fix also queued to the ZMQ peer. Before each test the two IMEIs are bound and their
 * vehicle IDs kept in the same order as IMEIS. A location sent before login, or a login from an
 * unbound IMEI, ends with the gateway closing the connection.
 */
package com.zw.protocol.th;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.handle.DeviceManager;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** TH devices on th.port ("*HQ,...#" login, 32-byte binary locations), IMEIs bound as device type "3". */
public class ThDeviceTest extends GatewayTestBase {
    private static final int TH_PORT = 17011;
    private static final String[] IMEIS = {"2017011001", "2017011002"};
    private static final String UNBOUND = "2017011099";
    private String[] vehicleIds;
    @ClassRule
    public static final ZmqPeer zmq = new ZmqPeer();

    @Autowired
    private DeviceManager deviceManager;

    @Before
    public void bind() {
        // Index i maps to IMEIS[i], so vehicleIds[0] is the vehicle that the ZMQ check for
        // IMEIS[0] waits on.
        vehicleIds = bindDevices("TH", "3", IMEIS.length, i -> IMEIS[i], i -> "1470170110" + i);
    }

    private static byte[] login(String imei) {
        return ("*HQ," + imei + ",V1,120000,A,2234.5678,N,11345.6789,E,000.00,000,010124,FFFFFBFF#")
            .getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * The part every location frame shares: 12:00:00 on 01-01-24 (dd mm yy), 22deg 34.5678' N, a byte, 113deg
     * 45.678' E, flag 0, 60 knots heading 90, status, alarm, reserved, record.
     */
    private static String fix(String between) {
        // The between part sits between latitude and longitude, so each form can place its own
        // byte there. For example, 22deg 34.5678' gives 22 + 34.5678/60 = 22.57613 and 113deg
        // 45.678' gives 113.7613, the values checked below.
        return "120000 010124 22345678 " + between + " 11345678 00 060090 FFFFFBFF 00 00 01";
    }

    @Test
    public void loginBindsThenEachLocationFormIsForwarded() throws Exception {
        String deviceId = deviceIdOf(IMEIS[0]);
        try (WebPeer web = new WebPeer("th-web-1", "1_" + deviceId);
             TestClient device = new TestClient(TH_PORT)) {
            device.send(login(IMEIS[0]));
            // The login gets no reply, so the test polls until the device manager holds the
            // device; sending a location sooner could take the before-login close path.
            long end = System.currentTimeMillis() + 3000;
            while (deviceManager.getDeviceByDeviceId(deviceId) == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertNotNull(deviceManager.getDeviceByDeviceId(deviceId));

            // '$': tag, the 10-digit id, the fix; speed in km/h, time +8 h.
            device.send(hex("24 " + IMEIS[0] + fix("00")));
            JSONObject body = web.awaitPosition(deviceId, 3000);
            assertEquals("3", body.getString("protocolType"));
            // 60 knots x 1.852 = 111.12 km/h, and 12:00:00 plus 8 hours gives the "240101200000"
            // gpsTime.
            assertEquals(111.12, body.getDoubleValue("gpsSpeed"), 1e-9);
            assertEquals(90.0, body.getDoubleValue("direction"), 0);
            assertEquals("240101200000", body.getString("gpsTime"));
            assertEquals(22.5761, body.getDoubleValue("latitude"), 0.01);
            assertEquals(113.7613, body.getDoubleValue("longitude"), 0.01);
            JSONObject strom = zmq.await(vehicleIds[0], 3000).getJSONObject("data").getJSONObject("msgBody");
            assertEquals(22.576130, strom.getDoubleValue("originalLatitude"), 1e-5);
            assertEquals(113.761300, strom.getDoubleValue("originalLongitude"), 1e-5);

            // 'X': mileage 10000 (x 0.51444 / 1000 = 5.14) instead of the id, temperature instead of the byte.
            device.send(hex("58 0000010000" + fix("33")));
            assertEquals(5.14, web.awaitPosition(deviceId, 3000).getDoubleValue("gpsMileage"), 1e-9);

            // 'Y': short id, area id and a byte before the fix; no id at all.
            device.send(hex("59 0001 0002 00" + fix("00")));
            assertEquals(111.12, web.awaitPosition(deviceId, 3000).getDoubleValue("gpsSpeed"), 1e-9);
            // Location frames are forwarded but never answered, so nothing comes back on the
            // socket.
            assertEquals(0, device.read(300).length);
        }
    }

    @Test
    public void locationBeforeLoginAndUnboundLoginCloseTheChannel() throws Exception {
        try (TestClient device = new TestClient(TH_PORT)) {
            device.send(hex("24 " + IMEIS[1] + fix("00")));
            // No answer is expected in either case; the test only waits up to 3 s for the peer to
            // close.
            assertTrue(device.isClosedByPeer(3000));
        }
        try (TestClient device = new TestClient(TH_PORT)) {
            device.send(login(UNBOUND));
            assertTrue(device.isClosedByPeer(3000));
        }
    }
}
