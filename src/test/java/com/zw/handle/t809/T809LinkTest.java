/*
 * Plays a JT/T 809 superior platform against the gateway. Each test builds a Superior, which
 * inserts a zw_m_809_setting row whose port is its own ServerSocket, drives the gateway through
 * WebPeer messages and waits for the gateway to connect as the main link; the branch link is a
 * socket the test opens to t809.port. Link writes frames in the 809 layout (escaping, CRC,
 * optional encryption) and hands what it reads to Frame, which unescapes, checks the CRC and
 * decrypts. Outcomes are checked on the wire and in the row's status columns. NEXT seeds center
 * ids and SIMs from the clock so rows and keys differ between runs.
 */
package com.zw.handle.t809;

import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.T808TestDevice;
import com.zw.common.PublicVariable;
import com.zw.component.RedisHelper;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zw.T808TestDevice.body;
import static com.zw.T808TestDevice.frame;
import static com.zw.T808TestDevice.frames;
import static com.zw.T808TestDevice.msgId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The JT/T 809 link as a superior platform sees it: the test plays the superior (a ServerSocket for
 * the main link, a socket to t809.port for the branch link) for a zw_m_809_setting row pointing at
 * 127.0.0.1, and starts the main link the way the web platform does (0x0C03, then 0x1001).
 */
public class T809LinkTest extends GatewayTestBase {
    /**
     * Plates, the host in the login body and text fields are encoded in GBK.
     */
    private static final Charset GBK = Charset.forName("GBK");
    private static final String IP = "127.0.0.1";
    /**
     * M, IA and IC go both into the row's m, ia and ic columns and into crypt, so test and gateway
     * derive the same key stream.
     */
    private static final int M = 10000000;
    private static final int IA = 20000000;
    private static final int IC = 30000000;
    /** Holds all four escaped bytes, so the code only survives a correct escape/unescape both ways. */
    private static final long VERIFY = 0x5B5A5D5EL;
    /**
     * Starts at the current second modulo 100000 times 100, e.g. 12345 gives 1234500; each
     * Superior increments it, and SIM suffixes read it.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 100);

    @Autowired
    private RedisHelper redisHelper;
    @Autowired
    private Scheduler scheduler;
    @Autowired
    private T809Manager t809Manager;
    @Value("${t809.host}")
    private String t809Host;
    @Value("${t809.port}")
    private int t809Port;
    /**
     * DEALER sockets in two tests connect here to hand the gateway JSON positions.
     */
    @Value("${t809.zmq.port}")
    private int t809ZmqPort;

    // ---- jobs ----

    @Test
    public void mainLinkLogsInWithTheRowAndAGoodAnswerSetsMainStatus() throws Exception {
        try (WebPeer web = new WebPeer("t809-login"); Superior sup = new Superior(web, 0)) {
            Frame login = sup.start();
            assertEquals(0x1001, login.msgId);
            assertEquals(sup.center, login.center);
            assertEquals("010000", toHex(login.version));
            // The length field counts everything on the wire: 22 header bytes, 2 CRC bytes and the
            // two markers, hence body + 26, the same rule Link.send uses.
            assertEquals(login.body.length + 26, login.length);
            // Login body: user id 0x2711 = 10001 from the row's user_name, the GBK password,
            // t809.host zero-padded to 32 bytes, and t809.port as 2 bytes.
            assertEquals("00002711" + toHex("pass1234".getBytes(GBK)) + toHex(Arrays.copyOf(t809Host.getBytes(GBK), 32))
                + String.format("%04x", t809Port), toHex(login.body));

            // Result 0 plus VERIFY; only then does the gateway set main_status to 1.
            sup.main.send(0x1002, ok(VERIFY));
            sup.awaitColumn("main_status", 1);
        }
    }

    @Test
    public void refusedLoginIsRetriedAboutTenSecondsLater() throws Exception {
        try (WebPeer web = new WebPeer("t809-refused"); Superior sup = new Superior(web, 0)) {
            sup.start();
            long refused = System.currentTimeMillis();
            // Result byte 4 with a zero verify code; the gateway must close the link and leave
            // main_status at 0.
            sup.main.send(0x1002, hex("04" + "00000000"));
            assertTrue("the gateway closes the refused link", sup.main.awaitClosed(3000));

            // Waits up to 20 s for a second connect on the same ServerSocket; the time since the
            // refusal must fall between 9 and 17 s.
            Frame again = sup.acceptLogin(20000);
            long waited = System.currentTimeMillis() - refused;
            assertEquals(0x1001, again.msgId);
            assertTrue("logs in again after about 10 s, not " + waited + " ms", waited > 9000 && waited < 17000);
            assertEquals(0, sup.column("main_status"));
        }
    }

