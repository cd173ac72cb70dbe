/*
 * connect starts a ConnectThread only when none is pending and the manager is not connected;
 * finishConnect clears that reference so that a later connect can start one again. send performs a
 * blocking request and reply under the object lock, and run is a heartbeat loop that uses send. A
 * failed send closes the connection and clears connected, which also stops run.
 */
package com.android.dazhihui.socket;

import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.Functions;

import java.io.IOException;

/**
 * Socket长连接：连接、收发请求与30秒心跳
 */
public final class ConnectionManager implements Runnable {
	public volatile boolean connected = false;
	SocketClient socketClient;
	int retryCount;
	final int maxRetries = 3;
	int socketState = -1;
	/**
	 * Time in milliseconds of the last send or reply. It drives both the 15 s reply timeout and
	 * the 30 s heartbeat.
	 */
	long lastActivity;
	private final boolean alternate;
	private ConnectThread connectThread;

	public ConnectionManager(boolean alternate) {
		this.alternate = alternate;
	}

	final boolean useAlternateServer() {
		return this.alternate;
	}

	public final synchronized void connect() {
		if (this.connectThread == null && !this.connected) {
			this.connectThread = new ConnectThread(this, this);
			this.connectThread.start();
		}
	}

	final synchronized void beginConnect() {
		this.connected = false;
	}

	final synchronized void endConnect() {
		this.lastActivity = System.currentTimeMillis();
	}

	final synchronized void onConnected() {
		this.connected = true;
	}

	final void notifyConnected() {
		Functions.debugPrint("SOCKET_CONNECTED");
	}

	final synchronized void notifyState(String state) {
		Functions.debugPrint(state);
		this.connected = false;
	}

	final synchronized void finishConnect() {
		this.connectThread = null;
	}

	/**
	 * Because it is synchronized, a wait of up to 15 seconds for a reply holds the lock, so close
	 * and the other synchronized methods wait for it.
	 */
	public final synchronized NetworkResponse send(RequestPacket packet) {
		if (!this.connected) {
			return null;
		}
		try {
			this.lastActivity = System.currentTimeMillis();
			this.socketClient.sendRequest(packet);
			byte[] data = null;
			// Polls every 20 ms, and the timeout counts from the send time stored just above.
			while (data == null && System.currentTimeMillis() - this.lastActivity < 15000L) {
				data = this.socketClient.receive();
				if (data == null) {
					Thread.sleep(20L);
				}
			}
			// Turning a timeout into an exception sends it through the same catch as I/O errors,
			// which closes the connection and returns null.
			if (data == null) {
				throw new IOException("socket timeout");
			}
			this.lastActivity = System.currentTimeMillis();
			NetworkResponse response = new NetworkResponse();
			// Copying code, format and mode from the request lets setData choose how to parse the
			// reply.
			response.setCode(packet.getCode());
			response.setFormat(packet.getFormat());
			response.setMode(packet.getMode());
			response.setData(data);
			return response;
		} catch (Exception e) {
			Functions.debugPrint("socket send error : " + e.getMessage());
			close();
			return null;
		}
	}

	public final synchronized void close() {
		this.connected = false;
		// An ongoing connect attempt is cancelled before the client is dropped. With connected
		// false, send returns null until a new connection is made.
		if (this.connectThread != null) {
			this.connectThread.cancel();
		}
		if (this.socketClient != null) {
			this.socketClient.close();
			this.socketClient = null;
		}
	}

	@Override
	public final void run() {
		// Checks once a second, so with the last traffic at t=0 an empty code-0 request goes out
		// at the first check at or after 30 s. The loop ends when connected turns false or the
		// thread is interrupted.
		while (this.connected) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
			if (System.currentTimeMillis() - this.lastActivity >= 30000L) {
				send(new RequestPacket(0));
			}
		}
	}
}
