/*
 * Registers T808 devices by SIM and checks what the gateway writes to MySQL: an unbound SIM gets
 * one zw_m_unknow_device row even after two tries, an issued auth code lands in zw_m_sim_card_info
 * and key 1 still finds it after a registry reload, and a bound SIM rejected at register has its
 * existing unknown row's device_type changed to 1. The writes happen off the request thread, so
 * await() polls the query until it gives the expected rows.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.T808TestDevice;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** Unknown devices are logged once; an issued auth code is kept in the registry's tables. */
public class UnknownDeviceTest extends GatewayTestBase {
    /**
     * Eight digits from the nano clock keep each run's SIMs, plates and device numbers apart from
     * rows left by earlier runs.
     */
    private static final String BASE = String.format("%08d", System.nanoTime() % 100000000L);
    /**
     * The value is passed to param as given, including null for key 99.
     */
    private JSONObject serverInfo(int key, String value) throws Exception {
        return JSON.parseObject(mvc.perform(post("/serverInfo.do").param("key", String.valueOf(key)).param("value", value))
            .andReturn().getResponse().getContentAsString());
    }

    /** Polls (5 s at most) until the query gives exactly the expected column values. */
    private List<String> await(String sql, String arg, List<String> expected) throws InterruptedException {
        List<String> rows = null;
        for (int i = 0; i < 50; i++) {
            rows = mysqlJdbcTemplate.queryForList(sql, String.class, arg);
            if (rows.equals(expected)) {
                break;
            }
            Thread.sleep(100);
        }
        return rows;
    }

    @Test
    public void anUnboundDeviceIsWrittenOnce() throws Exception {
        String sim = "137" + BASE;
        for (int i = 0; i < 2; i++) {
            try (T808TestDevice device = new T808TestDevice(sim)) {
                // An unbound SIM is answered with register result 4; the device is closed after
                // each try, so the second attempt is a fresh connection.
                assertEquals(4, T808TestDevice.registerResult(device.register("沪C" + BASE.substring(3), "U" + BASE.substring(2))));
            }
        }
        String sql = "SELECT device_type FROM zw_m_unknow_device WHERE unique_number = ?";
        assertEquals(Arrays.asList("1"), await(sql, sim, Arrays.asList("1")));
        // After the row appears, a 300 ms pause gives a duplicate insert time to land before
        // exactly one row is required.
        Thread.sleep(300);
        assertEquals(Arrays.asList("1"), mysqlJdbcTemplate.queryForList(sql, String.class, sim));
    }

    @Test
    public void anIssuedAuthCodeSurvivesARegistryReload() throws Exception {
        String sim = "136" + BASE;
        String plate = "粤D" + BASE.substring(3);
        bindVehicle(plate, "A" + BASE.substring(2), "1", sim);
        serverInfo(99, null);
        String code;
        try (T808TestDevice device = new T808TestDevice(sim)) {
            // A bound device gets result 0, and its reply carries the auth code.
            byte[] ack = device.register(plate, "A" + BASE.substring(2));
            assertEquals(0, T808TestDevice.registerResult(ack));
            code = T808TestDevice.authCode(ack);
        }
        assertEquals(Arrays.asList(code),
            await("SELECT auth_code FROM zw_m_sim_card_info WHERE simcard_number = ?", sim, Arrays.asList(code)));
        // The second reload rebuilds the registry from the database, so the code must come from
        // zw_m_sim_card_info; key 1 is then queried with the code itself.
        serverInfo(99, null);
        JSONObject found = serverInfo(1, code).getJSONObject("devices");
        assertNotNull("the reloaded registry does not know the code", found);
        assertEquals(sim, found.getString("simCard"));
    }

    @Test
    public void aBoundDeviceSpeakingAnotherTypeUpdatesItsUnknownRecord() throws Exception {
        String sim = "135" + BASE;
        // An unknown row of type 9 exists before the binding of type 0; the device is still
        // answered with 4, and that same row must end with type 1.
        mysqlJdbcTemplate.update("INSERT INTO zw_m_unknow_device(id, unique_number, device_type, flag) VALUES(UUID(), ?, '9', 1)", sim);
        bindVehicle("浙E" + BASE.substring(3), "T" + BASE.substring(2), "0", sim);
        serverInfo(99, null);
        try (T808TestDevice device = new T808TestDevice(sim)) {
            assertEquals(4, T808TestDevice.registerResult(device.register("浙E" + BASE.substring(3), "T" + BASE.substring(2))));
        }
        assertEquals(Arrays.asList("1"),
            await("SELECT device_type FROM zw_m_unknow_device WHERE unique_number = ?", sim, Arrays.asList("1")));
    }
}
