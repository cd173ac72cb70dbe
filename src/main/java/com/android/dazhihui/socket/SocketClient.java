/*
 * Owns one TCP connection and its streams: connect opens it, send and sendRequest write raw bytes
 * or a RequestPacket, and receive polls for one complete response. Two response framings are read:
 * a tag-and-block stream for any endpoint other than AppGlobals.tradeServerAddress, and a
 * CRC-checked trade packet for that address. Each send resets AppGlobals.dataLength and
 * responseTime and stamps lastActivityTime; a later non-null receive fills both in. close sets
 * throwOnError to false, so writes after closing fail silently.
 */
package com.android.dazhihui.socket;

import android.util.Log;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.trade.risk.CrcUtil;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Socket通信连接器
 */
public class SocketClient {

    private Socket socket;

    protected InputStream input;

    private OutputStream output;

    private String host;
    private int port;

    private String endpoint;
    private int attemptCount = 0;
    /**
     * 为true时，发送过程中的异常会被抛出；关闭连接后置为false
     */
    private boolean throwOnError = true;
    private int sendState = 0;
    private long lastActivityTime = 0;
    private ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    private int errorCode;
    // 最后一次发送的请求包
    private RequestPacket lastRequest = null;

    /**
     * 连接到服务器
     */
    public final void connect(String host, int port) throws IOException {
        boolean ok = false;
        lastActivityTime = System.currentTimeMillis();
        int thisTry = 0;
        InetSocketAddress sc_add = null;

        // 最多尝试3次，超过后抛出超时异常
        while (!ok) {
            ++thisTry;
            if (thisTry > 3) {
                Log.e("SocketClinet", "throw time out exception");
                throw new SocketTimeoutException();
            }

            // Each pass builds a fresh Socket and waits up to 15000 ms; only
            // SocketTimeoutException is retried, so other IOExceptions such as a refused
            // connection leave on the first pass, while three timeouts (about 45 s) end in a new
            // SocketTimeoutException.
            try {
                socket = new Socket();
                sc_add = new InetSocketAddress(host, port);
                Log.e("SocketClinet", "socket new connection : " + host + ":" + port);
                // 设置最长连接等待时间
                socket.connect(sc_add, 15000);
                ok = true;
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
            }
            // endpoint is the "host:port" string that readResponse compares with
            // AppGlobals.tradeServerAddress to choose the framing.
            endpoint = host + ":" + port;

            Log.e("SocketClinet", "thisTry=" + thisTry);
        }
        // A small send buffer, a larger receive buffer, and TCP_NODELAY so short requests are sent
        // at once without Nagle batching.
        socket.setSendBufferSize(1024);
        socket.setReceiveBufferSize(10240);
        socket.setTcpNoDelay(true);

        input = socket.getInputStream();
        output = socket.getOutputStream();
        throwOnError = true;

        this.host = host;
        this.port = port;
    }

    /**
     * 向服务器发送数据
     */
    public final void send(byte[] data, int len) throws IOException {
        try {
            AppGlobals.dataLength = 0;
            lastActivityTime = System.currentTimeMillis();
            AppGlobals.responseTime = 0;
            output.write(data, 0, len);
            output.flush();
        } catch (Exception ex) {
            if (throwOnError)
                throw ex;
        }
    }

    /**
     * 读取服务器发回的数据，无数据时返回null
     */
    public final byte[] receive() {
        // dataLength and responseTime change only when a whole packet was read; a null result
        // leaves the zeros set by the last send.
        byte[] data = readResponse();
        if (data != null) {
            AppGlobals.dataLength = data.length;
            Functions.debugPrint("data.length = " + data.length);
            AppGlobals.responseTime = System.currentTimeMillis() - lastActivityTime;
        }
        return data;
    }

    /**
     * 读取服务器发回的数据
     * <p/>
     * 正常获取响应包内容，返回byte[]; 若响应结果异常，则返回null.
     */
    private byte[] readResponse() {
        byte[] resp = null;
        try {
            // available() > 0 makes this a poll: with nothing buffered it returns null at once
            // instead of blocking. The socket check also means connect has run, so endpoint is
            // set.
            if (socket != null && input != null && input.available() > 0) {

                if (!this.endpoint.equals(AppGlobals.tradeServerAddress)) {
                    AppGlobals.syncStatus = AppGlobals.syncStatus + "socket recieve begin. time = "
                            + (System.currentTimeMillis() - lastActivityTime) + "\n";
                    Functions.debugPrint("do responsedata");
                    PacketReader r = new PacketReader(input);
                    RequestPacket2 requestPacket = new RequestPacket2((byte) 0);
                    int c;
                    // Each item starts with a tag byte: 125 ends the packet and returns the bytes
                    // copied so far, 123 or 0x3a is followed by two shorts and a block, and any
                    // other tag drops the whole response as null.
                    while (true) {
                        c = r.readByte();
                        requestPacket.writeByte(c);

                        if (c == 125) {
                            resp = requestPacket.getData();
                            break;
                        }

                        if (c != 123 && c != 0x3a) {
                            resp = null;
                            break;
                        }

                        c = r.readShort();
                        int pos = r.readShort();
                        requestPacket.writeShort(c);
                        requestPacket.writeShort(pos);

                        // The second short selects the block mode: mode is 1 only when the value
                        // lies in 8..15, e.g. 9 & ~7 = 8 gives 1, while 3 or 16 gives 0.
                        int mode = (pos & ~7) == 8 ? 1 : 0;
                        byte[] body = r.readBlock(mode);
                        requestPacket.writeBlock(body, mode);
                    }
                } else {
                    resp = parseResponse(input);
                }
            }
        } catch (Exception et) {
            // Any read error, including a stream that ends mid-packet, returns null, because resp
            // is only assigned once a packet completes or is rejected.
            et.printStackTrace();
            if (this.host.equals(AppGlobals.tradeServerHost)) {
                Log.e("SocketClient + " + host + ":" + port, " Parsing data error");
            }
        }
        return resp;
    }

