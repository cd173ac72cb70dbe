/*
 * Opens the TCP connection in the background through connectSocket. Back on the UI thread, it
 * claims ConnectionManager's race when it connected first: it records gprsChoice 1, clears and
 * saves the proxy host and port, and starts a SocketSession on the socket. A late socket is
 * closed, and a null result leaves the race open for HttpTask.
 */
package com.android.dazhihui.net;

import android.os.AsyncTask;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.view.InitScreen;

import java.io.IOException;
import java.net.Socket;

final class SocketTask extends AsyncTask {
    final ConnectionManager owner;

    private SocketTask(ConnectionManager owner) {
        this.owner = owner;
    }

    SocketTask(ConnectionManager owner, byte unused) {
        this(owner);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String[][] addresses = (String[][]) params;
        // execute was given a String[][], passed as the varargs array itself, so addresses[0] is
        // the split host and port.
        return this.owner.connectSocket(addresses[0]);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Socket socket = (Socket) result;
        if (socket != null) {
            if (!this.owner.cancelled) {
                AppGlobals.gprsChoice = 1;
                // With the proxy host emptied, later sendHttpRequest calls open the connection
                // directly instead of through a proxy.
                AppGlobals.proxyPort = 0;
                AppGlobals.proxyHost = "";
                InitScreen.settings.putString("WIFI_PROXY", AppGlobals.proxyHost);
                InitScreen.settings.close();
                InitScreen.settings.putInt("WIFI_PORT", AppGlobals.proxyPort);
                InitScreen.settings.close();
                SocketSession session = new SocketSession(this.owner, socket);
                session.start();
            } else if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            this.owner.cancelled = true;
        }

    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }
}
