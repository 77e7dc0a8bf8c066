/*
 * Checks that a T808 test device's position reaches a ZMQ ROUTER peer on port 17021 as JSON. The
 * test binds a vehicle to a SIM and refreshes the register table. It then runs one loop that
 * answers the peer's "linking" handshake, sends the device's register, auth and location only once
 * ZmqMonitor.linkType is true, and stops when a message containing the monitor id arrives or after
 * 20 seconds.
 */
package com.zw.handle.zmq;

import com.zw.GatewayTestBase;
import com.zw.T808TestDevice;
import com.zw.handle.RegisterManager;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.zeromq.ZMQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Positions reach the stream processor, whose ZMQ peer here comes up after the program. */
public class ZmqStreamTest extends GatewayTestBase {
    /**
     * "138" plus the last eight digits of System.nanoTime(), zero-padded, gives an 11-digit SIM;
     * 42 becomes "13800000042". substring(7) is its last four digits and substring(5) its last
     * six.
     */
    private static final String SIM = "138" + String.format("%08d", System.nanoTime() % 100000000L);
    @Autowired
    private RegisterManager registerManager;

    @Test
    public void aDeviceLocationArrivesAsJsonAtTheLatePeer() throws Exception {
        String monitorId = bindVehicle("津B" + SIM.substring(7), "Z" + SIM.substring(5), "1", SIM);
        registerManager.updateRegisterTable();
        ZMQ.Context ctx = ZMQ.context(1);
        ZMQ.Socket router = ctx.socket(ZMQ.ROUTER);
        try (T808TestDevice device = new T808TestDevice(SIM)) {
            // Linger 0 lets close() and term() in the finally block return without waiting on
            // unsent frames.
            router.setLinger(0);
            // recv() returns null after 200 ms, so the loop keeps checking linkType and the
            // deadline while nothing arrives.
            router.setReceiveTimeOut(200);
            router.bind("tcp://127.0.0.1:17021");
            String found = null;
            boolean located = false;
            long end = System.currentTimeMillis() + 20000;
            while (found == null && System.currentTimeMillis() < end) {
                // A ROUTER socket delivers the sender's identity frame first; the payload follows
                // as the next frame.
                byte[] id = router.recv();
                if (id != null) {
                    String msg = router.recvStr();
                    if ("linking".equals(msg)) {
                        router.sendMore(id);
                        router.send("linked");
                    } else if (msg.contains(monitorId)) {
                        found = msg;
                    }
                }
                // The located flag makes the device report exactly once, and only after the link
                // is up.
                if (ZmqMonitor.linkType && !located) {
                    byte[] ack = device.register("津B" + SIM.substring(7), "Z" + SIM.substring(5));
                    assertEquals(0, device.auth(T808TestDevice.authCode(ack)));
                    assertEquals(0, device.location(39.9, 116.4, 30));
                    located = true;
                }
            }
            assertTrue("the link never came up", located);
            assertTrue("no position arrived", found != null);
            assertTrue(found, found.startsWith("{") && found.contains("116.4"));
        } finally {
            router.close();
            ctx.term();
        }
    }
}
