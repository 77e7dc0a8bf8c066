/*
 * Drives the operator console through MockMvc: page URLs must forward to their JSP views, and
 * POSTs to /serverInfo.do pick an action by the integer key, with value carrying a SIM, a plate or
 * a JSON argument. Tests bind vehicles through the base class, reload the registry with key 99
 * where a lookup needs it, and then check the JSON answer or what reaches a T808 test device, a
 * WebPeer, an external T809 superior process or an FTP listener on port 2121. The gateway answers
 * on its own threads, so the helpers poll with deadlines instead of reading once.
 */
package com.zw.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.T808TestDevice;
import com.zw.protocol.util.SysInfoAcquirer;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

/** The operator console: its pages and the serverInfo.do key switch. */
public class F3ControllerTest extends GatewayTestBase {
    /**
     * The controller's bean, reached by reflection so the FTP and restart test can swap its
     * restart command fields and put them back afterwards.
     */
    @Autowired
    private SysInfoAcquirer sysInfoAcquirer;
    @Test
    public void pagesShowAndKey0AnswersTheServerStatus() throws Exception {
        mvc.perform(get("/index.do")).andExpect(forwardedUrl("/WEB-INF/views/index.jsp"));
        mvc.perform(get("/bind.do")).andExpect(forwardedUrl("/WEB-INF/views/bind.jsp"));
        mvc.perform(get("/t809lookup.do")).andExpect(forwardedUrl("/WEB-INF/views/t809lookup.jsp"));
        mvc.perform(get("/t809SuperviseAlarm.do")).andExpect(forwardedUrl("/WEB-INF/views/t809SuperviseAlarm.jsp"));
        mvc.perform(get("/t809DealAlarm.do")).andExpect(forwardedUrl("/WEB-INF/views/t809_deal_alarm.jsp"));
        // Key 0 returns the whole status snapshot; the loop only checks that each named section is
        // present, not what it holds.
        JSONObject info = serverInfo(0, null);
        for (String key : Arrays.asList("executors", "bindCount", "runDevice", "t809Data", "clientList", "diskInfo", "memInfo",
            "sendLinkInfo", "jvmInfo", "zmqQueueInfo")) {
            assertNotNull(key, info.get(key));
        }
        assertNotNull(info.getJSONObject("bindCount").get("bindCount"));
        assertNotNull(info.getJSONObject("t809Data").get("platCount"));
        // sendLinkInfo arrives as a JSON string rather than a nested object, so it is parsed a
        // second time before linkIP is read.
        assertNotNull(JSON.parseObject(info.getString("sendLinkInfo")).get("linkIP"));
        assertNotNull(info.getJSONObject("zmqQueueInfo").get("queueSize"));
        // The runtime bean names the JVM as "pid@host", so the part before the first '@' is this
        // process id; the gateway runs in the same JVM as MockMvc and must report the same id.
        String pid = java.lang.management.ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
        assertEquals(pid, info.getString("systemPid"));
        assertFalse(JSON.parseArray(info.getString("system")).isEmpty());
    }

    @Test
    public void lookupClearDropAndReload() throws Exception {
        bindVehicle("C9A002", "C9D002", "1", "13909000002");
        // Key 99 reloads the registry from the database; without it the binding just written would
        // not be found by key 1.
        assertEquals("初始化监控对象信息成功!", serverInfo(99, null).getString("message"));
        // Key 1 finds a device by SIM here and by plate on the next lookup; an unknown SIM gives
        // an answer with no devices entry at all rather than an error.
        JSONObject bySim = serverInfo(1, "13909000002").getJSONObject("devices");
        assertEquals(1, (int) bySim.getInteger("bindStatus"));
        assertEquals("部标", bySim.getString("deviceType"));
        assertEquals("C9D002", bySim.getString("deviceNumber"));
        assertNull(bySim.get("register")); // not online
        assertEquals("13909000002", serverInfo(1, "C9A002").getJSONObject("devices").getString("simCard"));
        assertNull(serverInfo(1, "13909099999").get("devices"));

        // Key 4 clears every cached monitor state; key 6 removes one device by SIM and, for a SIM
        // never seen, answers with the undefined message instead of failing.
        assertEquals("清除所有监控对象缓存状态成功", serverInfo(4, null).getString("message"));
        assertEquals("Device is undefined", serverInfo(6, "13909099999").getString("message"));
    }

