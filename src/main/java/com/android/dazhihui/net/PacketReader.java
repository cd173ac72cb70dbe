/*
 * Every multi-byte read builds on readBytes, which loops until exactly the requested count has
 * arrived and turns end of stream or an I/O error into an IllegalStateException. Counted arrays,
 * strings and blocks read their length prefix first and then their elements.
 */
package com.android.dazhihui.net;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Vector;

/**
 * 数据包读取器（小端序，字符串为两字节长度加GBK字节）
 */
public final class PacketReader {
	static final Charset CHARSET = Charset.forName("GBK");
	private final InputStream in;

	public PacketReader(byte[] data) {
		// A null array reads as empty, so the first read fails at end of stream.
		this.in = new ByteArrayInputStream(data == null ? new byte[0] : data);
	}

	public PacketReader(InputStream in) {
		this.in = in;
	}

	public final byte[] readBytes(int len) {
		byte[] data = new byte[len];
		try {
			for (int pos = 0; pos < len;) {
				// A single read may return fewer bytes than asked for, hence the loop; a negative
				// count means the stream ended early.
				int count = this.in.read(data, pos, len - pos);
				if (count < 0) {
					throw new EOFException();
				}
				pos += count;
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return data;
	}

	public final int readByte() {
		// The byte is sign-extended, so 0xFF reads as -1 while ASCII tags compare as usual.
		return readBytes(1)[0];
	}

	public final int readUnsignedShort() {
		byte[] b = readBytes(2);
		return (b[0] & 255) | (b[1] & 255) << 8;
	}

	public final int readShort() {
		// The cast sign-extends, so the bytes FF FF give -1 instead of 65535.
		return (short) readUnsignedShort();
	}

	public final int readInt() {
		// The low half comes first; shifting the high half by 16 reaches the sign bit, so FF FF FF
		// FF gives -1.
		return readUnsignedShort() | readUnsignedShort() << 16;
	}

	public final long readLong() {
		// The low int is masked so that its sign does not spread into the high word.
		return (readInt() & 0xFFFFFFFFL) | (long) readInt() << 32;
	}

	public final String readString() {
		return new String(readBytes(readUnsignedShort()), CHARSET);
	}

	public final String[] readStringArray() {
		String[] values = new String[readUnsignedShort()];
		for (int i = 0; i < values.length; i++) {
			values[i] = readString();
		}
		return values;
	}

	public final Vector readVector() {
		return new Vector<String>(Arrays.asList(readStringArray()));
	}

	public final int[] readIntArray() {
		int[] values = new int[readUnsignedShort()];
		for (int i = 0; i < values.length; i++) {
			values[i] = readInt();
		}
		return values;
	}

	public final byte[] readBlock(int mode) {
		// Mode 1 takes a 32-bit length prefix and any other mode takes 16-bit, matching
		// RequestPacket2.writeBlock.
		return readBytes(mode == 1 ? readInt() : readUnsignedShort());
	}
}
