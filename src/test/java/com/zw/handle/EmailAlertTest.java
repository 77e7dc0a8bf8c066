/*
 * Lowers the ZMQQueue backlog limit to 1 by reflection, has an online device send three positions
 * while no ZMQ peer is linked, and checks the alert: with mail on, exactly one message reaches a
 * local SMTP listener on port 17026; with mail off, only a log line from EmailSender is captured.
 * @Before saves and sets the queue fields and attaches a log4j appender; @After detaches it, turns
 * mail off and puts the saved values back.
 */
package com.zw.handle;

import com.zw.GatewayTestBase;
import com.zw.T808TestDevice;
import com.zw.handle.zmq.ZmqMonitor;
import com.zw.protocol.util.EmailSender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A ZMQ backlog past zmq.maxLength sends one alert mail, or only logs it when mail is off. */
public class EmailAlertTest extends GatewayTestBase {
    /**
     * Eight digits from the nano clock, e.g. 12345678, give SIMs such as 13312345678 that change
     * between runs, so rows from earlier runs do not match.
     */
    private static final String BASE = String.format("%08d", System.nanoTime() % 100000000L);
    @Autowired
    private ZMQQueue zmqQueue;
    @Autowired
    private EmailSender emailSender;
    @Autowired
    private RegisterManager registerManager;
    /**
     * The queue's values as found, kept boxed as reflection returns them, for restore() to put
     * back.
     */
    private Object maxLength;
    private Object lastSendTime;
    private final List<String> logged = Collections.synchronizedList(new ArrayList<>());
    /**
     * Collects the message of every event logged by EmailSender's logger while the appender is
     * attached.
     */
    private final AppenderSkeleton appender = new AppenderSkeleton() {
        protected void append(LoggingEvent event) {
            logged.add(String.valueOf(event.getMessage()));
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    };

    @Before
    public void backlogLimitOfOne() {
        maxLength = ReflectionTestUtils.getField(zmqQueue, "maxLon");
        lastSendTime = ReflectionTestUtils.getField(zmqQueue, "lastSendTime");
        // With a limit of 1, three queued positions are past it.
        ReflectionTestUtils.setField(zmqQueue, "maxLon", 1);
        ReflectionTestUtils.setField(zmqQueue, "lastSendTime", 0L); // no alert in the last 10 minutes
        ReflectionTestUtils.setField(zmqQueue, "lastSendMsgTime", System.currentTimeMillis());
        Logger.getLogger(EmailSender.class).addAppender(appender);
    }

    @After
    public void restore() {
        Logger.getLogger(EmailSender.class).removeAppender(appender);
        // Mail is left off after every test; withMailOffTheAlertIsOnlyLogged expects it off
        // without setting it.
        ReflectionTestUtils.setField(emailSender, "enabled", false);
        ReflectionTestUtils.setField(zmqQueue, "maxLon", maxLength);
        ReflectionTestUtils.setField(zmqQueue, "lastSendTime", lastSendTime);
    }

    /** A bound device, online, sending three positions while the stream processor is away. */
    private void threePositions(String sim) throws Exception {
        // Waits up to 5 s (50 × 100 ms) for ZmqMonitor.linkType to become false, and goes on
        // anyway after that.
        for (int i = 0; i < 50 && ZmqMonitor.linkType; i++) {
            Thread.sleep(100); // a ZMQ peer of an earlier test is going away
        }
        // With SIM 13312345678, substring(6) gives 45678 for the plate and substring(5) gives the
        // device number M345678.
        String plate = "闽G" + sim.substring(6);
        bindVehicle(plate, "M" + sim.substring(5), "1", sim);
        // The registry is refreshed directly so the new binding is known before the device
        // registers.
        registerManager.updateRegisterTable();
        try (T808TestDevice device = new T808TestDevice(sim)) {
            byte[] ack = device.register(plate, "M" + sim.substring(5));
            // The auth code comes from the register reply; result 0 means the authentication was
            // accepted.
            assertEquals(0, device.auth(T808TestDevice.authCode(ack)));
            for (int i = 0; i < 3; i++) {
                // Each position must be acknowledged with 0; with no peer taking them they pile up
                // in the queue past the limit.
                assertEquals(0, device.location(26.1, 119.3, 20));
            }
        }
    }

    @Test
    public void aBacklogSendsOneMail() throws Exception {
        ReflectionTestUtils.setField(emailSender, "enabled", true);
        try (SmtpListener smtp = new SmtpListener(17026)) {
            threePositions("133" + BASE);
            // Waits up to 5 s for the first mail, then 300 ms more so a second mail, if sent, is
            // counted.
            for (int i = 0; i < 50 && smtp.mails.isEmpty(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
            assertEquals(1, smtp.mails.size());
            // The DATA text was read as ISO-8859-1, one char per byte, so encoding it back with
            // that charset gives the original bytes for MimeMessage to parse, encoded subject
            // included.
            MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(smtp.mails.get(0).getBytes(StandardCharsets.ISO_8859_1)));
            assertEquals("推送存储数据堆积过多，请及时处理", mail.getSubject());
            assertEquals("ops@localhost", mail.getAllRecipients()[0].toString());
        }
    }

    @Test
    public void withMailOffTheAlertIsOnlyLogged() throws Exception {
        try (SmtpListener smtp = new SmtpListener(17026)) {
            threePositions("132" + BASE);
            // With mail off the subject appears in a log line after the pending-send prefix;
            // connections must stay 0, so not even an SMTP session was opened.
            assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.startsWith("邮件待发送;邮件标题:推送存储数据堆积过多")));
            assertEquals(0, smtp.connections.get());
        }
    }

    /** The least SMTP server that takes mails: no AUTH, no TLS. */
    static class SmtpListener implements AutoCloseable {
        final List<String> mails = Collections.synchronizedList(new ArrayList<>());
        final AtomicInteger connections = new AtomicInteger();
        private final ServerSocket server = new ServerSocket();

        SmtpListener(int port) throws Exception {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", port));
            Thread t = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        // Counts accepted sockets, so a client that connects but sends no mail
                        // still shows.
                        connections.incrementAndGet();
                        serve(s);
                    } catch (Exception e) {
                        // closed
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }

        private void serve(Socket s) throws Exception {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = s.getOutputStream();
            out.write("220 test\r\n".getBytes());
            String line;
            while ((line = in.readLine()) != null) {
                // Commands are matched by prefix ignoring case; any command other than DATA and
                // QUIT gets 250.
                String cmd = line.toUpperCase();
                if (cmd.startsWith("DATA")) {
                    out.write("354 go\r\n".getBytes());
                    StringBuilder mail = new StringBuilder();
                    // The body runs to a line holding only a dot, and a leading doubled dot is
                    // undone; a stream ending before that dot throws, which the accept loop
                    // catches, dropping that mail.
                    while (!(line = in.readLine()).equals(".")) {
                        mail.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                    }
                    mails.add(mail.toString());
                    out.write("250 ok\r\n".getBytes());
                } else if (cmd.startsWith("QUIT")) {
                    out.write("221 bye\r\n".getBytes());
                    return;
                } else {
                    out.write("250 ok\r\n".getBytes());
                }
            }
        }

        @Override
        public void close() throws Exception {
            // Closing the socket makes accept() throw, after which the loop sees isClosed and the
            // thread ends.
            server.close();
        }
    }
}