    @Test
    public void deviceCommandsReachAnOnlineDevice() throws Exception {
        bindVehicle("C9A003", "C9D003", "1", "13909000003");
        serverInfo(99, null);
        // The device registers and authenticates as C9/C9TERM1 before the block runs, so the
        // lookups below see it registered and alive; try-with-resources closes its socket even
        // when an assertion fails.
        try (T808TestDevice device = new T808TestDevice("13909000003").online("C9", "C9TERM1")) {
            JSONObject live = serverInfo(1, "13909000003").getJSONObject("devices");
            assertEquals(true, live.getBoolean("register"));
            assertEquals(true, live.getBoolean("alive"));
            assertEquals("未上线", live.getString("monitorStatus")); // no status cached yet

            // One argument object serves every key below; each action reads only the fields it
            // needs, and deviceId is copied from the live lookup so commands are routed to this
            // connection.
            JSONObject value = JSON.parseObject("{\"mobile\":\"13909000003\",\"ip\":\"127.0.0.1\",\"port\":7000,\"channel\":1,"
                + "\"type\":0,\"control\":0,\"closeVideoType\":0,\"starmType\":0,\"peripheralID\":\"0x01\",\"dataMsgLen\":1,"
                + "\"paramItemId\":\"0x0001\"}");
            value.put("deviceId", live.getString("deviceId"));
            // Pairs of console key and the T808 message id the device must receive for it, e.g.
            // key 7 must put a 0x9101 frame on the device's socket; keys 13 and 14 both send
            // 0x8900.
            int[][] keys = {{7, 0x9101}, {8, 0x9102}, {13, 0x8900}, {14, 0x8900}, {15, 0x8106}, {20, 0x8702}};
            for (int[] key : keys) {
                JSONObject answer = serverInfo(key[0], value.toJSONString());
                assertEquals("key " + key[0], true, answer.getBoolean("success"));
                // Only the first frame read within 3 s is checked, so each key's frame must arrive
                // before the next key is posted.
                assertEquals("key " + key[0], key[1], T808TestDevice.msgId(T808TestDevice.frames(device.read(3000)).get(0)));
            }
            // An unknown deviceId makes key 15 answer with the not-online message instead of
            // sending anything.
            value.put("deviceId", "c9-offline");
            assertEquals("设备未上线！", serverInfo(15, value.toJSONString()).getString("message"));

            // Removing an online device also drops its connection, which the device must see
            // closed by the gateway within 3 s.
            assertEquals("Remove device finish", serverInfo(6, "13909000003").getString("message"));
            assertTrue(device.isClosedByPeer(3000));
        }
    }

