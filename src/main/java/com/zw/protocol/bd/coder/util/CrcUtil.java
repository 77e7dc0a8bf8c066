/*
 * Returns a 16-bit CRC in 0..0xFFFF over every byte; empty input returns 0xFFFF unchanged.
 */
package com.zw.protocol.bd.coder.util;

/**
 * CRC-16/MODBUS (poly 0xA001 reflected, init 0xFFFF).
 */
public class CrcUtil {

    public static int calculate(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            // Masking stops negative bytes from sign-extending into the high bits.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
