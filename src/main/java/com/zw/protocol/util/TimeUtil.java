package com.zw.protocol.util;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Byte, BCD, string and time helpers shared by the protocol codecs. Buffer reads are big-endian
 * and advance the reader index.
 */
public class TimeUtil {

    private static final Charset GBK = ProtocolConstants.GBK_CHARSET;

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private static final String TIME_PATTERN = "yyMMddHHmmss";

    private static final String GV_TIME_PATTERN = "yyyyMMddHHmmss";

    // ---- numbers ----

    public static int readUnsignedByte(ByteBuf in) {
        return in.readUnsignedByte();
    }

    public static int readByte(ByteBuf in) {
        return in.readUnsignedByte();
    }

    public static int readOneByte(ByteBuf in) {
        return in.readUnsignedByte();
    }

    /**
     * BSJ two-byte fields (interval, MCC, LAC, CI, extension length and id).
     */
    public static int readByteValue(ByteBuf in) {
        return in.readUnsignedShort();
    }

    /**
     * TH one-byte fields (tag, reserved, temperature, alarm flag, record).
     */
    public static Integer readInt(ByteBuf in) {
        return (int) in.readUnsignedByte();
    }

    public static Integer readUnsignedShort(ByteBuf in) {
        return in.readUnsignedShort();
    }

    public static Integer readUnsignedWord(ByteBuf in) {
        return in.readUnsignedShort();
    }

    public static Integer readTwoBytes(ByteBuf in) {
        return in.readUnsignedShort();
    }

    public static int readWord(ByteBuf in) {
        return in.readUnsignedShort();
    }

    public static int readShort(ByteBuf in) {
        return in.readUnsignedShort();
    }

    public static int readUnsignedMedium(ByteBuf in) {
        return in.readUnsignedMedium();
    }

    public static int readThreeBytes(ByteBuf in) {
        return in.readUnsignedMedium();
    }

    public static Integer readUnsigned3Bytes(ByteBuf in) {
        return in.readUnsignedMedium();
    }

    public static Integer readAdHeight(ByteBuf in) {
        return in.readUnsignedMedium();
    }

    public static int readMileage(ByteBuf in) {
        return in.readUnsignedMedium();
    }

    public static Long readUnsignedInt(ByteBuf in) {
        return in.readUnsignedInt();
    }

    /**
     * Signed 32 bits: T809 ids and lengths go back out through writeInt.
     */
    public static Integer readDword(ByteBuf in) {
        return in.readInt();
    }

    public static int readDWord(ByteBuf in) {
        return in.readInt();
    }

    public static long readFourBytes(ByteBuf in) {
        return in.readUnsignedInt();
    }

    public static long readLongValue(ByteBuf in) {
        return in.readUnsignedInt();
    }

    public static Long readLong(ByteBuf in) {
        return in.readLong();
    }

    public static long readLongTime(ByteBuf in) {
        return in.readLong();
    }

    /**
     * 8-byte UTC time (T809).
     */
    public static Long readTime(ByteBuf in) {
        return in.readLong();
    }

    /**
     * One BCD byte as a number, e.g. 0x59 gives 59.
     */
    public static Integer readBcd(ByteBuf in) {
        int b = in.readUnsignedByte();
        return (b >> 4) * 10 + (b & 0x0F);
    }

    // ---- strings ----

    public static byte[] readBytes(ByteBuf in, int len) {
        byte[] bytes = new byte[len];
        in.readBytes(bytes);
        return bytes;
    }

    /**
     * GBK text of len bytes, trailing NULs removed.
     */
    public static String readString(ByteBuf in, int len) {
        return trimNul(new String(readBytes(in, len), GBK));
    }

    public static String getGBKString(ByteBuf in, int len) {
        return trimNul(new String(readBytes(in, len), GBK));
    }

    public static String readAsciiString(ByteBuf in, int len) {
        return trimNul(new String(readBytes(in, len), StandardCharsets.US_ASCII));
    }

    /**
     * Raw bytes one char each (ISO-8859-1), NULs kept.
     */
    public static String readFixedString(ByteBuf in, int len) {
        return new String(readBytes(in, len), StandardCharsets.ISO_8859_1);
    }

    /**
     * Two hex digits per byte, no separators; BCD fields come out as their digits.
     */
    public static String readHexString(ByteBuf in, int len) {
        return toHex(readBytes(in, len));
    }

    public static String readHex(ByteBuf in, int len) {
        return toHex(readBytes(in, len));
    }

    public static String readBcdString(ByteBuf in, int len) {
        return toHex(readBytes(in, len));
    }