    @Test
    public void branchLinkChecksTheVerifyCodeAndAnswersKeepAlive() throws Exception {
        try (WebPeer web = new WebPeer("t809-branch"); Superior sup = new Superior(web, 0)) {
            sup.loggedIn();
            sup.branch = new Link(new Socket(IP, t809Port), sup.center);
            // 0x3e7 = 999 is not VERIFY, so the answer is 01 and branch_status stays 0.
            sup.branch.send(0x9001, hex("000003e7"));
            assertEquals("01", toHex(sup.branch.await(0x9002, 3000).body));
            assertEquals(0, sup.column("branch_status"));

            // (int) VERIFY written big-endian gives 5b 5a 5d 5e, all four of which Link.send must
            // escape.
            sup.branch.send(0x9001, ByteBuffer.allocate(4).putInt((int) VERIFY).array());
            assertEquals("00", toHex(sup.branch.await(0x9002, 3000).body));
            sup.awaitColumn("branch_status", 1);

            sup.branch.send(0x9005, new byte[0]);
            assertEquals(0, sup.branch.await(0x9006, 3000).body.length);
        }
    }

    @Test
    public void positionOfASubscribedDeviceGoesUpAfterItsAlarm() throws Exception {
        // Fixed prefix plus NEXT's last five digits, giving a 12-digit SIM that differs between
        // runs.
        String sim = "1380900" + String.format("%05d", NEXT.get() % 100000);
        try (WebPeer web = new WebPeer("t809-position"); Superior sup = new Superior(web, 0)) {
            sup.loggedIn();
            bindOnWeb(web, sim, "dev-" + sim, "mon-" + sim, "T9POS1");
            sup.subscribe(sim);
            try (T808TestDevice device = new T808TestDevice(sim).online("T9", "T9TERM1")) {
                // Once the device is online, the first 0x1200 must be sub 0x1201 with the bound
                // plate.
                Frame register = sup.main.await(0x1200, 3000);
                assertEquals(0x1201, register.sub());
                assertEquals("T9POS1", register.plate());

                // Alarm word 1, status 3, latitude 0x02610f88 = 39915400, longitude 0x06f01440 =
                // 116397120, altitude 50, speed 0x258 = 600, direction 90, then the BCD time.
                device.send(frame(0x0200, sim, 3, String.format("%08x", 1) + "00000003" + "02610f88" + "06f01440"
                    + "0032" + "0258" + "005a" + "240601080000"));
                Frame alarm = sup.main.await(0x1400, 3000);
                assertEquals(0x1402, alarm.sub());
                assertEquals("T9POS1", alarm.plate());
                assertEquals(2, alarm.color());
                // The sub body starts with 01 0003; from offset 19 to its end it holds GBK text.
                assertTrue(toHex(alarm.subBody()).startsWith("01" + "0003"));
                assertEquals("紧急报警", new String(Arrays.copyOfRange(alarm.subBody(), 19, alarm.subBody().length), GBK));

                Frame position = sup.main.await(0x1200, 3000);
                // seen keeps every parsed frame in arrival order, and Frame has no equals, so
                // indexOf matches by identity and orders the two await results.
                assertTrue("the alarm goes first", sup.main.seen.indexOf(alarm) < sup.main.seen.indexOf(position));
                assertEquals(0x1202, position.sub());
                assertEquals("T9POS1", position.plate());
                // 36 bytes, in which 600 has become 0x3c = 60, the BCD date is split into day,
                // month and a 2-byte year 0x07e8 = 2024, and longitude comes before latitude.
                assertEquals(36, position.subLength());
                // 2024-06-01 08:00:00, 39.915400/116.397120, 60 km/h, 90°, 50 m, status 3, alarm 1
                assertEquals("00" + "01" + "06" + "07e8" + "08" + "00" + "00" + "06f01440" + "02610f88" + "003c" + "003c"
                    + "00000000" + "005a" + "0032" + "00000003" + "00000001", toHex(position.subBody()));

                // an area alarm (bit 20) heading north: entering or leaving comes from the 0x12 item (1: leaving, type 5)
                device.send(frame(0x0200, sim, 4, String.format("%08x", 1 << 20) + "00000003" + "02610f88" + "06f01440"
                    + "0032" + "0258" + "0000" + "240601080000" + "12" + "06" + "01" + "00000007" + "01"));
                // Alarm word 1 << 20 = 0x00100000 and extra item 0x12 of 6 bytes (01, 00000007,
                // 01); the alarm sub body must now start 01 0005.
                assertTrue(toHex(sup.main.await(0x1400, 3000).subBody()).startsWith("01" + "0005"));
            }
        }
    }

