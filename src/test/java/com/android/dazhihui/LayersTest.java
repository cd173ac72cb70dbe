package com.android.dazhihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.socket.ConnectionManager;
import com.android.dazhihui.trade.protocol.HashHelper;
import com.android.dazhihui.trade.risk.CrcUtil;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One rule of each lower layer that the jobs rest on: packed values, quote frames, trade frames, the task bar. */
@RunWith(RobolectricTestRunner.class)
public class LayersTest {
    private static final Charset GBK = Charset.forName("GBK");

    @Test
    public void packedValuesFormatAsPricesPercentsAndVolumes() {
        assertEquals("10.56", TextUtil.formatPrice(1056, 2));
        assertEquals("-0.05", TextUtil.formatPrice(-5, 2));
        assertEquals("+5.60%", TextUtil.formatChangeRate(1056, 1000));
        assertEquals("-4.00%", TextUtil.formatChangeRate(960, 1000));
        assertEquals("--", TextUtil.formatChangeRate(960, 0));
        assertEquals(123L, TextUtil.unpackLong(123));
        assertEquals(5L * 16, TextUtil.unpackLong(1 << 30 | 5));
        assertEquals(3L * 4096, TextUtil.unpackLong(3 << 30 | 3));
    }

    @Test
    public void quoteRequestAndReplyRoundTripOverASocket() throws Exception {
        ByteBuffer item = le(64).put((byte) 1).put((byte) 2).putShort((short) 100).putInt(1234);
        byte[] name = "浦发银行".getBytes(GBK);
        ByteBuffer reply = le(128).put((byte) '{').putShort((short) 2939).putShort((short) 0)
                .putShort((short) (2 + 8 + 2 + name.length + item.position())).putShort((short) 8).put("SH600000".getBytes(GBK))
                .putShort((short) name.length).put(name).put(item.array(), 0, item.position())
                .put((byte) ':').putShort((short) 2940).putShort((short) 8).putInt(5).put((byte) 0).putInt(-7).put((byte) '}');
        byte[] received = new byte[18];
        ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread answer = new Thread(() -> {
            try (Socket s = peer.accept()) {
                new DataInputStream(s.getInputStream()).readFully(received);
                s.getOutputStream().write(reply.array(), 0, reply.position());
                s.getInputStream().read();
            } catch (Exception e) {
                // the client's checks report it
            }
        });
        answer.setDaemon(true);
        answer.start();
        AppGlobals.quoteServerHost = "127.0.0.1";
        AppGlobals.quoteServerPort = peer.getLocalPort();
        ConnectionManager link = new ConnectionManager(false);
        link.connect();
        for (int i = 0; i < 100 && !link.connected; i++) {
            Thread.sleep(20);
        }
        RequestPacket2 query = new RequestPacket2(2939);
        query.writeString("SH600000");
        RequestPacket request = new RequestPacket(query, 100);
        request.setCode(7);
        NetworkResponse response = link.send(request);
        link.close();
        peer.close();

        ByteBuffer sent = le(18).put((byte) '{').putShort((short) 2939).putShort((short) 0).putShort((short) 10)
                .putShort((short) 8).put("SH600000".getBytes(GBK)).put((byte) '}');
        assertArrayEquals(sent.array(), received);
        assertNotNull(response);
        assertEquals(7, response.getCode());
        PacketReader stock = new PacketReader(response.getData(2939));
        assertEquals(Arrays.asList("SH600000", "浦发银行", 1, 2, 100, 1234),
                Arrays.asList(stock.readString(), stock.readString(), stock.readByte(), stock.readByte(), stock.readUnsignedShort(), stock.readInt()));
        PacketReader quote = new PacketReader(response.getData(2940));
        assertEquals(0, quote.readByte());
        assertEquals(-7, quote.readInt());
    }

    @Test
    public void tradeMessageRoundTripsThroughEncipheredFrames() throws Exception {
        byte[] sessionKey = TradePacket2.randomBytes(), response1 = TradePacket2.randomBytes();
        byte[] secret = "654321".getBytes(GBK);
        ByteArrayOutputStream input = new ByteArrayOutputStream();
        input.write(response1);
        input.write(secret);
        input.write(sessionKey);
        byte[] key = HashHelper.digest(input.toByteArray());
        TradePacket2.storeKey(key, 77);
        try {
            byte[] text = new TradePacket("11100").put("1016", "880001").put("1030", "密码").toBytes();
            ByteBuffer frame = ByteBuffer.wrap(TradePacket2.pack(new TradePacket2[] { new TradePacket2(text) })).order(ByteOrder.LITTLE_ENDIAN);
            byte[] body = Arrays.copyOfRange(frame.array(), 22, frame.capacity());
            assertEquals(0x29B1, CrcUtil.calculate("123456789".getBytes(GBK)));
            assertEquals(Arrays.asList(CrcUtil.calculate(body), 1, 1, 0, 77, 22 + text.length, text.length),
                    Arrays.asList(frame.getInt(), (int) frame.get(), (int) frame.get(), frame.getInt(), frame.getInt(), frame.getInt(), frame.getInt()));
            assertFalse(Arrays.equals(text, body));
            assertArrayEquals(text, rc4(key, body));

            byte[] answer = rc4(key, "\u000121004=11101\u000121008=0\u000121000=1\u000121001=0\u00011016=880001\u0001".getBytes(GBK));
            ByteBuffer reply = le(22 + answer.length).putInt(CrcUtil.calculate(answer)).put((byte) 1).put((byte) 1).putInt(0).putInt(77)
                    .putInt(22 + answer.length).putInt(answer.length).put(answer);
            TradePacket result = TradePacket.parse(TradePacket2.unpack(reply.array())[0].getData());
            assertTrue(result.isSuccess());
            assertEquals("11101", result.getFunctionId());
            assertEquals("880001", result.getString(0, "1016"));
        } finally {
            TradePacket2.reset();
        }
    }

    @Test
    public void taskBarButtonsReachTheirScreens() throws Exception {
        App app = App.toMainMenu();
        TaskBar bar = app.current.findViewById(R.id.mainmenu_btnbar);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            labels.add(String.valueOf(bar.getChildAt(i).getContentDescription()));
        }
        assertEquals(Arrays.asList("自选股", "排行", "环球", "沪深", "退出"), labels);
        app.tap("排行");
        assertEquals(4013, app.waitFor(CashRankingScreen.class).getIntent().getIntExtra("screenId", 0));
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] rc4(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return cipher.doFinal(data);
    }
}
