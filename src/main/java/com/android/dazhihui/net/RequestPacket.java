/*
 * Builds the byte body of a request together with its mode, port, host and format tag. The
 * constructors taking RequestPacket2 items frame them as '{', then per item a little-endian 16-bit
 * code, a flag byte, a zero byte, a little-endian 16-bit length and the payload, items split by
 * ':', then '}'. The multi-item constructors also wrap the caller's items with extra items built
 * from AppGlobals. The trade constructors take their bytes from pack methods, and the raw and host
 * constructors store what they are given.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.trade.risk.TradeRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class RequestPacket {
	private byte[] data = null;
	private int mode = 0;
	private int code = -1369;

	private String host;
	private int port;
	/**
	 * 0 for the empty frame, the multi-item frames and raw data; 1 for the single-packet frame and
	 * TradeRecord data; 2 for TradePacket2 data; 3 for host-only packets.
	 */
	private int format = 0;

	/**
	 * Produces an empty frame: '{', six zero bytes, '}', eight bytes in all.
	 */
	public RequestPacket(int mode) {
		this.mode = mode;

		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		try {
			enc.write('{');
			enc.write(0);
			enc.write(0);
			enc.write(0);
			enc.write(0);
			enc.write(0);
			enc.write(0);
			enc.write('}');
		} catch (Exception e) {
		}
		this.data = enc.toByteArray();

		try {
			enc.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Frames exactly one item with mode 100 and format 1, adding none of the extra items the other
	 * framing constructors add.
	 */
	public RequestPacket(RequestPacket2 packet) {
		RequestPacket2[] items = new RequestPacket2[] { packet };
		this.format = 1;
		this.mode = 100;

		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		try {
			enc.write('{');

			for (int i = 0; i < items.length; ++i) {
				// Code 2207 (0x089F) is written low byte first, as 0x9F then 0x08.
				enc.write(items[i].getCode() & 255);
				enc.write(items[i].getCode() >>> 8 & 255);
				if (items[i].getCode() == 2942 || items[i].getCode() == 2944
						|| items[i].getCode() == 2933
						|| items[i].getCode() == 2951) {
					enc.write(2);
				} else {
					enc.write(0);
				}
				enc.write(0);

				// Only the low 16 bits of the length are kept, so a 70000-byte payload is framed
				// with length 4464 while all 70000 bytes still follow.
				enc.write(items[i].getData().length & 255);
				enc.write(items[i].getData().length >>> 8 & 255);
				enc.write(items[i].getData());
				if (i < items.length - 1) {
					enc.write(':');
				}
			}

			enc.write('}');
		} catch (Exception e) {
		}

		this.data = enc.toByteArray();

		try {
			enc.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Mode 100 sends the packet alone. Otherwise the packet is followed by an empty 2207 item,
	 * preceded by 2925 carrying startTimeMs when that is nonzero, and for mode 1000 or more
	 * trailed by 2946 with warningId and then 2952 with stockPondId. For example, startTimeMs set
	 * and mode 1000 give five items: 2925, packet, 2207, 2946, 2952.
	 */
	public RequestPacket(RequestPacket2 packet, int mode) {

		RequestPacket2[] items = null;
		if (mode == 100) {
			items = new RequestPacket2[] { packet };
		} else {
			if (AppGlobals.startTimeMs != 0L) {
				if (mode >= 1000) {
					items = new RequestPacket2[5];
					items[0] = new RequestPacket2(2925);
					items[0].writeLong(AppGlobals.startTimeMs);
					items[1] = packet;
					items[2] = new RequestPacket2(2207);
					items[3] = new RequestPacket2(2946);
					items[3].writeInt(AppGlobals.warningId);
					items[4] = new RequestPacket2(2952);
					items[4].writeInt(AppGlobals.stockPondId);
				} else {
					items = new RequestPacket2[3];
					items[0] = new RequestPacket2(2925);
					items[0].writeLong(AppGlobals.startTimeMs);
					items[1] = packet;
					items[2] = new RequestPacket2(2207);
				}
			} else {
				if (mode >= 1000) {
					items = new RequestPacket2[4];
					items[0] = packet;
					items[1] = new RequestPacket2(2207);
					items[2] = new RequestPacket2(2946);
					items[2].writeInt(AppGlobals.warningId);
					items[3] = new RequestPacket2(2952);
					items[3].writeInt(AppGlobals.stockPondId);
				} else {
					items = new RequestPacket2[] { packet,
							new RequestPacket2(2207) };
				}
			}
		}

		this.format = 0;
		this.mode = mode;

		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		try {
			enc.write('{');

			for (int i = 0; i < items.length; ++i) {
				enc.write(items[i].getCode() & 255);
				enc.write(items[i].getCode() >>> 8 & 255);
				if (items[i].getCode() == 2942 || items[i].getCode() == 2944
						|| items[i].getCode() == 2933
						|| items[i].getCode() == 2951) {
					enc.write(2);
				} else {
					enc.write(0);
				}
				enc.write(0);

				enc.write(items[i].getData().length & 255);
				enc.write(items[i].getData().length >>> 8 & 255);
				enc.write(items[i].getData());
				if (i < items.length - 1) {
					enc.write(':');
				}
			}

			enc.write('}');
		} catch (Exception e) {
		}

		this.data = enc.toByteArray();

		try {
			enc.close();
		} catch (IOException e) {
		}

	}

	/**
	 * Adds the same extra items as the single-packet form, but mode 100 gets no special case and
	 * the trailing items are filled from the end, giving ..., 2952, 2946, 2207. Two packets with
	 * startTimeMs set and mode 1000 give six slots: 2925, p0, p1, 2952, 2946, 2207. An empty array
	 * still yields the 2207 item.
	 */
	public RequestPacket(RequestPacket2[] packets, int mode) {
		RequestPacket2[] items = null;
		if (AppGlobals.startTimeMs != 0L) {
			if (mode >= 1000) {
				items = new RequestPacket2[packets.length + 4];
				items[0] = new RequestPacket2(2925);
				items[0].writeLong(AppGlobals.startTimeMs);

				for (int i = 0; i < packets.length; ++i) {
					items[i + 1] = packets[i];
				}

				items[items.length - 1] = new RequestPacket2(2207);
				items[items.length - 2] = new RequestPacket2(2946);
				items[items.length - 2].writeInt(AppGlobals.warningId);
				items[items.length - 3] = new RequestPacket2(2952);
				items[items.length - 3].writeInt(AppGlobals.stockPondId);
			} else {
				items = new RequestPacket2[packets.length + 2];
				items[0] = new RequestPacket2(2925);
				items[0].writeLong(AppGlobals.startTimeMs);

				for (int i = 0; i < packets.length; ++i) {
					items[i + 1] = packets[i];
				}

				items[items.length - 1] = new RequestPacket2(2207);
			}
		} else {
			if (mode >= 1000) {
				items = new RequestPacket2[packets.length + 3];

				for (int i = 0; i < packets.length; ++i) {
					items[i] = packets[i];
				}

				items[items.length - 1] = new RequestPacket2(2207);
				items[items.length - 2] = new RequestPacket2(2946);
				items[items.length - 2].writeInt(AppGlobals.warningId);
				items[items.length - 3] = new RequestPacket2(2952);
				items[items.length - 3].writeInt(AppGlobals.stockPondId);
			} else {
				items = new RequestPacket2[packets.length + 1];

				for (int i = 0; i < packets.length; ++i) {
					items[i] = packets[i];
				}

				items[items.length - 1] = new RequestPacket2(2207);
			}
		}

		this.format = 0;
		this.mode = mode;

		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		try {
			enc.write('{');

			for (int j = 0; j < items.length; ++j) {
				enc.write(items[j].getCode() & 255);
				enc.write(items[j].getCode() >>> 8 & 255);
				if (items[j].getCode() == 2942 || items[j].getCode() == 2944
						|| items[j].getCode() == 2933
						|| items[j].getCode() == 2951) {
					enc.write(2);
				} else {
					enc.write(0);
				}
				enc.write(0);

				enc.write(items[j].getData().length & 255);
				enc.write(items[j].getData().length >>> 8 & 255);
				enc.write(items[j].getData());
				if (j < items.length - 1) {
					enc.write(':');
				}
			}

			enc.write('}');
		} catch (Exception e) {
		}

		this.data = enc.toByteArray();

		try {
			enc.close();
		} catch (IOException e) {
		}

	}

	public RequestPacket(TradeRecord[] records, int port, int mode) {
		this.format = 1;
		this.port = port;
		this.mode = mode;
		// The body is whatever TradeRecord.pack returns; no framing is added here.
		this.data = TradeRecord.pack(records);
	}

	public RequestPacket(TradePacket2[] packets, int port,int mode) {
		this.format = 2;
		this.port = port;
		this.mode = mode;

		// If pack throws, the exception is printed and data stays null.
		try {
			this.data = TradePacket2.pack(packets);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the caller's array as the body; format stays 0 and port stays 0.
	 */
	public RequestPacket(int code, byte[] data, int mode) {
		this.code = code;
		this.data = data;
		this.mode = mode;
	}

	/**
	 * Carries only a destination; data stays null.
	 */
	public RequestPacket(String host, int port, int mode) {
		this.format = 3;
		this.host = host;
		this.port = port;
		this.mode = mode;
	}

	public final int getCode() {
		return this.code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final int getMode() {
		return this.mode;
	}

	public final int getPort() {
		return this.port;
	}

	public final String getHost() {
		return this.host;
	}

	public final int getFormat() {
		return this.format;
	}

	public final byte[] getData() {
		return this.data;
	}
}
