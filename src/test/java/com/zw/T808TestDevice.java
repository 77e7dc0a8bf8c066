package com.zw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A JT/T 808-2013 device on t808.2013.port: frames (escape, checksum) both ways, and the register,
 * auth and location messages that several jobs start from.
 */
public class T808TestDevice extends GatewayTestBase.TestClient {
    private static final Charset GBK = Charset.forName("GBK");
    private final String mobile;
    private int sn = 1;

    public T808TestDevice(String mobile) throws IOException {
        super(17001);
        this.mobile = mobile;
    }

    /** One frame: 0x7e, escaped (head, body, XOR checksum), 0x7e. */
    public static byte[] frame(int msgId, String mobile, int sn, byte[] body) {
        ByteBuffer raw = ByteBuffer.allocate(12 + body.length + 1);
        raw.putShort((short) msgId).putShort((short) body.length);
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

    /** The unescaped frames (without flags and checksum) found in what arrived. */
    public static List<byte[]> frames(byte[] in) {
        List<byte[]> list = new ArrayList<>();
        ByteArrayOutputStream cur = null;
        for (int i = 0; i < in.length; i++) {
            int b = in[i] & 0xff;
            if (b == 0x7e) {
                if (cur != null && cur.size() > 0) {
                    byte[] f = cur.toByteArray();
                    byte[] noCheck = new byte[f.length - 1];
                    System.arraycopy(f, 0, noCheck, 0, noCheck.length);
                    list.add(noCheck);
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
        return list;
    }

    /** Sends one message and returns the first answer with the given id (head + body), or null. */
    public byte[] request(int msgId, byte[] body, int answerId) throws IOException {
        send(frame(msgId, mobile, sn++, body));
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (byte[] f : frames(read(1000))) {
                if ((((f[0] & 0xff) << 8) | (f[1] & 0xff)) == answerId) {
                    return f;
                }
            }
        }
        return null;
    }

    /** 0x0100 register; returns the 0x8100 body (answered SN, result, auth code). */
    public byte[] register(String plate, String deviceNumber) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(37 + plate.getBytes(GBK).length);
        b.putShort((short) 11).putShort((short) 100);
        b.put(String.format("%-5s", "ZW").getBytes(GBK));
        b.put(String.format("%-20s", "TEST").getBytes(GBK));
        b.put(String.format("%-7s", deviceNumber).getBytes(GBK));
        b.put((byte) 2).put(plate.getBytes(GBK));
        byte[] f = request(0x0100, b.array(), 0x8100);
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

    /** 0x0200 location, located, at the given speed (km/h), stamped now; returns the 0x8001 result. */
    public int location(double lat, double lon, int speed) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(28);
        b.putInt(0).putInt(2).putInt((int) (lat * 1e6)).putInt((int) (lon * 1e6));
        b.putShort((short) 50).putShort((short) (speed * 10)).putShort((short) 90);
        b.put(GatewayTestBase.hex(new SimpleDateFormat("yyMMddHHmmss").format(new Date())));
        byte[] f = request(0x0200, b.array(), 0x8001);
        return f == null ? -1 : body(f)[4];
    }

    private static byte[] body(byte[] f) {
        byte[] body = new byte[f.length - 12];
        System.arraycopy(f, 12, body, 0, body.length);
        return body;
    }

    public String getMobile() {
        return mobile;
    }
}
