package com.zw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A JT/T 808-2013 device (on t808.2013.port unless another port is given): frames (escape, checksum) both ways,
 * and the register, auth and location messages that several jobs start from.
 */
public class T808TestDevice extends GatewayTestBase.TestClient {
    private static final Charset GBK = Charset.forName("GBK");
    private final String mobile;
    private int sn = 1;

    public T808TestDevice(String mobile) throws IOException {
        this(17001, mobile);
    }

    public T808TestDevice(int port, String mobile) throws IOException {
        super(port);
        this.mobile = mobile;
    }

    public static byte[] frame(int msgId, String mobile, int sn, String bodyHex) {
        return frame(msgId, mobile, sn, GatewayTestBase.hex(bodyHex));
    }

    public static byte[] frame(int msgId, String mobile, int sn, byte[] body) {
        return frame(msgId, body.length, mobile, sn, body);
    }

    /** One frame: 0x7e, escaped (head with this attribute word, body, XOR checksum), 0x7e. */
    public static byte[] frame(int msgId, int attr, String mobile, int sn, byte[] body) {
        ByteBuffer raw = ByteBuffer.allocate(12 + body.length + 1);
        raw.putShort((short) msgId).putShort((short) attr);
        raw.put(GatewayTestBase.hex(String.format("%12s", mobile).replace(' ', '0')));
        raw.putShort((short) sn).put(body);
        byte check = 0;
        for (int i = 0; i < raw.position(); i++) {
            check ^= raw.get(i);
        }
        raw.put(check);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7e);
        for (byte b : raw.array()) {
            if (b == 0x7e || b == 0x7d) {
                out.write(0x7d);
                out.write(b == 0x7e ? 0x02 : 0x01);
            } else {
                out.write(b);
            }
        }
        out.write(0x7e);
        return out.toByteArray();
    }

    /** The unescaped frames (without flags and checksum) in what arrived; fails if none came or a checksum is wrong. */
    public static List<byte[]> frames(byte[] in) {
        List<byte[]> list = new ArrayList<>();
        ByteArrayOutputStream cur = null;
        for (int i = 0; i < in.length; i++) {
            int b = in[i] & 0xff;
            if (b == 0x7e) {
                if (cur != null && cur.size() > 0) {
                    byte[] f = cur.toByteArray();
                    byte check = 0;
                    for (int j = 0; j < f.length - 1; j++) {
                        check ^= f[j];
                    }
                    assertEquals("check code of " + GatewayTestBase.toHex(f), check, f[f.length - 1]);
                    list.add(Arrays.copyOf(f, f.length - 1));
                    cur = null;
                } else {
                    cur = new ByteArrayOutputStream();
                }
            } else if (cur != null) {
                if (b == 0x7d && i + 1 < in.length) {
                    cur.write(in[++i] == 0x02 ? 0x7e : 0x7d);
                } else {
                    cur.write(b);
                }
            }
        }
        assertFalse("no 808 frame came", list.isEmpty());
        return list;
    }

    /** The first of the frames with this message ID, or null. */
    public static byte[] find(List<byte[]> frames, int msgId) {
        for (byte[] f : frames) {
            if (msgId(f) == msgId) {
                return f;
            }
        }
        return null;
    }

    /** Reads what the peer gets until a frame with this message ID comes (others are dropped); null after 5 s. */
    public static byte[] awaitFrame(GatewayTestBase.TestClient peer, int msgId) throws IOException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            byte[] in = peer.read(500);
            byte[] f = in.length == 0 ? null : find(frames(in), msgId);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    public static int word(byte[] frame, int at) {
        return ((frame[at] & 0xff) << 8) | (frame[at + 1] & 0xff);
    }

    public static int msgId(byte[] frame) {
        return word(frame, 0);
    }

    /** The body of an unescaped frame: after the 12-byte head, or the 16-byte one of a packet. */
    public static byte[] body(byte[] frame) {
        return Arrays.copyOfRange(frame, (word(frame, 2) & 0x2000) != 0 ? 16 : 12, frame.length);
    }

    /** Sends one message and returns the first answer with the given id (head + body), or null. */
    public byte[] request(int msgId, byte[] body, int answerId) throws IOException {
        send(frame(msgId, mobile, sn++, body));
        return awaitFrame(this, answerId);
    }

    /** A 0x0100 body: province, city, maker, model, the 7-character device number, colour 2, plate. */
    public static byte[] registerBody(String plate, String deviceNumber) {
        ByteBuffer b = ByteBuffer.allocate(37 + plate.getBytes(GBK).length);
        b.putShort((short) 11).putShort((short) 100);
        b.put(String.format("%-5s", "ZW").getBytes(GBK));
        b.put(String.format("%-20s", "TEST").getBytes(GBK));
        b.put(String.format("%-7s", deviceNumber).getBytes(GBK));
        b.put((byte) 2).put(plate.getBytes(GBK));
        return b.array();
    }

    /** 0x0100 register; returns the 0x8100 body (answered SN, result, auth code). */
    public byte[] register(String plate, String deviceNumber) throws IOException {
        byte[] f = request(0x0100, registerBody(plate, deviceNumber), 0x8100);
        return f == null ? null : body(f);
    }

    public static int registerResult(byte[] ackBody) {
        return ackBody[2];
    }

    public static String authCode(byte[] ackBody) {
        return new String(ackBody, 3, ackBody.length - 3, GBK);
    }

    /** 0x0102 auth; returns the 0x8001 result (0 = accepted), or -1 without an answer. */
    public int auth(String code) throws IOException {
        byte[] f = request(0x0102, code.getBytes(GBK), 0x8001);
        return f == null ? -1 : body(f)[4];
    }

    /** Registers and authenticates with the code it was given; fails unless both are accepted. */
    public T808TestDevice online(String plate, String deviceNumber) throws IOException {
        byte[] ack = register(plate, deviceNumber);
        assertEquals(0, registerResult(ack));
        assertEquals("auth answered with success", 0, auth(authCode(ack)));
        return this;
    }

    /** 0x0200 location, located, at the given speed (km/h), stamped now; returns the 0x8001 result. */
    public int location(double lat, double lon, int speed) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(28);
        b.putInt(0).putInt(2).putInt((int) (lat * 1e6)).putInt((int) (lon * 1e6));
        b.putShort((short) 50).putShort((short) (speed * 10)).putShort((short) 90);
        b.put(GatewayTestBase.hex(new SimpleDateFormat("yyMMddHHmmss").format(new Date())));
        byte[] f = request(0x0200, b.array(), 0x8001);
        return f == null ? -1 : body(f)[4];
    }

    public String getMobile() {
        return mobile;
    }
}