    @Test
    public void t809JsonFromZmqGoesUpOnlyForTypesAboveOne() throws Exception {
        String sim = "1390900" + String.format("%05d", NEXT.get() % 100000);
        try (WebPeer web = new WebPeer("t809-zmq"); Superior sup = new Superior(web, 2); ZContext ctx = new ZContext()) {
            sup.loggedIn();
            sup.subscribe(sim);
            ZMQ.Socket dealer = ctx.createSocket(SocketType.DEALER);
            dealer.connect("tcp://127.0.0.1:" + t809ZmqPort);
            // Same SIM twice: the type-1 message carries minute 0 and the type-2 one minute 1, so
            // the minute byte 01 in the asserted body shows which one went up.
            dealer.send(zmqPosition(1, sim, 8, 0).getBytes(StandardCharsets.UTF_8), 0);
            dealer.send(zmqPosition(2, sim, 8, 1).getBytes(StandardCharsets.UTF_8), 0);

            Frame up = sup.main.await(0x1200, 3000);
            assertEquals(sup.center, up.center);
            assertEquals(0x1202, up.sub());
            assertEquals("T9ZMQ1", up.plate());
            // Longitude 116397000 = 0x06f013c8 and latitude 39908000 = 0x0260f2a0 from the JSON;
            // hour 08, minute 01, alarm 0.
            assertEquals("00" + "01" + "06" + "07e8" + "08" + "01" + "00" + "06f013c8" + "0260f2a0" + "003c" + "003c"
                + "00000000" + "005a" + "0032" + "00000003" + "00000000", toHex(up.subBody()));
        }
    }

    @Test
    public void positionsHeldWhileTheMainLinkIsDownGoUpAs1203AfterTheNextLogin() throws Exception {
        String sim = "1370900" + String.format("%05d", NEXT.get() % 100000);
        try (WebPeer web = new WebPeer("t809-replay"); Superior sup = new Superior(web, 2); ZContext ctx = new ZContext()) {
            sup.loggedIn();
            sup.subscribe(sim);
            // Closing the test's end of the main link drops main_status to 0 before the positions
            // are sent, so none can go up live.
            sup.main.close();
            sup.awaitColumn("main_status", 0);

            ZMQ.Socket dealer = ctx.createSocket(SocketType.DEALER);
            dealer.connect("tcp://127.0.0.1:" + t809ZmqPort);
            for (int minute = 1; minute <= 3; minute++) {
                dealer.send(zmqPosition(2, sim, 9, minute).getBytes(StandardCharsets.UTF_8), 0);
            }

            // Waits up to 20 s for the gateway's next login on the same ServerSocket.
            assertEquals(0x1001, sup.acceptLogin(20000).msgId);
            sup.main.send(0x1002, ok(VERIFY));
            Frame replay = sup.main.await(0x1200, 3000);
            assertEquals(0x1203, replay.sub());
            assertEquals("T9ZMQ1", replay.plate());
            // 109 = 1 count byte + 3 positions × 36 bytes.
            assertEquals(109, replay.subLength());
            byte[] gps = replay.subBody();
            assertEquals(3, gps[0]);
            for (int i = 0; i < 3; i++) {
                // Record i starts at 1 + 36 × i, and its offsets 5 and 6 hold hour and minute; for
                // i = 0 that is gps[6..7], expected 09 01.
                assertEquals("hour and minute of position " + i, String.format("09%02x", i + 1), toHex(Arrays.copyOfRange(gps, 1 + 36 * i + 5, 1 + 36 * i + 7)));
            }
        }
    }