    public static String readBcd(ByteBuf in, int len) {
        return toHex(readBytes(in, len));
    }

    public static String readBcdNumber(ByteBuf in, int len) {
        return toHex(readBytes(in, len));
    }

    /**
     * BCD time of len bytes, e.g. 6 bytes give yyMMddHHmmss.
     */
    public static String readTime(ByteBuf in, int len) {
        return toHex(readBytes(in, len));
    }

    // ---- encoding ----

    /**
     * GBK bytes; the version argument makes no difference. Null gives an empty array.
     */
    public static byte[] toBytes(String str, Integer version) {
        return str == null ? new byte[0] : str.getBytes(GBK);
    }

    public static byte[] stringToBytes(String str, Integer version) {
        return toBytes(str, version);
    }

    public static byte[] d(String str, Integer version) {
        return toBytes(str, version);
    }

    /**
     * GBK bytes cut or NUL-padded on the right to exactly len bytes.
     */
    public static byte[] toFixedBytes(String str, int len) {
        byte[] fixed = new byte[len];
        byte[] bytes = toBytes(str, 0);
        System.arraycopy(bytes, 0, fixed, 0, Math.min(bytes.length, len));
        return fixed;
    }

    public static byte[] toFixedLengthBytes(String str, int len) {
        return toFixedBytes(str, len);
    }

    public static byte[] toFixedLengthIdBytes(String str, int len) {
        return toFixedBytes(str, len);
    }

    public static byte[] toPaddedBytes(String str, int len) {
        return toFixedBytes(str, len);
    }

    /**
     * Digits to BCD, two per byte; an odd count gets a leading 0. Separators are dropped, and a
     * formatted time such as "2024-06-01 08:00:00" loses its century.
     */
    public static byte[] toBcd(String str) {
        return bcd(str, false);
    }

    public static byte[] m(String str) {
        return bcd(str, false);
    }

    public static byte[] toBcdBytes(String str) {
        return bcd(str, false);
    }

    /**
     * Time to 6 BCD bytes; a 14-digit time loses its century.
     */
    public static byte[] toBcdTime(String time) {
        return bcd(time, true);
    }

    public static byte[] timeToBytes(String time) {
        return bcd(time, true);
    }

    /**
     * Hex text to bytes; an odd length gets a leading 0.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Space-separated hex for logs, as ByteBufHexUtil.getHexBytes.
     */
    public static String getHexBytes(byte[] bytes) {
        return ByteBufHexUtil.getHexBytes(bytes);
    }

    /**
     * Lower-case "xx " per byte, padded with "00 " up to len bytes (protocol analyser).
     */
    public static String bytesToHex(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.toLowerCase(HEX[(b >> 4) & 0x0F]))
                .append(Character.toLowerCase(HEX[b & 0x0F])).append(' ');
        }
        for (int i = bytes.length; i < len; i++) {
            sb.append("00 ");
        }
        return sb.toString();
    }

    // ---- times ----

    /**
     * Now as yyMMddHHmmss.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_PATTERN).format(new Date());
    }

    /**
     * Epoch ms of a yyMMddHHmmss time; throws on anything else.
     */
    public static long parseGpsTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
        sdf.setLenient(false);
        try {
            if (time == null || !time.matches("\\d{12}")) {
                throw new ParseException(String.valueOf(time), 0);
            }
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time: " + time, e);
        }
    }

    public static long toMillis(String time) {
        return parseGpsTime(time);
    }

    /**
     * GV UTC time yyyyMMddHHmmss to local time in the same 14-character form. Anything else is
     * returned unchanged.
     */
    public static String parseTime(String time) {
        if (time == null || !time.matches("\\d{14}")) {
            return time;
        }
        SimpleDateFormat utc = new SimpleDateFormat(GV_TIME_PATTERN);
        utc.setLenient(false);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(GV_TIME_PATTERN).format(utc.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatTime(String time) {
        return parseTime(time);
    }

    public static String convertTime(String time) {
        return parseTime(time);
    }

    // ---- internals ----

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    private static String trimNul(String str) {
        int end = str.length();
        while (end > 0 && str.charAt(end - 1) == '\0') {
            end--;
        }
        return str.substring(0, end);
    }

    private static byte[] bcd(String str, boolean time) {
        if (str == null) {
            return new byte[0];
        }
        String digits = str.replaceAll("\\D", "");
        if (digits.length() == 14 && (time || digits.length() != str.length())) {
            digits = digits.substring(2);
        }
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = digits.charAt(i * 2) - '0';
            int low = digits.charAt(i * 2 + 1) - '0';
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
