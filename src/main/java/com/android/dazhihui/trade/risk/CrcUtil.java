/*
 * Computes a 16-bit CRC over a byte array, one byte at a time, most significant bit first. An
 * empty array returns the initial 0xFFFF.
 */
package com.android.dazhihui.trade.risk;

public final class CrcUtil {
    // CRC-16/CCITT: polynomial 0x1021, initial value 0xFFFF.
    public static int calculate(byte[] data) {
        int crc = 0xFFFF;
        for (int index = 0; index < data.length; ++index) {
            crc ^= (data[index] & 0xFF) << 8;
            for (int bit = 0; bit < 8; ++bit) {
                // crc is not masked inside the loop, so bits above 16 pile up. The test reads only
                // bit 15 and the XOR touches only the low 16 bits, so the final mask still yields
                // the right value.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
