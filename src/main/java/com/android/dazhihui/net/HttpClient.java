/*
 * Sends one RequestPacket at a time over HttpURLConnection and wraps the reply in a
 * NetworkResponse. send chooses how to connect from the packet's format. Formats 0 and 1 POST the
 * packet bytes to the quote server address, format 2 POSTs to the trade server address with no
 * proxy, and format 3 GETs the packet's own host through openConnection. The connection and both
 * streams live in instance fields shared by openConnection, readStream, readBody and close, so
 * calls on one client must not overlap. Bytes read by readStream are added to
 * AppGlobals.syncCount, which send resets at the start of each request.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpClient
{
    private HttpURLConnection connection;
    /**
     * Body length that readBody expects. For format 2 it is set from the content-length header,
     * and it is 0 when the header is absent.
     */
    int contentLength;
    private InputStream inputStream;
    /**
     * The most recently constructed client, overwritten by each constructor call.
     */
    private static HttpClient instance;
    /**
     * Matches runs of characters from U+4E00 to U+9FA5, which openConnection percent-encodes
     * before building the URL.
     */
    private static String chinesePattern = "[一-龥]+";
    private long lastSyncMs;
    private OutputStream outputStream;
    private RequestPacket request;
    private URL url;
    private int syncCount;
    private Socket socket;

    public HttpClient()
    {
        this.connection = null;
        this.socket = null;
        this.url = null;
        this.inputStream = null;
        this.outputStream = null;
        this.request = null;
        this.contentLength = 0;
        this.lastSyncMs = 0L;
        this.syncCount = 0;
        // Each new client replaces the shared instance.
        instance = this;
    }

    /**
     * Used for format 3. The packet host is treated as a full URL, and only its CJK runs are
     * encoded as UTF-8, so the scheme and slashes stay as they are. Each such character is three
     * bytes, so a run of two characters becomes six %XX escapes.
     */
    private void openConnection() throws IOException {
        String host = this.request.getHost();
        Matcher matcher = Pattern.compile(chinesePattern).matcher(host);
        StringBuffer buffer = new StringBuffer();
        // 对地址中的中文字符进行URL编码
        while (matcher.find()) {
            // URLEncoder output holds only letters, digits and '%', so appendReplacement meets no
            // '$' or '\' that it would read as group references.
            matcher.appendReplacement(buffer, URLEncoder.encode(matcher.group(0), "UTF-8"));
        }
        matcher.appendTail(buffer);
        String encoded = buffer.toString();
        this.url = new URL(encoded);
        // A configured proxy host routes the request through an HTTP proxy. A missing or
        // non-positive port is replaced globally with 80.
        if (AppGlobals.proxyHost != null && AppGlobals.proxyHost.length() > 0) {
            if (AppGlobals.proxyPort <= 0) {
                AppGlobals.proxyPort = 80;
            }
            Proxy proxy = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(AppGlobals.proxyHost, AppGlobals.proxyPort));
            this.connection = (HttpURLConnection) this.url.openConnection(proxy);
        } else {
            this.connection = (HttpURLConnection) this.url.openConnection();
        }
        if (this.connection == null) {
            throw new IOException("URLConnection instance is null");
        }
        // No method or output is set, so this is a GET. getInputStream throws for error status
        // codes, and send's catch turns that into a null result.
        this.connection.setConnectTimeout(10000);
        this.connection.setRequestProperty("accept", "*/*");
        this.connection.setRequestProperty("connection", "Keep-Alive");
        this.connection.connect();
        this.inputStream = this.connection.getInputStream();
    }

    /**
     * Reads the body to end of stream in 2048-byte chunks and adds each chunk's size to
     * AppGlobals.syncCount. It returns null when no connection or stream is open, or when a read
     * throws, after printing the trace.
     */
    private byte[] readStream() {
        byte[] data;
        try {
            if (this.connection != null && this.inputStream != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                while (true) {
                    int read = this.inputStream.read(buffer, 0, 2048);
                    if (read == -1) {
                        data = out.toByteArray();
                        out.close();
                        return data;
                    }
                    out.write(buffer, 0, read);
                    AppGlobals.syncCount = read + AppGlobals.syncCount;
                }
            }
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * With a positive contentLength it reads exactly that many bytes, looping because read may
     * return fewer, and throws if the stream ends first; 700 of 1000 bytes gives "700/1000".
     * Otherwise it reads single bytes until end of stream.
     */
    private byte[] readBody() throws IOException {
        byte[] data;
        if (this.contentLength > 0) {
            // 按已知长度读取
            data = new byte[this.contentLength];
            int total;
            int read;
            for (total = 0; total < this.contentLength; total += read) {
                read = this.inputStream.read(data, total, this.contentLength - total);
                if (read == -1) {
                    break;
                }
            }
            if (total != this.contentLength) {
                throw new IOException("数据未收全: " + total + "/" + this.contentLength);
            }
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        while (true) {
            int read = this.inputStream.read();
            if (read == -1) {
                break;
            }
            out.write(read);
        }
        data = out.toByteArray();
        return data;
    }

    /**
     * Returns null for a null packet or for any failure. Otherwise it returns a response carrying
     * the packet's code, format and mode along with the body or the redirect target.
     */
    public final NetworkResponse send(RequestPacket packet) {
        if (packet == null) {
            return null;
        }
        try {
            try {
                // Reset for each request, so the byte count covers only this response.
                AppGlobals.lastSyncMs = 0L;
                AppGlobals.syncCount = 0;
                this.request = packet;
                NetworkResponse response = new NetworkResponse();
                // 按请求格式建立连接
                switch (packet.getFormat()) {
                    // Formats 0 and 1 build the same proxied POST to quoteServerAddress with a
                    // 10-second connect timeout. Format 1 also records getContentLength.
                    case 0: {
                        Functions.debugPrint("Globe.serHangIP = " + AppGlobals.quoteServerAddress);
                        this.url = new URL("http://" + AppGlobals.quoteServerAddress);
                        if (AppGlobals.proxyHost != null && AppGlobals.proxyHost.length() > 0) {
                            if (AppGlobals.proxyPort <= 0) {
                                AppGlobals.proxyPort = 80;
                            }
                            Proxy proxy = new Proxy(Proxy.Type.HTTP,
                                    new InetSocketAddress(AppGlobals.proxyHost, AppGlobals.proxyPort));
                            this.connection = (HttpURLConnection) this.url.openConnection(proxy);
                        } else {
                            this.connection = (HttpURLConnection) this.url.openConnection();
                        }
                        if (this.connection == null) {
                            throw new IOException("URLConnection instance is null");
                        }
                        this.connection.setConnectTimeout(10000);
                        this.connection.setRequestProperty("accept", "*/*");
                        this.connection.setRequestProperty("connection", "Keep-Alive");
                        this.connection.setRequestProperty("Content-Type", "application/octet-stream");
                        this.connection.setRequestMethod("POST");
                        Functions.debugPrint("conn over");
                        this.connection.setUseCaches(false);
                        this.connection.setDoInput(true);
                        this.connection.setDoOutput(true);
                        // getData is read once, so the Content-Length header and the bytes written
                        // come from the same array. With a null body nothing is written, and
                        // getInputStream alone sends the request.
                        byte[] content = this.request.getData();
                        Functions.debugPrint("getContent over");
                        if (content != null) {
                            this.connection.setRequestProperty("Content-Length", String.valueOf(content.length));
                        }
                        if (content != null) {
                            this.outputStream = this.connection.getOutputStream();
                            this.outputStream.write(content);
                            this.outputStream.flush();
                        }
                        Functions.debugPrint("send length = " + (content != null ? content.length : 0));
                        this.inputStream = this.connection.getInputStream();
                        break;
                    }
                    case 1: {
                        Functions.debugPrint("Globe.serTradeHangIP = " + AppGlobals.quoteServerAddress);
                        this.url = new URL("http://" + AppGlobals.quoteServerAddress);
                        if (AppGlobals.proxyHost != null && AppGlobals.proxyHost.length() > 0) {
                            if (AppGlobals.proxyPort <= 0) {
                                AppGlobals.proxyPort = 80;
                            }
                            Proxy proxy = new Proxy(Proxy.Type.HTTP,
                                    new InetSocketAddress(AppGlobals.proxyHost, AppGlobals.proxyPort));
                            this.connection = (HttpURLConnection) this.url.openConnection(proxy);
                        } else {
                            this.connection = (HttpURLConnection) this.url.openConnection();
                        }
                        if (this.connection == null) {
                            throw new IOException("URLConnection instance is null");
                        }
                        this.connection.setConnectTimeout(10000);
                        this.connection.setRequestProperty("accept", "*/*");
                        this.connection.setRequestProperty("connection", "Keep-Alive");
                        this.connection.setRequestProperty("Content-Type", "application/octet-stream");
                        this.connection.setRequestMethod("POST");
                        Functions.debugPrint("conn over");
                        this.connection.setUseCaches(false);
                        this.connection.setDoInput(true);
                        this.connection.setDoOutput(true);
                        byte[] content = this.request.getData();
                        Functions.debugPrint("getContent over");
                        if (content != null) {
                            this.connection.setRequestProperty("Content-Length", String.valueOf(content.length));
                        }
                        if (content != null) {
                            this.outputStream = this.connection.getOutputStream();
                            this.outputStream.write(content);
                            this.outputStream.flush();
                        }
                        // Reading the length after the body is written makes the connection send
                        // the request and wait for the response headers.
                        this.contentLength = this.connection.getContentLength();
                        this.inputStream = this.connection.getInputStream();
                        break;
                    }
                    case 2: {
                        Functions.debugPrint("Globe.serTradeIP = " + AppGlobals.tradeServerAddress);
                        // Format 2 ignores the proxy settings and allows 15 seconds to connect
                        // instead of 10.
                        this.url = new URL("http://" + AppGlobals.tradeServerAddress);
                        this.connection = (HttpURLConnection) this.url.openConnection();
                        if (this.connection == null) {
                            throw new IOException("URLConnection instance is null");
                        }
                        this.connection.setConnectTimeout(15000);
                        this.connection.setRequestProperty("accept", "*/*");
                        this.connection.setRequestProperty("connection", "Keep-Alive");
                        this.connection.setRequestProperty("Content-Type", "application/octet-stream");
                        this.connection.setRequestMethod("POST");
                        Functions.debugPrint("conn over");
                        this.connection.setUseCaches(false);
                        this.connection.setDoInput(true);
                        this.connection.setDoOutput(true);
                        byte[] content = this.request.getData();
                        Functions.debugPrint("getContent over");
                        if (content != null) {
                            this.connection.setRequestProperty("Content-Length", String.valueOf(content.length));
                        }
                        if (content != null) {
                            this.outputStream = this.connection.getOutputStream();
                            this.outputStream.write(content);
                            this.outputStream.flush();
                        }
                        this.inputStream = this.connection.getInputStream();
                        break;
                    }
                    case 3:
                        openConnection();
                        break;
                    default:
                        break;
                }
                byte[] data;
                // Formats other than 2 check the status code first. Format 2 skips that step and
                // reads by content-length through readBody.
                if (packet.getFormat() != 2) {
                    response.responseCode = this.connection.getResponseCode();
                    // 处理重定向
                    if (response.responseCode == 302 || response.responseCode == 301) {
                        String location = this.connection.getHeaderField("Location");
                        if (location != null && location.startsWith("/")) {
                            location = new URL(this.connection.getURL(), location).toString();
                        }
                        Functions.debugPrint("自动跳转 地址 = " + location);
                        response.redirectUrl = location;
                        response.setData(packet.getData());
                        response.setCode(packet.getCode());
                        response.setFormat(packet.getFormat());
                        response.setMode(packet.getMode());
                        return response;
                    }
                    // A non-numeric header throws NumberFormatException, which the catch below
                    // turns into a null result.
                    String lengthHeader = this.connection.getHeaderField("content-length");
                    if (lengthHeader != null) {
                        response.contentLength = Integer.parseInt(lengthHeader);
                        Functions.debugPrint("strContentLength=" + lengthHeader);
                    }
                    // url is the packet host even for formats 0 to 2, where the request actually
                    // went to a server address.
                    response.url = packet.getHost();
                    response.setCode(packet.getCode());
                    response.setFormat(packet.getFormat());
                    response.setMode(packet.getMode());
                    // Reads to end of stream regardless of the header length. A read error gives a
                    // response with null data, not a null response.
                    data = readStream();
                } else {
                    String lengthHeader = this.connection.getHeaderField("content-length");
                    // Stored in the field because readBody reads it from there; a missing header
                    // means reading to end of stream.
                    this.contentLength = lengthHeader != null ? Integer.parseInt(lengthHeader) : 0;
                    response.setCode(packet.getCode());
                    response.setFormat(packet.getFormat());
                    response.setMode(packet.getMode());
                    data = readBody();
                    Functions.debugPrint("id:  " + packet.getMode());
                }
                response.setData(data);
                return response;
            } catch (Exception e) {
                Functions.debugPrint(e.getMessage());
                String syncStatus = AppGlobals.syncStatus;
                AppGlobals.syncStatus = String.valueOf(syncStatus) + e.getMessage();
            } finally {
                // close runs on every exit, including the redirect and success returns, so the
                // returned response keeps only the bytes already read.
                close();
                // For format 0 with gprsChoice 2 or 3, a new unconnected POST connection to the
                // quote server is configured and left in connection. The next close or send
                // replaces it.
                if ((AppGlobals.gprsChoice == 2 || AppGlobals.gprsChoice == 3) && packet.getFormat() == 0) {
                    this.url = new URL("http://" + AppGlobals.quoteServerAddress);
                    if (AppGlobals.proxyHost != null && AppGlobals.proxyHost.length() > 0) {
                        if (AppGlobals.proxyPort <= 0) {
                            AppGlobals.proxyPort = 80;
                        }
                        Proxy proxy = new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress(AppGlobals.proxyHost, AppGlobals.proxyPort));
                        this.connection = (HttpURLConnection) this.url.openConnection(proxy);
                    } else {
                        this.connection = (HttpURLConnection) this.url.openConnection();
                    }
                    if (this.connection == null) {
                        // This IOException is checked and leaves through the finally block; the
                        // outer catch passes it on through rethrow.
                        throw new IOException("URLConnection instance is null");
                    }
                    this.connection.setConnectTimeout(10000);
                    this.connection.setRequestProperty("accept", "*/*");
                    this.connection.setRequestProperty("connection", "Keep-Alive");
                    this.connection.setRequestProperty("Content-Type", "application/octet-stream");
                    this.connection.setRequestMethod("POST");
                }
                this.request = null;
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * 关闭所有服务
     */
    public final void close() {
        // Each handle is closed and then set to null in turn. An exception on one skips the
        // remaining handles and is only printed.
        try {
            if(this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
            if(this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
            if(this.connection != null) {
                this.connection.disconnect();
                this.connection = null;
            }
            if(this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
