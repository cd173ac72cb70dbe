/*
 * Typed byte payloads: pack joins an array of them into one braced frame, and unpack splits such
 * bytes back into records.
 */
package com.android.dazhihui.trade.risk;

import com.android.dazhihui.net.PacketReader;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public final class TradeRecord {
    private int type;
    private byte[] data;

    public TradeRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    // Framed like the quote items: '{' type (LE16), 0, 0, length (LE16), data, ':' between records, '}'.
    public static byte[] pack(TradeRecord[] records) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write('{');
        for (int index = 0; index < records.length; ++index) {
            byte[] data = records[index].data;
            // Example: one record of type 0x0102 with 3 data bytes packs to 11 bytes: '{', then 02
            // 01 00 00 03 00, then the data, then '}'. Type and length keep only their low 16
            // bits.
            output.write(records[index].type);
            output.write(records[index].type >>> 8);
            output.write(0);
            output.write(0);
            output.write(data.length);
            output.write(data.length >>> 8);
            output.write(data, 0, data.length);
            if (index < records.length - 1) {
                output.write(':');
            }
        }
        output.write('}');
        return output.toByteArray();
    }

    public static TradeRecord[] unpack(byte[] data) {
        PacketReader reader = new PacketReader(data);
        Vector<TradeRecord> records = new Vector<TradeRecord>();
        // Records are read while the tag is '{' or ':', so '}' or any other byte ends the loop.
        for (int tag = reader.readByte(); tag == '{' || tag == ':'; tag = reader.readByte()) {
            int type = reader.readUnsignedShort();
            // The short after the type is masked with ~7, so values 8 to 15 pass 1 to readBlock,
            // while the zeros written by pack pass 0.
            records.addElement(new TradeRecord(type, reader.readBlock((reader.readShort() & ~7) == 8 ? 1 : 0)));
        }
        return records.toArray(new TradeRecord[records.size()]);
    }
}
