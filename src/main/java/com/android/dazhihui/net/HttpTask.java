/*
 * Runs sendHttpRequest off the UI thread for the one address given to execute, then on the UI
 * thread claims the race in ConnectionManager: if the owner is not yet cancelled it records
 * gprsChoice 2 and passes the response to finishRequest.
 */
package com.android.dazhihui.net;

import android.os.AsyncTask;

import com.android.dazhihui.AppGlobals;

final class HttpTask extends AsyncTask {
    final ConnectionManager owner;

    private HttpTask(ConnectionManager owner) {
        this.owner = owner;
    }

    HttpTask(ConnectionManager owner, byte unused) {
        this(owner);
    }

    private NetworkResponse fetchData(String... ss) {
        NetworkResponse response = null;

        try {
            response = this.owner.sendHttpRequest(ss[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // execute receives a String[], which Java passes as the varargs array itself, so the cast
        // holds and ss[0] is the address.
        return this.fetchData((String[]) params);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        NetworkResponse response = (NetworkResponse) result;
        // A null result leaves cancelled unchanged so the socket task can still win.
        if (response != null) {
            if (!this.owner.cancelled) {
                AppGlobals.gprsChoice = 2;
                this.owner.finishRequest(response);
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
