package com.android.dazhihui.trade.risk;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

// Message text: "\u0001key=value" fields ending with "\u0001"; 21004 function id, 21008 error code (0 = ok),
// 21009 error text; "21000=n" opens a table of n rows, each row opens with "21001=index".
public final class TradePacket {
    private LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
    private Vector<Hashtable<String, String>> rows = new Vector<Hashtable<String, String>>();

    public TradePacket(String functionId) {
        if (functionId != null) {
            put("21004", functionId);
        }
    }

    public TradePacket put(String key, String value) {
        fields.put(key, value == null ? "" : value);
        return this;
    }

    public TradePacket put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public byte[] toBytes() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append('\u0001').append(field.getKey()).append('=').append(field.getValue());
        }
        return PacketCodec.encode(text.append('\u0001').toString());
    }

    public static TradePacket parse(byte[] data) {
        return parse(PacketCodec.decode(data));
    }

    public static TradePacket parse(String text) {
        TradePacket packet = new TradePacket(null);
        Hashtable<String, String> row = null;
        int start = text.indexOf('\u0001');
        while (start != -1) {
            int end = text.indexOf('\u0001', start + 1);
            String field = end == -1 ? text.substring(start + 1) : text.substring(start + 1, end);
            int equals = field.indexOf('=');
            if (equals > 0) {
                String key = field.substring(0, equals);
                String value = field.substring(equals + 1);
                if (key.equals("21001")) {
                    packet.rows.addElement(row = new Hashtable<String, String>());
                } else if (row != null) {
                    row.put(key, value);
                } else if (!key.equals("21000")) {
                    packet.put(key, value);
                }
            }
            start = end;
        }
        return packet;
    }

    public static String getField(String text, String key) {
        int start = text.indexOf("\u0001" + key + "=");
        if (start == -1) {
            return null;
        }
        start += key.length() + 2;
        int end = text.indexOf('\u0001', start);
        return end == -1 ? text.substring(start) : text.substring(start, end);
    }

    public String getString(String key) {
        String value = fields.get(key);
        return value == null ? getString(0, key) : value;
    }

    public String getString(int row, String key) {
        return row >= 0 && row < rows.size() ? rows.elementAt(row).get(key) : null;
    }

    public int getInt(String key) {
        return toInt(getString(key));
    }

    public int getInt(int row, String key) {
        return toInt(getString(row, key));
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isSuccess() {
        return "0".equals(fields.get("21008"));
    }

    public String getMessage() {
        String message = fields.get("21009");
        return message == null ? "" : message;
    }

    public String getFunctionId() {
        return fields.get("21004");
    }

    public int getRowCount() {
        return rows.size();
    }

    public Hashtable<String, String>[] getRows() {
        return rows.toArray(new Hashtable[rows.size()]);
    }
}
