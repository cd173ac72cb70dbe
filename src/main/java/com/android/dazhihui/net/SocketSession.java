/*
 * Runs on its own thread. It writes the owner's request bytes, polls for a reply for up to 15
 * seconds, wraps the result in a NetworkResponse and hands it to the owner on the main thread.
 */
package com.android.dazhihui.net;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.Socket;

/**
 * 启动时以Socket发送请求并取回应答
 */
final class SocketSession extends Thread {
	private final ConnectionManager owner;
	private final Socket socket;

	SocketSession(ConnectionManager owner, Socket socket) {
		this.owner = owner;
		this.socket = socket;
	}

	@Override
	public final void run() {
		final NetworkResponse response = new NetworkResponse();
		try {
			this.socket.getOutputStream().write(this.owner.request.getData());
			this.socket.getOutputStream().flush();
			InputStream in = this.socket.getInputStream();
			long deadline = System.currentTimeMillis() + 15000L;
			byte[] data = null;
			// A null from readResponse is treated as no reply yet, with 50 ms between polls. On
			// timeout the data stays null, so setData parses nothing.
			while (data == null && System.currentTimeMillis() < deadline) {
				data = ConnectionManager.readResponse(this.socket, in);
				if (data == null) {
					Thread.sleep(50L);
				}
			}
			response.setMode(this.owner.request.getMode());
			// The format is left at its default 0, so a reply body is parsed as an id-keyed item
			// table.
			response.setData(data);
			this.socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is posted after an exception too, so finishRequest runs on the main looper even
		// with an empty response.
		new Handler(Looper.getMainLooper()).post(() -> this.owner.finishRequest(response));
	}
}
