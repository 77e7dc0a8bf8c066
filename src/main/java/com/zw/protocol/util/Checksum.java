package com.zw.protocol.util;

/**
 * CRC-16/CCITT (poly 0x1021, init 0xFFFF, no reflection, no final XOR), used by T809 and KKS.
 */
public class Checksum {

    public static int calculate(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    public static int compute(byte[] bytes) {
        return calculate(bytes);
    }
}