    @Test
    public void branchRequestsWithoutADeviceAreAnsweredOnTheMainLink() throws Exception {
        try (WebPeer web = new WebPeer("t809-requests"); Superior sup = new Superior(web, 0)) {
            sup.loggedIn();
            sup.openBranch();
            // 21-byte zero-padded GBK plate plus color byte 02; no device is bound to this plate.
            String plate = toHex(Arrays.copyOf("T9NONE".getBytes(GBK), 21)) + "02";

            // Sub 0x9205 with a 1-byte body; the answer 0x1205 has length 0.
            sup.branch.send(0x9200, hex(plate + "9205" + "00000001" + "00"));
            Frame start = sup.main.await(0x1200, 3000);
            assertEquals(plate + "1205" + "00000000", toHex(start.body));

            sup.branch.send(0x9500, hex(plate + "9503" + "0000000c" + "00000007" + "00" + "00000003" + "616263"));
            // Length 12 = 4 (id 7) + 1 + 4 (text length 3) + 3 text bytes; the answer echoes id 7
            // with result 01, against 00 in the online-device test.
            assertEquals(plate + "1503" + "00000005" + "00000007" + "01", toHex(sup.main.await(0x1500, 3000).body));

            sup.branch.send(0x9500, hex(plate + "9505" + "00000091" + repeat("00", 0x91)));
            // Length 0x91 = 145 zero bytes; answer length 1, result 01.
            assertEquals(plate + "1505" + "00000001" + "01", toHex(sup.main.await(0x1500, 3000).body));

            // 0x78 = 120 = 55 + 55 + 4 + 4 + 2; the answer's 0x43 = 67 = 55 + 4 + 4 + 4 holds the
            // padded name, the echoed 9, a text length of 4 and 4 text bytes.
            sup.branch.send(0x9300, hex("9305" + "00000078" + repeat("41", 55) + repeat("42", 55) + "00000009" + "00000002" + "6f6b"));
            assertEquals("1305" + "00000043" + toHex(Arrays.copyOf("liantiao".getBytes(GBK), 55)) + "00000009" + "00000004"
                + "cad5b5bd", toHex(sup.main.await(0x1300, 3000).body));

            // 0xb9 = 185 = 55 + 55 + 20 + 36 + 8 + 1 + 4 + 4 + 2; the answer's 0x3c = 60 = 55 + 4
            // + 1 holds the name, the echoed 0x0a and result 01.
            sup.branch.send(0x9300, hex("9306" + "000000b9" + repeat("41", 55) + repeat("42", 55) + repeat("00", 20) + repeat("00", 36)
                + "0000000066000000" + "01" + "0000000a" + "00000002" + "6f6b"));
            assertEquals("1306" + "0000003c" + toHex(Arrays.copyOf("liantiao".getBytes(GBK), 55)) + "0000000a" + "01",
                toHex(sup.main.await(0x1300, 3000).body));

            // 0x5a = 90 = 1 + 2 + 8 + 4 + 8 + 1 + 16 + 20 + 30; the answer echoes 0x2a = 42 with
            // result 01.
            sup.branch.send(0x9400, hex(plate + "9401" + "0000005a" + "01" + "0003" + "0000000066000000" + "0000002a"
                + "0000000066001000" + "00" + repeat("00", 16 + 20 + 30)));
            assertEquals(plate + "1401" + "00000005" + "0000002a" + "01", toHex(sup.main.await(0x1400, 3000).body));

            // a download request without the optional position record keeps the branch link
            sup.branch.send(0x9B00, hex(plate + "9b01" + "0000005c" + "01" + repeat("00", 27) + repeat("00", 64)));
            // An empty 0x9004 answer shows the branch link outlived the download request sent just
            // before.
            sup.branch.send(0x9003, hex("5b5a5d5e"));
            assertEquals(0, sup.branch.await(0x9004, 3000).body.length);
        }
    }

    @Test
    public void branchRequestReachesTheOnlineDeviceAsIts808Command() throws Exception {
        String sim = "1360900" + String.format("%05d", NEXT.get() % 100000);
        try (WebPeer web = new WebPeer("t809-device"); Superior sup = new Superior(web, 0)) {
            sup.loggedIn();
            sup.openBranch();
            bindOnWeb(web, sim, "dev-" + sim, "mon-" + sim, "T9DEV1");
            try (T808TestDevice device = new T808TestDevice(sim).online("T9", "T9TERM1")) {
                String plate = toHex(Arrays.copyOf("T9DEV1".getBytes(GBK), 21)) + "02";
                // Length 0x14 = 20, the number zero-padded in GBK; the device must get 0x8400 with
                // 01 and the unpadded number.
                sup.branch.send(0x9500, hex(plate + "9501" + "00000014" + toHex(Arrays.copyOf("01088886666".getBytes(GBK), 20))));
                byte[] cmd = frames(device.read(3000)).get(0);
                assertEquals(0x8400, msgId(cmd));
                assertEquals("01" + toHex("01088886666".getBytes(GBK)), toHex(body(cmd)));

                sup.branch.send(0x9500, hex(plate + "9503" + "0000000c" + "00000008" + "00" + "00000003" + "616263"));
                // With the device online, the same request shape as the device-less test gets 00
                // for id 8.
                assertEquals(plate + "1503" + "00000005" + "00000008" + "00", toHex(sup.main.await(0x1500, 3000).body));

                // playback (0x9A01): a wrong authorization code is refused (result 4, the last byte) and reaches no device
                String playback = plate + "9a01" + "00000054" + "01000000" + "0000000066000000" + "0000000066001000";
                sup.branch.send(0x9A00, hex(playback + toHex(Arrays.copyOf("wrong".getBytes(GBK), 64))));
                assertTrue(toHex(sup.main.await(0x1A00, 3000).body).endsWith("04"));
                // auth1 equals the row's authorize_code1, so this time the device receives 0x9201.
                sup.branch.send(0x9A00, hex(playback + toHex(Arrays.copyOf("auth1".getBytes(GBK), 64))));
                assertEquals(0x9201, msgId(frames(device.read(3000)).get(0)));
            }
        }
    }

