package com.zw.handle.t808;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** JT/T 808 framing for tests: builds escaped frames with the XOR and splits received bytes into frames. */
public final class T808Frame {
    public final int msgId;
    public final String mobile;
    public final int sn;
    public final byte[] body;

    private T808Frame(int msgId, String mobile, int sn, byte[] body) {
        this.msgId = msgId;
        this.mobile = mobile;
        this.sn = sn;
        this.body = body;
    }

    /** 7E, msgID, attr (body length), BCD[6] mobile, SN, body, XOR, 7E, with 7E/7D escaped. */
    public static byte[] build(int msgId, String mobile, int sn, byte[] body) {
        return build(msgId, body.length, mobile, sn, body);
    }

    /** The same with the given message attribute word (length, encryption and subpackage bits). */
    public static byte[] build(int msgId, int attr, String mobile, int sn, byte[] body) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(msgId >> 8);
        raw.write(msgId);
        raw.write(attr >> 8);
        raw.write(attr);
        String digits = String.format("%12s", mobile).replace(' ', '0');
        for (int i = 0; i < 12; i += 2) {
            raw.write(Integer.parseInt(digits.substring(i, i + 2), 16));
        }
        raw.write(sn >> 8);
        raw.write(sn);
        raw.write(body, 0, body.length);
        byte[] content = raw.toByteArray();
        int xor = 0;
        for (byte b : content) {
            xor ^= b;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        for (int i = 0; i <= content.length; i++) {
            int b = (i == content.length ? xor : content[i]) & 0xFF;
            if (b == 0x7E || b == 0x7D) {
                out.write(0x7D);
                out.write(b == 0x7E ? 0x02 : 0x01);
            } else {
                out.write(b);
            }
        }
        out.write(0x7E);
        return out.toByteArray();
    }

    /** The frames in the received bytes, unescaped; fails on a bad XOR. */
    public static List<T808Frame> parse(byte[] bytes) {
        List<T808Frame> frames = new ArrayList<>();
        ByteArrayOutputStream cur = null;
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (b == 0x7E) {
                if (cur != null && cur.size() > 0) {
                    frames.add(of(cur.toByteArray()));
                    cur = null;
                } else {
                    cur = new ByteArrayOutputStream();
                }
            } else if (cur != null) {
                if (b == 0x7D) {
                    cur.write(bytes[++i] == 0x02 ? 0x7E : 0x7D);
                } else {
                    cur.write(b);
                }
            }
        }
        return frames;
    }

    private static T808Frame of(byte[] c) {
        int xor = 0;
        for (int i = 0; i < c.length - 1; i++) {
            xor ^= c[i];
        }
        if ((xor & 0xFF) != (c[c.length - 1] & 0xFF)) {
            throw new AssertionError("bad XOR in frame");
        }
        int attr = ((c[2] & 0xFF) << 8) | (c[3] & 0xFF);
        int headLen = (attr & 0x2000) != 0 ? 16 : 12;
        StringBuilder mobile = new StringBuilder();
        for (int i = 4; i < 10; i++) {
            mobile.append(String.format("%02x", c[i]));
        }
        byte[] body = new byte[c.length - 1 - headLen];
        System.arraycopy(c, headLen, body, 0, body.length);
        return new T808Frame(((c[0] & 0xFF) << 8) | (c[1] & 0xFF), mobile.toString(),
            ((c[10] & 0xFF) << 8) | (c[11] & 0xFF), body);
    }

    /** The first frame with the given message ID, or null. */
    public static T808Frame find(List<T808Frame> frames, int msgId) {
        for (T808Frame f : frames) {
            if (f.msgId == msgId) {
                return f;
            }
        }
        return null;
    }

    /** The u16 at offset i of the body. */
    public int word(int i) {
        return ((body[i] & 0xFF) << 8) | (body[i + 1] & 0xFF);
    }
}
