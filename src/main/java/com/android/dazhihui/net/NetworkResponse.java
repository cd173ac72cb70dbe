/*
 * setData picks how to unpack the body from the format set before it: 1 gives trade records, 2
 * gives trade packets, and 0 gives a table of id-keyed blocks read with PacketReader. setFormat
 * must therefore come before setData. The getters then expose whichever form was filled.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.trade.risk.TradeRecord;

import java.util.Hashtable;

/**
 * 服务器应答：按编号取数据项，交易包，以及发送时的请求号
 */
public final class NetworkResponse {
	public int responseCode;
	public int contentLength;
	public String redirectUrl;
	public String url;
	private int code = -1369;
	private int format = 0;
	private int mode;
	private int port;
	private byte[] body;
	private final Hashtable<Integer, byte[]> items = new Hashtable<Integer, byte[]>();
	private TradePacket2[] tradePackets;
	private TradeRecord[] tradeRecords;

	public final void setData(byte[] data) {
		this.body = data;
		// A missing body or a redirect is kept raw but not parsed, so the item table stays empty
		// and getData returns null.
		if (data == null || this.redirectUrl != null) {
			return;
		}
		try {
			if (this.format == 1) {
				this.tradeRecords = TradeRecord.unpack(data);
			} else if (this.format == 2) {
				this.tradePackets = TradePacket2.unpack(data);
			} else if (this.format == 0) {
				PacketReader reader = new PacketReader(data);
				int tag = reader.readByte();
				// Each item starts with a '{' or ':' tag byte, then an unsigned 16-bit id and a
				// signed 16-bit attribute. Any other tag ends the list.
				while (tag == '{' || tag == ':') {
					int id = reader.readUnsignedShort();
					int attr = reader.readShort();
					// Attributes 8 to 15 (the bits above the low three equal 8) mean a 32-bit
					// length prefix, and anything else means 16-bit; for example, attr 9 reads a
					// 4-byte length. A repeated id overwrites the earlier block.
					this.items.put(id, reader.readBlock((attr & ~7) == 8 ? 1 : 0));
					tag = reader.readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final byte[] getData(int id) {
		return this.items.get(id);
	}

	public final int getPacketSize(int id) {
		byte[] data = this.items.get(id);
		// -1 tells a missing id apart from a present block of length 0.
		return data == null ? -1 : data.length;
	}

	public final TradePacket2[] getTradePackets() {
		return this.tradePackets;
	}

	public final TradeRecord[] getTradeRecords() {
		return this.tradeRecords;
	}

	public final byte[] getBody() {
		return this.body;
	}

	public final int getCode() {
		return this.code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setFormat(int format) {
		this.format = format;
	}

	public final int getMode() {
		return this.mode;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setPort(int port) {
		this.port = port;
	}
}