    @Test
    public void waybillAskedWith920BIsTheDevicesLastOne() throws Exception {
        String sim = "1350900" + String.format("%05d", NEXT.get() % 100000);
        try (WebPeer web = new WebPeer("t809-waybill"); Superior sup = new Superior(web, 0)) {
            sup.loggedIn();
            sup.openBranch();
            bindOnWeb(web, sim, "dev-" + sim, "mon-" + sim, "T9EWB1");
            sup.subscribe(sim);
            try (T808TestDevice device = new T808TestDevice(sim).online("T9", "T9TERM1")) {
                device.send(frame(0x0701, sim, 3, "00000005" + toHex("hello".getBytes(GBK))));
                Frame sent = sup.main.await(0x1200, 3000);
                // Skips other 0x1200 subtypes such as the 0x1201 sent when the device comes
                // online; await throws after 3 s if 0x120D never comes.
                while (sent.sub() != 0x120D) {
                    sent = sup.main.await(0x1200, 3000);
                }
                assertEquals("00000005" + toHex("hello".getBytes(GBK)), toHex(sent.subBody()));

                // Request 0x920B with length 0; the answer must repeat the waybill sent earlier.
                sup.branch.send(0x9200, hex(toHex(Arrays.copyOf("T9EWB1".getBytes(GBK), 21)) + "02" + "920b" + "00000000"));
                Frame asked = sup.main.await(0x1200, 3000);
                assertEquals(0x120B, asked.sub());
                assertEquals("T9EWB1", asked.plate());
                assertEquals("00000005" + toHex("hello".getBytes(GBK)), toHex(asked.subBody()));
            }
        }
    }

    @Test
    public void linkLossIsReportedOnTheOtherLink() throws Exception {
        try (WebPeer web = new WebPeer("t809-loss"); Superior sup = new Superior(web, 0)) {
            sup.loggedIn();
            sup.openBranch();

            // Each loss is reported on the surviving link with body 00 and cleared in the row; the
            // branch is reopened before the main link is dropped.
            sup.branch.close();
            assertEquals("00", toHex(sup.main.await(0x1008, 3000).body));
            sup.awaitColumn("branch_status", 0);

            sup.openBranch();
            sup.main.close();
            assertEquals("00", toHex(sup.branch.await(0x1007, 3000).body));
            sup.awaitColumn("main_status", 0);
        }
    }

    @Test
    public void logoutFromTheWebNotifiesTheBranchThenClosesTheMainLink() throws Exception {
        try (WebPeer web = new WebPeer("t809-logout"); Superior sup = new Superior(web, 0)) {
            sup.loggedIn();
            sup.openBranch();
            JSONObject logout = sup.head();
            logout.getJSONObject("msgHead").put("msgID", 0x1003);
            logout.put("msgBody", JSONObject.parseObject("{\"userID\":10001,\"password\":\"pass1234\"}"));
            web.send(0x1003, null, logout);

            // The logout body is the login body without host and port; 0x1007 must then reach the
            // branch within 800 ms.
            assertEquals("00002711" + toHex("pass1234".getBytes(GBK)), toHex(sup.main.await(0x1003, 3000).body));
            assertEquals("00", toHex(sup.branch.await(0x1007, 800).body));
            assertTrue("the gateway closes the main link", sup.main.awaitClosed(5000));
            sup.awaitColumn("main_status", 0);
            // main_client is reset too, yet the branch still answers keep-alive afterwards.
            assertEquals(0, sup.column("main_client"));

            sup.branch.send(0x9005, new byte[0]);
            assertEquals(0, sup.branch.await(0x9006, 3000).body.length);
        }
    }

    @Test
    public void locationCountJobSends1101OnThatPlatformsBranch() throws Exception {
        try (WebPeer web = new WebPeer("t809-count"); Superior sup = new Superior(web, 4)) {
            sup.loggedIn();
            sup.openBranch();
            // Stored in the standby Redis database; the job is then run at once through the
            // scheduler instead of waiting for its trigger.
            String key = "4_" + sup.center + "_location_count";
            JSONObject count = new JSONObject();
            count.put("serverIp", IP);
            count.put("centerId", sup.center);
            count.put("beginTime", 1717200000000L);
            count.put("count", 5);
            redisHelper.setString(key, count.toJSONString(), PublicVariable.REDIS_STANDBY_DATABASE);
            try {
                long before = System.currentTimeMillis();
                scheduler.triggerJob(JobKey.jobKey("shangXiLocationJob"));
                Frame report = sup.branch.await(0x1101, 5000);
                // 20 bytes = int count 5 + long begin time + long end time in milliseconds, the
                // last taken when the job runs.
                ByteBuffer body = ByteBuffer.wrap(report.body);
                assertEquals(20, report.body.length);
                assertEquals(5, body.getInt());
                assertEquals(1717200000000L, body.getLong());
                long end = body.getLong();
                assertTrue("end time is now in ms", end >= before && end <= System.currentTimeMillis());
            } finally {
                redisHelper.del(key, PublicVariable.REDIS_STANDBY_DATABASE);
            }
        }
    }

    @Test
    public void encryptedLoginAnswerIsDecryptedWithTheRowsKeys() throws Exception {
        try (WebPeer web = new WebPeer("t809-encrypted"); Superior sup = new Superior(web, 0)) {
            sup.start();
            // Answer encrypted with key 0x12345678 and the row's M, IA, IC; main_status turns 1
            // only if the gateway recovered result 0, and openBranch then checks VERIFY.
            sup.main.send(0x1002, ok(VERIFY), 0x12345678L);
            sup.awaitColumn("main_status", 1);
            sup.openBranch();
        }
    }