    /**
     * 读取交易响应包并做CRC校验，校验失败或读取出错时返回null.
     */
    protected byte[] parseResponse(InputStream in) {
        byte[] returnData = null;

        try {
            in.available();

            PacketReader r = new PacketReader(in);
            RequestPacket2 requestPacket = new RequestPacket2((byte) 0);

            // Fields are read and written back in order, so returnData holds the packet as
            // received: the CRC, two bytes, three ints, the body length and then the body.
            int headerCrc = r.readInt();
            requestPacket.writeInt(headerCrc);
            requestPacket.writeByte(r.readByte());
            requestPacket.writeByte(r.readByte());

            int func = r.readInt();
            int packetId = r.readInt();
            int packetSize = r.readInt();
            requestPacket.writeInt(func);
            requestPacket.writeInt(packetId);
            requestPacket.writeInt(packetSize);

            int length = r.readInt();
            requestPacket.writeInt(length);
            byte[] body = r.readBytes(length);
            for (int i = 0; i < body.length; i++) {
                requestPacket.writeByte(body[i]);
            }

            returnData = requestPacket.getData();

            PacketCodec codec;
            if (AppGlobals.tradeDebug) {
                System.out.println("Trade Packet CRC Content Start...");
                // Debug dump of each byte as two uppercase hex digits, e.g. 0x0A becomes "a", then
                // "0a", then "0A".
                for (int i = 0; i < returnData.length; i++) {
                    String hex = Integer.toHexString(returnData[i] & 0xFF);
                    if (hex.length() == 1) {
                        hex = '0' + hex;
                    }
                    System.out.print(hex.toUpperCase() + " ");
                    if (i == returnData.length - 1) {
                        System.out.print("\n");
                    }
                }
                System.out.println("Trade Packet CRC Content End...");
            }

            codec = new PacketCodec(returnData);
            codec.parse();
            // The checksum is recomputed over the bytes PacketCodec yields after parsing and must
            // equal the CRC read from the header; otherwise the response is discarded.
            int crc16 = CrcUtil.calculate(codec.readBytes(codec.getLength()));

            if (crc16 != headerCrc) {
                Log.e("NetAddr " + host + ":" + port, " Parsing data error, Response dumped!");
                returnData = null;
            }

        } catch (RuntimeException localRuntimeException) {
            // Runtime and checked exceptions are logged differently, but both make the method
            // return null.
            Log.e("Data Error", "Reading network data error from NetAddr " + host + ":" + port);
            localRuntimeException.printStackTrace();
            returnData = null;
        } catch (Exception localException) {
            Log.e("NetAddr " + host + ":" + port, " Parsing data error, Response dumped!");
            localException.printStackTrace();
            returnData = null;
        }
        return returnData;
    }

    /**
     * 发送请求包
     */
    public final void sendRequest(RequestPacket requestPacket) throws IOException {
        try {
            AppGlobals.dataLength = 0;
            lastActivityTime = System.currentTimeMillis();
            AppGlobals.responseTime = 0;
            if (requestPacket != null) {
                // Stored before writing, so getLastRequest returns it even when the write then
                // fails; a null packet still resets the timing fields but writes nothing.
                this.lastRequest = requestPacket;
                byte[] bytes = requestPacket.getData();
                output.write(bytes, 0, bytes.length);
                output.flush();
            }
        } catch (Exception ex) {
            if (throwOnError)
                throw ex;
        }
    }

    /**
     * 取得错误码，为负值时返回0
     */
    public final int getErrorCode() {
        if (errorCode < 0)
            return 0;
        return errorCode;
    }

    /**
     * 取得最后一次发送的请求包
     */
    public final RequestPacket getLastRequest() {
        return this.lastRequest;
    }

    /**
     * 方法用于关闭连接
     */
    public final void close() {
        try {
            // Cleared first so sends made during or after close do not throw; the socket is closed
            // before its streams, and one exception skips the remaining steps.
            throwOnError = false;
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
