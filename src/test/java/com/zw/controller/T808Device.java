package com.zw.controller;

import com.zw.GatewayTestBase;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A JT/T 808-2013 device on t808.2013.port for the console tests: frames both ways, register and auth. */
final class T808Device {
    private static final Charset GBK = Charset.forName("GBK");

    private T808Device() {
    }

    static GatewayTestBase.TestClient registerAndAuth(String sim) throws Exception {
        GatewayTestBase.TestClient device = new GatewayTestBase.TestClient(17001);
        device.send(t808(0x0100, sim, 1, register("C9TERM1")));
        byte[] ack = frames(device.read(3000)).get(0);
        assertEquals(0x8100, msgId(ack));
        assertEquals(0, ack[14]);
        device.send(t808(0x0102, sim, 2, GatewayTestBase.toHex(Arrays.copyOfRange(ack, 15, ack.length - 1))));
        assertEquals(0x8001, msgId(frames(device.read(3000)).get(0)));
        return device;
    }

    /** A 0x0100 body: province, city, maker, model, the 7-character device number, colour 2, plate. */
    static String register(String deviceNumber) {
        return "0000" + "0000" + GatewayTestBase.toHex("C9MK0".getBytes(GBK))
            + GatewayTestBase.toHex(Arrays.copyOf("C9MODEL".getBytes(GBK), 20)) + GatewayTestBase.toHex(deviceNumber.getBytes(GBK))
            + "02" + GatewayTestBase.toHex("C9".getBytes(GBK));
    }

    static int msgId(byte[] frame) {
        return ((frame[0] & 0xff) << 8) | (frame[1] & 0xff);
    }

    /** One escaped 808-2013 frame: 7E head body check 7E. */
    static byte[] t808(int msgId, String sim, int sn, String bodyHex) {
        byte[] body = GatewayTestBase.hex(bodyHex);
        ByteBuffer b = ByteBuffer.allocate(12 + body.length + 1);
        b.putShort((short) msgId).putShort((short) body.length)
            .put(GatewayTestBase.hex(String.format("%12s", sim).replace(' ', '0'))).putShort((short) sn).put(body);
        byte check = 0;
        for (int i = 0; i < b.position(); i++) {
            check ^= b.get(i);
        }
        b.put(check);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7e);
        for (byte x : b.array()) {
            if (x == 0x7e || x == 0x7d) {
                out.write(0x7d);
                out.write(x == 0x7e ? 0x02 : 0x01);
            } else {
                out.write(x);
            }
        }
        out.write(0x7e);
        return out.toByteArray();
    }

    /** The unescaped frames (head, body, check) in what the gateway sent. */
    static List<byte[]> frames(byte[] in) {
        List<byte[]> list = new ArrayList<>();
        ByteArrayOutputStream cur = null;
        for (int i = 0; i < in.length; i++) {
            if (in[i] == 0x7e) {
                if (cur != null && cur.size() > 0) {
                    list.add(cur.toByteArray());
                    cur = null;
                } else {
                    cur = new ByteArrayOutputStream();
                }
            } else if (cur != null) {
                if (in[i] == 0x7d && i + 1 < in.length) {
                    cur.write(in[++i] == 0x02 ? 0x7e : 0x7d);
                } else {
                    cur.write(in[i]);
                }
            }
        }
        assertFalse("no 808 frame came", list.isEmpty());
        return list;
    }
}
