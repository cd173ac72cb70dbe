/*
 * Accumulates little-endian fields in an in-memory buffer in call order. getData returns a copy of
 * everything written so far, so fields must be written in the order the reader expects them.
 */
package com.android.dazhihui.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 请求数据项：编号加小端序的参数
 */
public final class RequestPacket2 {
	private final int code;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public RequestPacket2(int code) {
		this.code = code;
	}

	public final int getCode() {
		return this.code;
	}

	public final byte[] getData() {
		return this.out.toByteArray();
	}

	public final void writeByte(int value) {
		// ByteArrayOutputStream.write keeps only the low 8 bits of the int.
		this.out.write(value);
	}

	public final void writeShort(int value) {
		// The low byte goes first, so 0x1234 is written as 34 12; bits above 16 are dropped.
		this.out.write(value);
		this.out.write(value >>> 8);
	}

	public final void writeInt(int value) {
		writeShort(value);
		writeShort(value >>> 16);
	}

	public final void writeLong(long value) {
		writeInt((int) value);
		writeInt((int) (value >>> 32));
	}

	public final void writeString(String value) {
		// A null string is written as length 0 with no bytes. The length counts GBK bytes, not
		// characters.
		byte[] bytes = (value == null ? "" : value).getBytes(PacketReader.CHARSET);
		writeShort(bytes.length);
		this.out.write(bytes, 0, bytes.length);
	}

	public final void writeStringArray(String[] values) {
		writeShort(values.length);
		for (int i = 0; i < values.length; i++) {
			writeString(values[i]);
		}
	}

	public final void writeStringList(Vector values) {
		writeStringList(values, 0);
	}

	public final void writeStringList(Vector values, int from) {
		// Counts the elements from `from` onward, clamped at zero, so a start past the end writes
		// a count of 0 and nothing else.
		writeShort(Math.max(values.size() - from, 0));
		for (int i = from; i < values.size(); i++) {
			writeString((String) values.elementAt(i));
		}
	}

	public final void writeBlock(byte[] data, int mode) {
		// Mode 1 writes a 32-bit length and any other mode a 16-bit one, as PacketReader.readBlock
		// expects.
		if (mode == 1) {
			writeInt(data.length);
		} else {
			writeShort(data.length);
		}
		this.out.write(data, 0, data.length);
	}

	public final void close() {
		try {
			// Closing a ByteArrayOutputStream has no effect, so getData still works afterwards.
			this.out.close();
		} catch (IOException e) {
		}
	}
}
