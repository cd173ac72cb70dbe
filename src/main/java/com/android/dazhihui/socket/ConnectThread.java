/*
 * Runs one connection attempt for a ConnectionManager on its own thread, retrying until a connect
 * succeeds, the retry limit is reached or cancel() is called. The quote or trade host is chosen by
 * client.useAlternateServer(). Progress is shared through owner's retryCount, socketState and
 * lastActivity fields and its beginConnect/endConnect/finishConnect hooks. On success the socket
 * is handed to client, and client is started on a new thread.
 */
package com.android.dazhihui.socket;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.util.Functions;

/**连接线程
 */
final class ConnectThread extends Thread {
    ConnectionManager client = null;
    final ConnectionManager owner;
    /**
     * Checked by the loop and after it; cancel() clears it so no new pass starts and a socket
     * opened late is closed rather than handed over.
     */
    boolean running = true;

    public ConnectThread(ConnectionManager owner, ConnectionManager client) {
        this.owner = owner;
        this.client = client;
    }

    /**
     * 连接线程中止
     */
    public final void cancel() {
        this.running = false;
    }

    @Override
    public final void run() {
        SocketClient sc;
        if (client.useAlternateServer()) {
            sc = new SocketClient();
        } else {
            sc = new SocketClient();
        }

        // retryCount starts at 1 and the finally block adds one per pass, so with maxRetries = 3
        // there are at most passes 1, 2 and 3.
        owner.retryCount = 1;
        while ((owner.retryCount <= owner.maxRetries) && this.running) {
            try {
                owner.beginConnect();
                owner.socketState = -1;
                if (!client.useAlternateServer()) {
                    sc.connect(AppGlobals.quoteServerHost,
                            AppGlobals.quoteServerPort);
                } else {
                    sc.connect(AppGlobals.tradeServerHost,
                            AppGlobals.tradeServerPort);
                }
                Functions.debugPrint("Now end connect");
                owner.endConnect();
                // socketState was set to -1 before connecting; if it is still -1 after endConnect
                // the attempt counts as success (0), otherwise another pass starts.
                if (owner.socketState == -1) {
                    owner.socketState = 0;
                    break;
                }

                continue;
            } catch (Exception localException) {
                Functions.debugPrint("connect error : "
                        + localException.getMessage() + " Times: "
                        + owner.retryCount);
                owner.endConnect();
                // Only a failure on the last allowed pass while still running reports -2 and
                // SOCKET_ABNORMITY; returning here skips the code after the loop.
                if ((owner.retryCount >= owner.maxRetries) && this.running) {
                    owner.socketState = -2;
                    owner.notifyState("SOCKET_ABNORMITY");
                    Functions.debugPrint("Socket Connect Failed!");
                    return;
                }
                try {
                    ConnectThread.sleep(1000L);
                } catch (Exception ex) {
                    // 出错
                }
            } finally {
                owner.retryCount += 1;
            } // try catch end
        } // while end

        if (this.running) {
            Functions.debugPrint("socketState = " + owner.socketState);
            if (owner.socketState == 0) {
                // The socket is attached before the client thread starts, so it is in place when
                // that thread runs.
                client.socketClient = sc;
                owner.lastActivity = System.currentTimeMillis();
                owner.onConnected();
                // 启动客户端线程
                new Thread(client).start();
                owner.notifyConnected();
                Functions.debugPrint("Socket Connect OK.");
            } else {
                Functions.debugPrint("Socket Connect Failed.");
            }
        } else {
            // Cancelled: the socket is closed instead of being handed to client.
            sc.close();
        }
        owner.finishConnect();
    }
}