    @Test
    public void t809ActionsReachTheWebClientsAndTheSuperior() throws Exception {
        // The WebPeer registers as web client c9-web; T809 lookups and supervise requests are
        // pushed to it as JSON carrying desc.msgID and data.msgBody.
        try (WebPeer web = new WebPeer("c9-web")) {
            // searchCenterId holds two centre ids joined by '#', and one push is expected per id,
            // hence the second await below.
            JSONObject lookup = serverInfo(9, "{\"searchIp\":\"127.0.0.1\",\"searchCenterId\":\"9091#9092\",\"searchType\":1,"
                + "\"infoId\":\"1\",\"searchMainType\":1,\"searchContent\":\"c9-look\"}");
            assertEquals("发送查询成功", lookup.getString("message"));
            JSONObject push = web.await("c9-look", 3000);
            assertEquals(0x9300, (int) push.getJSONObject("desc").getInteger("msgID"));
            assertEquals(0x9301, (int) push.getJSONObject("data").getJSONObject("msgBody").getInteger("dataType"));
            assertNotNull(web.await("c9-look", 3000)); // the second centre id

            // The answer to key 10 is not checked; the supervisor name c9-boss is what identifies
            // its push.
            serverInfo(10, "{\"searchIp\":\"127.0.0.1\",\"searchCenterId\":\"9091\",\"warnSrc\":1,\"warnType\":2,"
                + "\"supervisionId\":77,\"supervisionLevel\":0,\"supervisor\":\"c9-boss\",\"supervisionTel\":\"1\","
                + "\"supervisionEmal\":\"e\",\"vehicleNo\":\"C9A009\",\"vehicleColor\":2}");
            push = web.await("c9-boss", 3000);
            assertEquals(0x9400, (int) push.getJSONObject("desc").getInteger("msgID"));
            assertEquals(0x9401, (int) push.getJSONObject("data").getJSONObject("msgBody").getInteger("dataType"));

            // The python3 process listens as a T809 superior on port 17093 with centre 9093 and
            // prints each message it receives as a line; stderr is merged so lines() sees
            // everything it writes.
            Process superior = new ProcessBuilder("/usr/bin/python3", "stubs/t809_superior.py", "--port", "17093", "--center", "9093")
                .redirectErrorStream(true).start();
            Queue<String> heard = lines(superior);
            try {
                // Waits for the listening line so the gateway's connect to 17093 is not refused.
                awaitLine(heard, "listening");
                JSONObject head = JSON.parseObject("{\"serverIp\":\"127.0.0.1\",\"msgGNSSCenterId\":9093}");
                JSONObject param = JSON.parseObject("{\"id\":\"c9-plat\",\"ip\":\"127.0.0.1\",\"port\":17093,\"userName\":\"10001\","
                    + "\"password\":\"pass1234\",\"centerId\":9093,\"m\":10000000,\"ia\":20000000,\"ic\":30000000,"
                    + "\"platformId\":\"11111111111\",\"versionFlag\":\"1.0.0\",\"protocolType\":0,\"branchServer\":1,"
                    + "\"branchStatus\":0,\"mainClient\":1,\"mainStatus\":0,\"serverStatus\":0,\"ipBranch\":\"127.0.0.1#\"}");
                JSONObject start = new JSONObject();
                start.put("msgHead", head);
                start.put("msgBody", param);
                // The same msgHead/msgBody object goes out as 0x0C03 and then 0x1001; the superior
                // printing a 0x1001 message shows the gateway has reached it.
                web.send(0x0C03, null, start);
                web.send(0x1001, null, start);
                awaitLine(heard, "\"msgId\": \"0x1001\""); // answered with 0x1002
                String ack = "{\"vehicleNo\":\"C9A009\",\"vehicleColor\":2,\"result\":1,\"supervisionId\":77,"
                    + "\"searchCenterId\":\"9093\",\"searchIp\":\"127.0.0.1\"}";
                String got = null;
                // Key 19 is re-posted about every 300 ms for up to 5 s because the link may not be
                // ready on the first try; every post must still answer with the success message,
                // and the loop stops at the first 0x1400 line.
                for (long end = System.currentTimeMillis() + 5000; got == null && System.currentTimeMillis() < end; ) {
                    assertEquals("发送查询成功", serverInfo(19, ack).getString("message"));
                    got = awaitLine(heard, "\"msgId\": \"0x1400\"", 300);
                }
                assertNotNull("the superior got 0x1400", got);
                // The 0x1400 line is checked only as text, for 1403 anywhere in it.
                assertTrue(got, got.contains("1403"));
                web.send(0x0D0B, null, start);
            } finally {
                // In finally so the child process is destroyed even when an assertion fails.
                superior.destroy();
            }
        }
    }

