/*
 * Checks that the gateway context starts whole: each protocol start bean present in the context
 * accepts TCP connections on its ports, or holds its UDP port. It then checks that /serverInfo.do
 * with key 0 lists the named worker executors, and that key 99, after one new vehicle is bound,
 * raises the reported bind count by exactly one. Protocols whose start class is missing or not a
 * bean are skipped rather than failed. A second test seeds one push setting in Redis db13 with
 * both default keys deleted, and checks the device manager still loads it.
 */
package com.zw.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.handle.DeviceManager;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** The program starts whole: listeners bound, the eight workers running, the registry loaded from MariaDB. */
public class StartupTest extends GatewayTestBase {
    private static final String SIM = "139" + String.format("%08d", System.nanoTime() % 100000000L);
    @Autowired
    private RedisHelper redisHelper;
    @Autowired
    private DeviceManager deviceManager;

    /**
     * Posts the key to /serverInfo.do through MockMvc and parses the response body as JSON.
     */
    private JSONObject serverInfo(int key) throws Exception {
        String body = mvc.perform(post("/serverInfo.do").param("key", String.valueOf(key)))
            .andReturn().getResponse().getContentAsString();
        return JSON.parseObject(body);
    }

    @Test
    public void listenersWorkersAndRegistryAreUp() throws Exception {
        // The T808 listener has five ports, 17001 being the one T808TestDevice uses by default. A
        // LinkedHashMap keeps the listeners in the order given.
        Map<String, List<Integer>> tcp = new LinkedHashMap<>();
        tcp.put("T808ServerStart", Arrays.asList(17001, 17002, 17003, 17004, 17005));
        tcp.put("F3ServerStart", Arrays.asList(17006));
        tcp.put("ASOServerStart", Arrays.asList(17007));
        tcp.put("BdServerStart", Arrays.asList(17008));
        tcp.put("GvServerStart", Arrays.asList(17009));
        tcp.put("KKSServerStart", Arrays.asList(17010));
        tcp.put("ThServerStart", Arrays.asList(17011));
        tcp.put("WebServerStart", Arrays.asList(17013));
        for (Map.Entry<String, List<Integer>> e : tcp.entrySet()) {
            if (!inContext(e.getKey())) {
                continue; // its protocol is not in the build yet
            }
            for (int port : e.getValue()) {
                // A refused connection throws from the Socket constructor; the catch turns it into
                // a failure naming the bean and the port.
                try (Socket s = new Socket("127.0.0.1", port)) {
                    assertTrue(s.isConnected());
                } catch (Exception ex) {
                    fail(e.getKey() + " does not listen on " + port);
                }
            }
        }
        if (inContext("BSJServerStart")) {
            // A UDP port cannot be probed by connecting, so the test tries to bind 17012 itself.
            // If the bind works, the port is free and the test fails; a BindException means the
            // program holds it. The AssertionError from fail is not a BindException, so it is not
            // swallowed.
            try (DatagramSocket d = new DatagramSocket(17012, InetAddress.getByName("0.0.0.0"))) {
                fail("BSJServerStart does not hold UDP 17012");
            } catch (BindException expected) {
                // held by the program
            }
        }

        JSONObject info = serverInfo(0);
        List<String> executors = info.getJSONArray("executors").toJavaList(String.class);
        // containsAll lets extra executors pass, and the full list is the failure message.
        assertTrue(executors.toString(), executors.containsAll(Arrays.asList("ZMQ MONITOR", "ZMQ Worker",
            "UnknowDevice Worker", "REDIS Worker", "ADASZMQ Worker", "STROM-F3-T809", "T809-SEND-MSG-WORK", "SYSTEM-WORK")));

        // The count is read before the bind. The new vehicle uses a fresh SIM: its plate is "京A"
        // plus the last 4 digits and its device number is "D" plus the last 6.
        int before = info.getJSONObject("bindCount").getIntValue("bindCount");
        bindVehicle("京A" + SIM.substring(7), "D" + SIM.substring(5), "1", SIM);
        assertTrue(serverInfo(99).getBooleanValue("success"));
        assertEquals(before + 1, serverInfo(0).getJSONObject("bindCount").getIntValue("bindCount"));
    }

    @Test
    public void pushSettingsLoadWithoutTheDefaultKeys() {
        // Stores the key "3_dmtest" in db13 with JSON whose single entry is keyed by the same
        // name. getMonitorAlarmSet("dmtest") must then return that entry's value as text. The
        // default keys are deleted and are not put back.
        redisHelper.setString("3_dmtest", "{\"3_dmtest\":{\"1\":[1]}}", 13);
        redisHelper.del("default_push", 13);
        redisHelper.del("defaultVideo_push", 13);
        try {
            deviceManager.initDeviceDataMap();
            assertEquals("{\"1\":[1]}", deviceManager.getMonitorAlarmSet("dmtest"));
        } finally {
            // Runs even when the assertion fails, so the seeded key never stays behind.
            redisHelper.del("3_dmtest", 13);
        }
    }

    private boolean inContext(String simpleName) {
        try {
            // Resolves the simple name in the server start package. A missing class or a type with
            // no bean in the context both count as absent.
            Class<?> type = Class.forName("com.zw.protocol.server.start." + simpleName);
            return context.getBeanNamesForType(type).length > 0;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