    // ---- the superior platform ----

    private class Superior implements AutoCloseable {
        /**
         * 810000000 plus the next NEXT value; head() and every Link of this instance use it.
         */
        final int center = 810000000 + NEXT.incrementAndGet();
        final String id = "t809-" + UUID.randomUUID();
        final ServerSocket server;
        final WebPeer web;
        Link main;
        Link branch;

        Superior(WebPeer web, int protocolType) throws IOException {
            this.web = web;
            // Port 0 picks a free port, which goes into the row, so the gateway connects here for
            // the main link.
            server = new ServerSocket(0, 5, InetAddress.getByName(IP));
            // All status columns start at 0, protocol_type comes from the constructor, and auth1
            // is the code the playback request must match.
            mysqlJdbcTemplate.update("INSERT INTO zw_m_809_setting(id, ip, port, user_name, password, center_id, m, ia, ic,"
                    + " platform_id, version_flag, permit_id, zone_description, authorize_code1, authorize_code2, protocol_type,"
                    + " branch_server, branch_status, main_client, main_status, server_status, ip_branch, flag)"
                    + " VALUES(?, ?, ?, '10001', 'pass1234', ?, ?, ?, ?, '11111111111', '1.0.0', 'x', 'x', 'auth1', 'auth2', ?,"
                    + " 0, 0, 0, 0, 0, '127.0.0.1#', 1)",
                id, IP, server.getLocalPort(), center, M, IA, IC, protocolType);
        }

        /** The web platform starts the platform (0x0C03 with the row) and its main link (0x1001); returns the 0x1001. */
        Frame start() throws Exception {
            JSONObject param = new JSONObject();
            // Every column becomes a JSON key in camel case (center_id → centerId) with its stored
            // value, forming the 0x0C03 body.
            for (java.util.Map.Entry<String, Object> col : mysqlJdbcTemplate.queryForMap("SELECT * FROM zw_m_809_setting WHERE id = ?", id).entrySet()) {
                param.put(camel(col.getKey()), col.getValue());
            }
            JSONObject start = head();
            start.put("msgBody", param);
            web.send(0x0C03, null, start);
            web.send(0x1001, null, head());
            return acceptLogin(5000);
        }

        Frame acceptLogin(int timeoutMs) throws Exception {
            // accept() throws SocketTimeoutException after timeoutMs, failing the test when the
            // gateway does not connect.
            server.setSoTimeout(timeoutMs);
            main = new Link(server.accept(), center);
            return main.await(0x1001, 3000);
        }

        void loggedIn() throws Exception {
            start();
            // Answers the login with result 0 and VERIFY, then waits for main_status 1.
            main.send(0x1002, ok(VERIFY));
            awaitColumn("main_status", 1);
        }

        void openBranch() throws Exception {
            branch = new Link(new Socket(IP, t809Port), center);
            // Opens the branch link to t809.port and authenticates it with VERIFY, expecting
            // result 00.
            branch.send(0x9001, ByteBuffer.allocate(4).putInt((int) VERIFY).array());
            assertEquals("00", toHex(branch.await(0x9002, 3000).body));
        }

        /** The web platform subscribes the SIM to this platform (0x0C0C). */
        void subscribe(String sim) throws Exception {
            JSONObject body = new JSONObject();
            body.put("identification", sim);
            body.put("settingIds", Arrays.asList(id));
            JSONObject msg = head();
            msg.put("msgBody", body);
            web.send(0x0C0C, null, msg);
            long end = System.currentTimeMillis() + 3000;
            // Returns once the manager reports a protocol type for the SIM, or after 3 s without
            // asserting.
            while (t809Manager.t809CheckProtocolType(sim).isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }

        /**
         * serverIp and msgGNSSCenterId are how each web message here names this platform.
         */
        JSONObject head() {
            JSONObject head = new JSONObject();
            head.put("serverIp", IP);
            head.put("msgGNSSCenterId", center);
            JSONObject msg = new JSONObject();
            msg.put("msgHead", head);
            return msg;
        }

        int column(String name) {
            // Reads one integer column of this row: main_status, branch_status or main_client.
            return mysqlJdbcTemplate.queryForObject("SELECT " + name + " FROM zw_m_809_setting WHERE id = ?", Integer.class, id);
        }

        /**
         * Polls every 50 ms for up to 5 s, then asserts with the column name as the message.
         */
        void awaitColumn(String name, int value) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (column(name) != value && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(name, value, column(name));
        }

        /** Stops and removes the platform the way the web platform does (0x0D0B), then drops its row. */
        @Override
        public void close() throws Exception {
            // The platform is stopped before the sockets close; the 1.2 s pause gives the gateway
            // time to handle 0x0D0B, then whichever links were opened are closed and the row
            // deleted.
            web.send(0x0D0B, null, head());
            Thread.sleep(1200);
            for (Link link : new Link[]{main, branch}) {
                if (link != null) {
                    link.close();
                }
            }
            server.close();
            mysqlJdbcTemplate.update("DELETE FROM zw_m_809_setting WHERE id = ?", id);
        }
    }