    @Test
    public void ftpListingAndRestartCommands() throws Exception {
        // Key 25 lists this directory through the FTP server on port 2121; the file written here
        // is what the listing must contain.
        File root = new File("/tmp/zw-ftp"); // the stand-in's root (stubs/ftp.sh)
        root.mkdirs();
        File listed = new File(root, "c9-listed.txt");
        Files.write(listed.toPath(), "x".getBytes());
        Process ftp = null;
        // An FTP server already listening on 2121 is reused; otherwise the script is started and
        // polled every 100 ms for up to 5 s, and only a process started here is destroyed in
        // finally.
        if (!listening(2121)) {
            ftp = new ProcessBuilder("bash", "stubs/ftp.sh").redirectErrorStream(true).start();
            for (long end = System.currentTimeMillis() + 5000; !listening(2121) && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
            }
        }
        try {
            JSONObject listing = serverInfo(25, null);
            assertEquals(true, listing.getBoolean("success"));
            assertTrue(listing.getString("message"), listing.getString("message").contains("c9-listed.txt"));
        } finally {
            listed.delete();
            if (ftp != null) {
                ftp.destroy();
            }
        }

        // The configured command strings are saved so finally can restore them whatever the
        // assertions do.
        String restart = (String) ReflectionTestUtils.getField(sysInfoAcquirer, "restartCommand");
        String restartCluster = (String) ReflectionTestUtils.getField(sysInfoAcquirer, "restartClusterCommand");
        // createTempFile followed by delete gives a unique path that does not exist yet, so
        // lineCount starts at 0 and each echo appends one line.
        File mark = File.createTempFile("c9-restart", "");
        mark.delete();
        try {
            ReflectionTestUtils.setField(sysInfoAcquirer, "restartCommand", "");
            assertEquals(false, serverInfo(2, null).getBoolean("success")); // no command configured
            ReflectionTestUtils.setField(sysInfoAcquirer, "restartCommand", "echo 2 >> " + mark);
            ReflectionTestUtils.setField(sysInfoAcquirer, "restartClusterCommand", "echo 3 >> " + mark);
            assertEquals(true, serverInfo(2, null).getBoolean("success"));
            assertEquals(true, serverInfo(3, null).getBoolean("success"));
            // The commands may finish after the answer, so the file is polled for up to 3 s;
            // exactly two lines (key 2 appends 2, key 3 appends 3) show each key ran its own
            // command once.
            for (long end = System.currentTimeMillis() + 3000; lineCount(mark) < 2 && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
            }
            assertEquals(2, lineCount(mark));
        } finally {
            ReflectionTestUtils.setField(sysInfoAcquirer, "restartCommand", restart);
            ReflectionTestUtils.setField(sysInfoAcquirer, "restartClusterCommand", restartCluster);
            mark.delete();
        }
    }

    // ---- console ----

    private JSONObject serverInfo(int key, String value) throws Exception {
        String text = mvc.perform(post("/serverInfo.do").param("key", String.valueOf(key)).param("value", value == null ? "" : value))
            .andReturn().getResponse().getContentAsString();
        return JSON.parseObject(text);
    }

    // ---- stand-ins ----

    private static boolean listening(int port) {
        // A connect that succeeds means something listens on the port; any failure, refused or
        // otherwise, counts as not listening.
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int lineCount(File file) throws Exception {
        // A missing file counts as zero lines.
        return file.exists() ? Files.readAllLines(file.toPath()).size() : 0;
    }

    /**
     * A daemon thread copies the process's output line by line into a concurrent queue, so
     * awaitLine can scan it while lines still arrive; the thread ends when the stream closes, and
     * being a daemon it never holds the JVM open.
     */
    private static Queue<String> lines(Process process) {
        Queue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        return lines;
    }

    /**
     * The 5 s form fails the test when no line matches, printing every line still queued.
     */
    private static String awaitLine(Queue<String> lines, String part) throws Exception {
        String line = awaitLine(lines, part, 5000);
        assertNotNull("stand-in printed " + part + ": " + lines, line);
        return line;
    }

    /** Takes (removes) the first line holding the part, waiting up to timeoutMs. */
    private static String awaitLine(Queue<String> lines, String part, int timeoutMs) throws Exception {
        // The queue is rescanned every 50 ms and the body runs once even with a zero timeout;
        // because a match leaves the queue, a later wait for the same part needs a new line, as
        // each 0x1400 retry does.
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (String line : lines) {
                if (line.contains(part)) {
                    lines.remove(line);
                    return line;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
