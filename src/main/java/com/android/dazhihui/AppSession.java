/*
 * Queues request packets, sends them one at a time from a single worker thread, and hands each
 * reply back to the current screen through the timer handler. send appends to the queue and wakes
 * the worker. run takes the oldest packet and tries the socket link for format-0 packets when that
 * link is connected. It falls back to the HTTP client when the socket gives null. start must run
 * before anything is sent, because it creates the worker and starts a tick that posts message 0 to
 * the timer every 100 ms. shutdown clears the worker so the loop ends, and releases both links.
 */
package com.android.dazhihui;

import com.android.dazhihui.net.HttpClient;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.socket.ConnectionManager;

import java.util.Vector;

/**
 * 请求调度与定时刷新
 */
public final class AppSession implements Runnable {
	boolean running;
	public boolean connected;
	long now;
	long lastHeartbeat;
	WindowsManager screen;
	volatile Thread worker;
	private final ScreenTimerHandler timer = new ScreenTimerHandler(this);
	private final Vector<RequestPacket> queue = new Vector<>();
	private final Vector<RequestPacket> registered = new Vector<>();
	private final HttpClient client = new HttpClient();
	private ConnectionManager socket;
	private final Runnable ticker = this::tick;

	public final void setScreen(WindowsManager screen) {
		// A new screen drops the packets the old screen registered for periodic re-sending.
		if (this.screen != screen) {
			this.registered.removeAllElements();
		}
		this.screen = screen;
		// running mirrors whether a worker thread exists, so setting a screen before start leaves
		// it false.
		this.running = this.worker != null;
	}

	public final void start() {
		// Only the first start creates the thread and begins the tick chain; later calls just set
		// running.
		if (this.worker == null) {
			this.worker = new Thread(this);
			this.worker.start();
			this.timer.post(this.ticker);
		}
		this.running = true;
	}

	public final void stop() {
		this.registered.removeAllElements();
	}

	public final void shutdown() {
		this.running = false;
		// Clearing worker makes run's loop test fail; notifyAll wakes a worker blocked on the
		// empty queue so it exits now instead of after its 1-second wait.
		this.worker = null;
		this.timer.removeCallbacksAndMessages(null);
		synchronized (this.queue) {
			this.queue.removeAllElements();
			this.queue.notifyAll();
		}
		this.release();
	}

	public final void reset() {
		this.registered.removeAllElements();
		this.queue.removeAllElements();
		this.lastHeartbeat = 0L;
		this.connected = false;
	}

	public final void release() {
		this.queue.removeAllElements();
		this.client.close();
		if (this.socket != null) {
			this.socket.close();
			this.socket = null;
		}
		this.connected = false;
	}

	public final void send(RequestPacket packet) {
		synchronized (this.queue) {
			this.queue.addElement(packet);
			this.queue.notifyAll();
		}
	}

	public final void sendWithId(RequestPacket packet, int id) {
		packet.setCode(id);
		this.send(packet);
	}

	public final void register(RequestPacket packet) {
		if (!this.registered.contains(packet)) {
			this.registered.addElement(packet);
		}
	}

	public final void unregister(RequestPacket packet) {
		this.registered.removeElement(packet);
	}

	static void handleScreenTimeout(AppSession session) {
		// Re-queues every registered packet; for format-0 packets the alert id is rewritten in
		// place first, so the registered byte array itself changes.
		for (int i = 0; i < session.registered.size(); i++) {
			RequestPacket packet = session.registered.elementAt(i);
			if (packet.getFormat() == 0) {
				setAlertId(packet.getData());
			}
			session.send(packet);
		}
	}

	/** Writes the current alert id into the frame's 2946 item (each item: code, flag, 0, length, data, then ':'). */
	private static void setAlertId(byte[] data) {
		// Starts after the first byte and steps 7 bytes plus the little-endian length at k+4..k+5.
		// For example, an item at k=1 with length 4 puts the next item at k=12. The loop stops
		// when fewer than 7 bytes remain.
		for (int k = 1; k + 6 < data.length; k += 7 + (data[k + 4] & 255 | (data[k + 5] & 255) << 8)) {
			if ((data[k] & 255 | (data[k + 1] & 255) << 8) == 2946) {
				for (int b = 0; b < 4; b++) {
					// The id is written little-endian over the item's first four data bytes.
					data[k + 6 + b] = (byte) (AppGlobals.warningId >>> 8 * b);
				}
			}
		}
	}

	private void tick() {
		// The tick reposts itself every 100 ms only while a worker exists, so the chain stops once
		// shutdown clears worker.
		if (this.worker != null) {
			this.timer.sendEmptyMessage(0);
			this.timer.postDelayed(this.ticker, 100L);
		}
	}

	private void deliver(NetworkResponse response) {
		// The screen is read once so a concurrent setScreen cannot split one delivery across two
		// screens.
		WindowsManager target = this.screen;
		if (target == null || target.isFinishing()) {
			return;
		}
		if (target.progressDialog != null && target.progressDialog.isShowing()) {
			target.progressDialog.dismiss();
		}
		// A null response means both the socket and the HTTP client gave nothing.
		if (response == null) {
			target.onNetworkUnavailable();
			return;
		}
		this.connected = true;
		target.handlePacket(response);
		target.onPacketReceived(response);
		target.handleStockInfoPacket(response);
	}

	@Override
	public final void run() {
		Thread self = Thread.currentThread();
		// The loop ends as soon as worker is cleared or replaced by another thread; the 1-second
		// wait makes an idle worker recheck this.
		while (this.worker == self) {
			RequestPacket packet = null;
			synchronized (this.queue) {
				if (this.queue.isEmpty()) {
					try {
						this.queue.wait(1000L);
					} catch (InterruptedException e) {
						return;
					}
				} else {
					packet = this.queue.remove(0);
				}
			}
			if (packet != null) {
				// The socket link is created lazily, only when gprsChoice is 1, and kept until
				// release.
				if (this.socket == null && AppGlobals.gprsChoice == 1) {
					this.socket = new ConnectionManager(false);
					this.socket.connect();
				}
				ConnectionManager link = this.socket;
				NetworkResponse response = link != null && link.connected && packet.getFormat() == 0 ? link.send(packet) : null;
				if (response == null) {
					response = this.client.send(packet);
				}
				// The reply is copied to a local that is never reassigned so the lambda can
				// capture it.
				NetworkResponse reply = response;
				this.timer.post(() -> this.deliver(reply));
			}
		}
	}
}