    /** One link end: frames out in the superior's codec, frames in unescaped, checked and decrypted. */
    private static class Link implements AutoCloseable {
        final Socket socket;
        final int center;
        final InputStream in;
        /**
         * Bytes read but not yet consumed; leftovers after a frame stay for the next call.
         */
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        /**
         * Every parsed frame in arrival order, including those await skipped.
         */
        final List<Frame> seen = new ArrayList<>();
        /**
         * Serial of the last frame sent; the first send uses 1.
         */
        int sn;
        /**
         * Set on end of stream or a read error; once true, next() returns null when no complete
         * frame is buffered.
         */
        boolean closed;

        Link(Socket socket, int center) throws IOException {
            this.socket = socket;
            this.center = center;
            this.in = socket.getInputStream();
        }

        void send(int msgId, byte[] body) throws IOException {
            send(msgId, body, -1);
        }

        /** With a key >= 0 the body goes out encrypted (ENC=1) with the row's m/ia/ic. */
        void send(int msgId, byte[] body, long key) throws IOException {
            // crypt XORs in place, so the caller's array is cloned first.
            byte[] b = key >= 0 ? crypt(key, body.clone()) : body;
            // 22 header bytes (length 4, serial 4, id 2, center 4, version 3, flag 1, key 4), body
            // and 2 CRC bytes; the length field adds the two markers, giving body + 26.
            ByteBuffer data = ByteBuffer.allocate(22 + b.length + 2);
            data.putInt(b.length + 26).putInt(++sn).putShort((short) msgId).putInt(center).put(new byte[]{1, 0, 0})
                .put((byte) (key >= 0 ? 1 : 0)).putInt((int) Math.max(key, 0)).put(b);
            // CRC over header and body, everything before the CRC slot.
            data.putShort((short) crc(Arrays.copyOf(data.array(), data.position())));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x5b);
            // Escapes header, body and CRC alike; a 0x5d byte, for example, leaves as 5e 01.
            for (byte x : data.array()) {
                switch (x) {
                    case 0x5b: out.write(0x5a); out.write(0x01); break;
                    case 0x5a: out.write(0x5a); out.write(0x02); break;
                    case 0x5d: out.write(0x5e); out.write(0x01); break;
                    case 0x5e: out.write(0x5e); out.write(0x02); break;
                    default: out.write(x);
                }
            }
            out.write(0x5d);
            socket.getOutputStream().write(out.toByteArray());
            socket.getOutputStream().flush();
        }

        /** The next frame with this id within the time (others are kept in seen). */
        Frame await(int msgId, int timeoutMs) throws IOException {
            // Frames with other ids are consumed and reachable afterwards only through seen;
            // AssertionError on timeout or close.
            long end = System.currentTimeMillis() + timeoutMs;
            Frame f;
            while ((f = next(end)) != null) {
                if (f.msgId == msgId) {
                    return f;
                }
            }
            throw new AssertionError(String.format("no 0x%04X within %d ms", msgId, timeoutMs));
        }

        boolean awaitClosed(int timeoutMs) throws IOException {
            long end = System.currentTimeMillis() + timeoutMs;
            // Returns true only if end of stream or a read error came before the deadline.
            while (next(end) != null) {
                // skip what comes before the close
            }
            return closed;
        }

