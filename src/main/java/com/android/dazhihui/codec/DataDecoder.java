/*
 * Expands a compressed trend block into 4-byte little-endian integers by reading zigzag varints as
 * running per-column deltas.
 */
package com.android.dazhihui.codec;

import java.io.ByteArrayOutputStream;

public final class DataDecoder {
    //压缩的走势块：类型字节、原长(LE16)，之后每个整数是同一列上一个值的差(zigzag 变长)，价格列从 lastPrice 起算
    public static byte[] decode(byte[] data, int type, int len, int lastPrice) {
        int chartType = data[0] & 0x7f;
        int rawLength = (data[1] & 0xff) | (data[2] & 0xff) << 8;
        // Type 1 rows have two columns and any other type has five; column 0 starts from lastPrice
        // and the rest start from zero.
        int columns = chartType == 1 ? 2 : 5;
        int[] last = new int[columns];
        last[0] = lastPrice;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The three header bytes pass through unchanged, so the output is 3 bytes plus 4 per
        // decoded value.
        out.write(data, 0, 3);
        int pos = 3;
        // rawLength/4 values are expected, but the loop also stops at len, so short input yields
        // fewer.
        for (int i = 0; i < rawLength / 4 && pos < len; i++) {
            int v = 0;
            int shift = 0;
            int b;
            do {
                b = data[pos++] & 0xff;
                v |= (b & 0x7f) << shift;
                shift += 7;
            } while ((b & 0x80) != 0 && pos < len);
            int col = i % columns;
            // Undoes the zigzag mapping: v=3 gives -2 and v=4 gives 2.
            last[col] += (v >>> 1) ^ -(v & 1);
            int x = last[col];
            out.write(x);
            out.write(x >> 8);
            out.write(x >> 16);
            out.write(x >> 24);
        }
        return out.toByteArray();
    }
}
