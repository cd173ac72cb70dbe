/*
 * Frames trade messages for the wire and reads them back. pack writes each packet as a
 * little-endian frame with a 22-byte header and enciphers the body with RC4 when a session key is
 * stored. unpack walks frames through PacketCodec and deciphers bodies whose flag bit 1 is set.
 * The session key and number are static and shared by every packet: storeKey sets them, reset
 * clears them, and pack and unpack use whatever is stored at the moment of the call.
 */
package com.android.dazhihui.trade.risk;

import com.android.dazhihui.trade.protocol.CipherHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;

public final class TradePacket2 {
    private static final SecureRandom random = new SecureRandom();
    private static byte[] sessionKey;
    private static int sessionNumber;
    private int type;
    private byte[] data;

    public TradePacket2(byte[] data) {
        this(0, data);
    }

    public TradePacket2(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Draws 16 bytes from the shared SecureRandom.
     */
    public static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    public static int randomInt() {
        return random.nextInt();
    }

    public static boolean equalBytes(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }

    /**
     * The key and number apply to every later pack and unpack in the process until reset is
     * called.
     */
    public static void storeKey(byte[] key, int number) {
        sessionKey = key;
        sessionNumber = number;
    }

    public static void reset() {
        sessionKey = null;
        sessionNumber = 0;
    }

    // Each frame: crc, version 1, flags (1 = body enciphered with the session key), type, session, frame size, body length, body.
    public static byte[] pack(TradePacket2[] packets) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int index = 0; index < packets.length; ++index) {
            // The CRC below is taken over the body after enciphering, so it covers the bytes
            // actually sent.
            byte[] body = sessionKey != null ? CipherHelper.rc4(packets[index].data, sessionKey) : packets[index].data;
            // The header is 4+1+1+4+4+4+4 = 22 bytes, so a 10-byte body gives a 32-byte frame;
            // that total is also written as the frame size field.
            ByteBuffer frame = ByteBuffer.allocate(22 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            frame.putInt(CrcUtil.calculate(body)).put((byte) 1).put((byte) (sessionKey != null ? 1 : 0));
            frame.putInt(packets[index].type).putInt(sessionNumber).putInt(22 + body.length).putInt(body.length).put(body);
            output.write(frame.array(), 0, frame.capacity());
        }
        return output.toByteArray();
    }

    public static TradePacket2[] unpack(byte[] data) {
        // Null input gives null, not an empty array.
        if (data == null) {
            return null;
        }
        Vector<TradePacket2> packets = new Vector<TradePacket2>();
        PacketCodec codec = new PacketCodec(data);
        // Reading stops once fewer than 22 bytes remain, so a partial header at the end yields no
        // packet.
        while (codec.input.remaining() >= 22) {
            codec.parse();
            byte[] body = codec.readBytes(codec.getLength());
            // A body is deciphered only when its frame flag is set and a key is stored here;
            // otherwise it is kept as read.
            packets.addElement(new TradePacket2(codec.type, (codec.flags & 1) != 0 && sessionKey != null ? CipherHelper.rc4(body, sessionKey) : body));
        }
        return packets.toArray(new TradePacket2[packets.size()]);
    }
}