        private Frame next(long end) throws IOException {
            while (true) {
                byte[] buf = pending.toByteArray();
                // A frame is the bytes between the first 0x5b and the next 0x5d, which escaping
                // keeps out of the inside; bytes before the 0x5b are dropped with it.
                int start = indexOf(buf, (byte) 0x5b, 0);
                int stop = start < 0 ? -1 : indexOf(buf, (byte) 0x5d, start + 1);
                if (stop > 0) {
                    pending.reset();
                    pending.write(buf, stop + 1, buf.length - stop - 1);
                    Frame f = new Frame(Arrays.copyOfRange(buf, start + 1, stop));
                    seen.add(f);
                    return f;
                }
                // The socket timeout is set to the time left so one read never outlasts the
                // deadline; a timeout returns null without marking the link closed.
                long left = end - System.currentTimeMillis();
                if (closed || left <= 0) {
                    return null;
                }
                socket.setSoTimeout((int) left);
                byte[] chunk = new byte[4096];
                try {
                    int n = in.read(chunk);
                    if (n < 0) {
                        closed = true;
                    } else {
                        pending.write(chunk, 0, n);
                    }
                } catch (SocketTimeoutException e) {
                    return null;
                } catch (IOException e) {
                    closed = true;
                }
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    private static byte[] crypt(long key, byte[] b) {
        // Key 0 is treated as 1. Each byte advances key = IA × (key mod M) + IC, kept to 32 bits,
        // and XORs bits 20 to 27: from key 1 the first step gives 50000000, whose bits from 20 up
        // are 0x2F. The same call encrypts and decrypts.
        key = key == 0 ? 1 : key;
        for (int i = 0; i < b.length; i++) {
            key = (IA * (key % M) + IC) & 0xFFFFFFFFL;
            b[i] ^= (byte) (key >> 20);
        }
        return b;
    }

    /** A frame between 0x5b and 0x5d: unescaped, CRC checked, body decrypted when ENC=1. */
    private static class Frame {
        final int length;
        final int msgId;
        final int center;
        final byte[] version;
        final byte[] body;

        Frame(byte[] escaped) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Undoes Link.send's escaping: 5a 01 → 5b, 5a 02 → 5a, 5e 01 → 5d, 5e 02 → 5e; an
            // escape byte at the very end is kept as it is.
            for (int i = 0; i < escaped.length; i++) {
                byte x = escaped[i];
                if ((x == 0x5a || x == 0x5e) && i + 1 < escaped.length) {
                    byte y = escaped[++i];
                    out.write(x == 0x5a ? (y == 1 ? 0x5b : 0x5a) : (y == 1 ? 0x5d : 0x5e));
                } else {
                    out.write(x);
                }
            }
            byte[] data = out.toByteArray();
            int n = data.length;
            // The last two bytes are the big-endian CRC of everything before them.
            assertEquals("CRC", crc(Arrays.copyOf(data, n - 2)), ((data[n - 2] & 0xff) << 8) | (data[n - 1] & 0xff));
            ByteBuffer b = ByteBuffer.wrap(data);
            length = b.getInt();
            // Serial is skipped.
            b.getInt();
            msgId = b.getShort() & 0xffff;
            center = b.getInt();
            version = new byte[3];
            b.get(version);
            int enc = b.get();
            long key = b.getInt() & 0xFFFFFFFFL;
            // Body runs from byte 22 up to the CRC and is decrypted with the header key when the
            // flag is 1.
            byte[] raw = Arrays.copyOfRange(data, 22, n - 2);
            body = enc == 1 ? crypt(key, raw) : raw;
        }

        /**
         * Plate-based bodies hold 21 GBK plate bytes (zero padding stripped here), a color byte, a
         * 2-byte sub id, a 4-byte sub length and the sub body.
         */
        String plate() {
            return new String(body, 0, 21, GBK).replace("\0", "");
        }

        int color() {
            return body[21];
        }

        int sub() {
            return ((body[22] & 0xff) << 8) | (body[23] & 0xff);
        }

        int subLength() {
            return ByteBuffer.wrap(body, 24, 4).getInt();
        }

        byte[] subBody() {
            return Arrays.copyOfRange(body, 28, body.length);
        }
    }

    // ---- helpers ----

    private static byte[] ok(long verify) {
        // Login answer body: result 0 and the 4-byte verify code.
        return ByteBuffer.allocate(5).put((byte) 0).putInt((int) verify).array();
    }

    /** T809Message JSON as the stream processor sends it: a 0x1200/0x1202 position of T9ZMQ1. */
    private static String zmqPosition(int protocolType, String sim, int hour, int minute) {
        // msgID 4608 is 0x1200 and dataType 4610 is 0x1202; the frames show lon 116397000 and lat
        // 39908000 as 0x06f013c8 and 0x0260f2a0.
        return "{\"msgHead\":{\"msgID\":4608,\"protocolType\":" + protocolType + ",\"identification\":\"" + sim + "\"},"
            + "\"msgBody\":{\"vehicleNo\":\"T9ZMQ1\",\"vehicleColor\":2,\"dataType\":4610,\"dataLength\":36,\"data\":{\"gps\":"
            + "{\"excrypt\":0,\"day\":1,\"month\":6,\"year\":2024,\"hour\":" + hour + ",\"minute\":" + minute + ",\"second\":0,"
            + "\"lon\":116397000,\"lat\":39908000,\"vec1\":60,\"vec2\":60,\"vec3\":0,\"direction\":90,\"altitude\":50,"
            + "\"state\":3,\"alarm\":0}}}}";
    }

    /** CRC-16/CCITT (poly 0x1021, init 0xFFFF), as JT/T 809 uses it. */
    private static int crc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // Each byte enters the top 8 bits, then eight shifts XOR in 0x1021 whenever bit 15 was
            // set.
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }

    /**
     * -1 when x does not occur from index from onward.
     */
    private static int indexOf(byte[] b, byte x, int from) {
        for (int i = from; i < b.length; i++) {
            if (b[i] == x) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Drops each underscore and upper-cases the next letter: protocol_type → protocolType.
     */
    private static String camel(String column) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char c : column.toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                sb.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return sb.toString();
    }
}
