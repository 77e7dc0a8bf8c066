/*
 * Drives one simulated 808 device through register, auth and a single location report, then checks
 * that a status JSON for its monitor appears in Redis db0 and is pushed to a web client, and that
 * closing the device's connection removes that status and pushes an offline message. The vehicle
 * is bound and the register table refreshed before the device connects. Redis is polled rather
 * than read once, so the test waits up to about five seconds for each change.
 */
package com.zw.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.T808TestDevice;
import com.zw.handle.RegisterManager;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A position, then silence, update the monitor's status in Redis db0 and reach a web client. */
public class MonitorStatusTest extends GatewayTestBase {
    /**
     * "134" plus the low eight decimal digits of nanoTime, zero-padded, makes an 11-digit number:
     * nanoTime ending in 123456789 gives "13423456789".
     */
    private static final String SIM = "134" + String.format("%08d", System.nanoTime() % 100000000L);
    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private RedisHelper redisHelper;

    /**
     * Reads once, then up to 50 more times 100 ms apart until the key's presence matches present.
     * It returns the last value read, so a timeout shows up as null when presence was wanted, or
     * as a leftover value when absence was wanted.
     */
    private String awaitRedis(String key, boolean present) throws InterruptedException {
        String value = redisHelper.get(key, 0);
        for (int i = 0; i < 50 && (value != null) != present; i++) {
            Thread.sleep(100);
            value = redisHelper.get(key, 0);
        }
        return value;
    }

    @Test
    public void aPositionThenSilenceUpdateTheStatusAndThePlatform() throws Exception {
        // The plate takes the last 5 SIM digits; the device number is "S" plus the last 6, the
        // same 7 characters that register sends below.
        String plate = "苏F" + SIM.substring(6);
        String monitorId = bindVehicle(plate, "S" + SIM.substring(5), "1", SIM);
        registerManager.updateRegisterTable();
        String key = monitorId + "-vehiclestatus";
        // The web client opens before the device and outlives it, so it can receive both the
        // first-sighting push and the later offline push.
        try (WebPeer web = new WebPeer("status-test-" + SIM)) {
            try (T808TestDevice device = new T808TestDevice(SIM)) {
                byte[] ack = device.register(plate, "S" + SIM.substring(5));
                assertEquals(0, device.auth(T808TestDevice.authCode(ack)));
                assertEquals(0, device.location(31.2, 121.5, 30));

                JSONObject cached = JSON.parseObject(awaitRedis(key, true));
                assertNotNull("no status in db0", cached);
                assertEquals(10, cached.getIntValue("vehicleStatus")); // located, moving, no alarm
                JSONObject pushed = web.await("\"msgID\":34952", 5000); // first sighting
                assertNotNull("no status push", pushed);
                assertEquals(monitorId, pushed.getJSONObject("desc").getString("monitorId"));
            }
            // the device falls silent: its connection is gone
            assertNull("status still cached", awaitRedis(key, false));
            // The key is already gone here; the offline push is awaited separately, within its own
            // five seconds.
            JSONObject offline = web.await("\"msgID\":3337", 5000);
            assertNotNull("no offline push", offline);
            assertEquals(monitorId, offline.getJSONObject("desc").getString("monitorId"));
        }
    }
}
