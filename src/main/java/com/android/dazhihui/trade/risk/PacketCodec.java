/*
 * Little-endian encoder and decoder for trade packet fields, with text in GBK. The no-argument
 * constructor makes a writer over a growing byte stream, and the array constructor makes a reader;
 * each instance supports only its own side. Strings and byte arrays carry a two-byte length and
 * string arrays a two-byte count. parse reads the fixed frame header into flags, type and length.
 */
package com.android.dazhihui.trade.risk;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class PacketCodec {
    private static final Charset CHARSET = Charset.forName("GBK");
    private ByteArrayOutputStream output;
    ByteBuffer input;
    int flags;
    int type;
    private int length;

    public PacketCodec() {
        output = new ByteArrayOutputStream();
    }

    public PacketCodec(byte[] data) {
        input = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static byte[] encode(String text) {
        // null becomes an empty array here and, in decode, an empty string.
        return text == null ? new byte[0] : text.getBytes(CHARSET);
    }

    public static String decode(byte[] data) {
        return data == null ? "" : new String(data, CHARSET);
    }

    public static void dump(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; data != null && index < data.length; ++index) {
            // Prints two hex digits and a space per byte: for example, 0x0A, 0xFF gives "0A FF ".
            // A null array prints an empty line.
            builder.append(String.format("%02X ", data[index] & 0xFF));
        }
        System.out.println(builder.toString());
    }

    public void writeInt(int value) {
        for (int shift = 0; shift < 32; shift += 8) {
            // ByteArrayOutputStream.write keeps only the low 8 bits, so 0x12345678 is written as
            // 78 56 34 12, which matches the reader's little-endian getInt.
            output.write(value >>> shift);
        }
    }

    public void writeBytes(byte[] data) {
        // Only the low 16 bits of the length are written, low byte first, and readString reads
        // them back as an unsigned short.
        output.write(data.length);
        output.write(data.length >>> 8);
        output.write(data, 0, data.length);
    }

    public void writeString(String text) {
        writeBytes(encode(text));
    }

    public void writeStringArray(String[] texts) {
        output.write(texts.length);
        output.write(texts.length >>> 8);
        for (int index = 0; index < texts.length; ++index) {
            writeString(texts[index]);
        }
    }

    public byte[] toBytes() {
        return output.toByteArray();
    }

    public boolean readBoolean() {
        return input.get() != 0;
    }

    public int readInt() {
        return input.getInt();
    }

    public byte[] readBytes(int count) {
        byte[] data = new byte[count];
        input.get(data);
        return data;
    }

    public String readString() {
        // The mask turns the signed short into a value from 0 to 65535, so lengths above 32767 are
        // read correctly.
        return decode(readBytes(input.getShort() & 0xFFFF));
    }

    public String[] readStringArray() {
        String[] texts = new String[input.getShort() & 0xFFFF];
        for (int index = 0; index < texts.length; ++index) {
            texts[index] = readString();
        }
        return texts;
    }

    // Reads a trade frame header: crc, version, flags, type, session, frame size, body length.
    public void parse() {
        // The skipped values are read only to move past them; the header spans 22 bytes.
        input.getInt();
        input.get();
        // flags is a signed byte widened to int, so values from 0x80 up come out negative.
        flags = input.get();
        type = input.getInt();
        input.getInt();
        input.getInt();
        length = input.getInt();
    }

    public int getLength() {
        return length;
    }
}
