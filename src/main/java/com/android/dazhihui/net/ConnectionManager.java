/*
 * Races two ways of reaching the server at AppGlobals.dispatcherAddress: connect starts a
 * SocketTask that opens a raw TCP socket and an HttpTask that POSTs the request packet, both to
 * the same host:port. Each task's onPostExecute runs on the UI thread. There, the first task
 * holding a non-null result checks and sets the shared cancelled flag, so only that path goes on.
 * The HTTP winner hands its response to finishRequest, which gives it to the screen and cancels
 * the tasks. readResponse parses a framed reply from a socket stream, and readStream collects an
 * HTTP body.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.ServerConfig;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.InitScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

public final class ConnectionManager {
   /**
    * Set by whichever task first finishes with a result; the other then drops or closes its own,
    * and connectSocket closes a socket that connects after this is set.
    */
   boolean cancelled = false;
   /**
    * One slot each; finishRequest sets both arrays to null, so connect has to run before it.
    */
   SocketTask[] connectTasks = new SocketTask[1];
   HttpTask[] httpTasks = new HttpTask[1];
   private final int port = 5100;
   RequestPacket request = null;
   InitScreen screen;


   public ConnectionManager(InitScreen screen, RequestPacket request) {
      this.screen = screen;
      this.request = request;
   }

   /**
    * Reads only when bytes are already available, so an idle stream gives null instead of
    * blocking. Markers '{' (123) or ':' (58) each precede an item of two shorts and a block, and
    * '}' (125) returns every byte read, markers included; any other marker or an exception gives
    * null.
    */
   static byte[] readResponse(Socket socket, InputStream inputStream) {
      byte[] data = null;
      if(socket != null && inputStream != null) {
         try {
            if(inputStream.available() > 0) {
               Functions.debugPrint("do responsedata");
               PacketReader example = new PacketReader(inputStream);
               RequestPacket2 request = new RequestPacket2((byte)0);

               while(true) {
                  int code = example.readByte();
                  request.writeByte(code);
                  if(code == 125) {
                     data = request.getData();
                     break;
                  }

                  if(code != 123 && code != 58) {
                     break;
                  }

                  int type = example.readShort();
                  int typeEx = example.readShort();
                  request.writeShort(type);
                  request.writeShort(typeEx);
                  int end = 0;
                  // -8 clears the low three bits, so end is 1 only for typeEx 8 to 15: typeEx 10
                  // gives 10 & -8 = 8 and end 1, while typeEx 2 gives 0 and end 0.
                  if((typeEx & -8) == 8) {
                     end = 1;
                  }

                  request.writeBlock(example.readBlock(end), end);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return data;
   }

   /**
    * Every Exception is caught and printed, so the caller gets the response object even after a
    * failure, holding whatever was set before it.
    */
   NetworkResponse sendHttpRequest(String addr) {
      NetworkResponse response = new NetworkResponse();
      InputStream in = null;
      OutputStream httpClient = null;
      HttpURLConnection httpConn = null;

      try {
         URL url = new URL("http://" + addr);
         if(AppGlobals.proxyHost != null && AppGlobals.proxyHost.length() > 0) {
            // A non-positive proxy port falls back to 80, and that value is stored in the shared
            // global.
            if(AppGlobals.proxyPort <= 0) {
               AppGlobals.proxyPort = 80;
            }

            httpConn = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(AppGlobals.proxyHost, AppGlobals.proxyPort)));
         } else {
            httpConn = (HttpURLConnection)url.openConnection();
         }

         if(httpConn != null) {
            httpConn.setConnectTimeout(10000);
            httpConn.setRequestProperty("accept", "*/*");
            httpConn.setRequestProperty("connection", "Keep-Alive");
            httpConn.setRequestProperty("Content-Type", "application/octet-stream");
            httpConn.setRequestMethod("POST");
            Functions.debugPrint("conn over");
            httpConn.setUseCaches(false);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            byte[] data = this.request.getData();
            Functions.debugPrint("getContent over");
            if(data != null) {
               httpConn.setRequestProperty("Content-Length", String.valueOf(data.length));
            }

            if(data != null) {
               httpClient = httpConn.getOutputStream();
               httpClient.write(data);
               httpClient.flush();
            }

            Functions.debugPrint("send length = " + data.length);
            in = httpConn.getInputStream();
            Functions.debugPrint("finish = httpClient inputStream");
            // With no length header contentLength stays unset; a non-numeric one throws into the
            // catch below.
            String strContentLength = httpConn.getHeaderField("content-length");
            if(strContentLength != null) {
               response.contentLength = Integer.parseInt(strContentLength);
               Functions.debugPrint("strContentLength=" + strContentLength);
            }

            response.url = this.request.getHost();
            response.setMode(this.request.getMode());
            response.setPort(this.request.getPort());
            byte[] byte_result = readStream(httpConn, in);
            response.setData(byte_result);
         } else {
            throw new IOException("URLConnection instance is null");
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if(in != null) {
               in.close();
            }

            if(httpClient != null) {
               httpClient.close();
            }

            if(httpConn != null) {
               httpConn.disconnect();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      return response;
   }

   /**
    * addrs holds host then port as text; the port is parsed outside the try, so a non-numeric one
    * throws NumberFormatException to the caller. The 5100 below is the connect timeout in
    * milliseconds.
    */
   Socket connectSocket(String[] addrs) {
      InetSocketAddress sin = new InetSocketAddress(addrs[0], Integer.parseInt(addrs[1]));
      Socket socket = new Socket();

      try {
         socket.connect(sin, 5100);
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      } catch (RuntimeException | Error e) {
         if(this.cancelled && socket != null) {
            try {
               socket.close();
            } catch (IOException closeError) {
               closeError.printStackTrace();
            }
         }
         throw e;
      }

      // If HttpTask won while this connect was in progress, the new socket is closed and null
      // returned so SocketTask ignores it.
      if(this.cancelled) {
         try {
            socket.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
         return null;
      }

      return socket;
   }

   /**
    * Called from HttpTask.onPostExecute on the UI thread. It delivers the response before
    * cancelling each task with interruption, then clears the arrays and screen, so a repeat call
    * does nothing.
    */
   void finishRequest(NetworkResponse response) {
      if(this.screen != null) {
         this.screen.onPacketReceived(response);
      }

      int i;
      if(this.connectTasks != null) {
         for(i = 0; i < this.connectTasks.length; ++i) {
            if(this.connectTasks[i] != null) {
               this.connectTasks[i].cancel(true);
               this.connectTasks[i] = null;
            }
         }

         this.connectTasks = null;
      }

      if(this.httpTasks != null) {
         for(i = 0; i < this.httpTasks.length; ++i) {
            if(this.httpTasks[i] != null) {
               this.httpTasks[i].cancel(true);
               this.httpTasks[i] = null;
            }
         }

         this.httpTasks = null;
      }

      this.screen = null;
   }

   /**
    * Reads at most 2048 bytes per call until end of stream, so a 5000-byte body takes at least
    * three reads, adding each count to AppGlobals.syncCount. An exception returns null and drops
    * the partial bytes, though counts already added stay.
    */
   private static byte[] readStream(HttpURLConnection httpConn, InputStream in) {
      byte[] data = null;

      try {
         if(httpConn != null && in != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];

            int count;
            while((count = in.read(buffer, 0, 2048)) != -1) {
               outStream.write(buffer, 0, count);
               AppGlobals.syncCount += count;
            }

            byte[] result = outStream.toByteArray();
            outStream.close();
            data = result;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return data;
   }

   /**
    * The address is the dzh.server system property when set, else the backup server at
    * TradeConfig.hostIndex. The socket task gets it split at the colon, the HTTP task the whole
    * host:port string.
    */
   public final void connect() {
      AppGlobals.dispatcherAddress = System.getProperty("dzh.server", ServerConfig.backupServers[TradeConfig.hostIndex]);
      String[] mainServer = Functions.splitAtColon(AppGlobals.dispatcherAddress);
      this.connectTasks[0] = new SocketTask(this, (byte) 0);
      this.connectTasks[0].execute(new String[][]{mainServer});
      this.httpTasks[0] = new HttpTask(this, (byte) 0);
      this.httpTasks[0].execute(new String[]{AppGlobals.dispatcherAddress});
   }
}
