package com.android.dazhihui.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the 大智慧 quote server (the dispatcher and quote host the app reaches through 1000): one loopback
 * port speaking the app's quote frames ('{' item ':' item '}', little-endian, GBK strings) over raw socket and
 * HTTP POST alike. Every answer is computed from the small market in stubs/market.txt; it grants no licence bits.
 */
public final class QuoteServer {
    static final Charset GBK = Charset.forName("GBK");
    static final int DATE = 0, OPEN = 1, HIGH = 2, LOW = 3, CLOSE = 4, VOL = 5, AMOUNT = 6;

    /** One instrument: daily bars (the last one is today) and today's minute ticks {hhmm, price, lots}. */
    static final class Inst {
        String code, name, pinyin, kind;
        int decimals;
        long shares;
        final List<long[]> days = new ArrayList<>();
        final List<int[]> ticks = new ArrayList<>();

        int type() {
            switch (kind) {
                case "index": return 0;
                case "fund": return 2;
                case "bond": return 3;
                case "forex": return 6;
                case "future": return 7;
                default: return 1;
            }
        }

        int prev() { return (int) days.get(days.size() - 2)[CLOSE]; }
        int open() { return ticks.get(0)[1]; }
        int last() { return ticks.get(ticks.size() - 1)[1]; }
        int high() { return ticks.stream().mapToInt(t -> t[1]).max().getAsInt(); }
        int low() { return ticks.stream().mapToInt(t -> t[1]).min().getAsInt(); }
        long volume() { return ticks.stream().mapToLong(t -> t[2]).sum(); }
        long amount() { return ticks.stream().mapToLong(t -> (long) t[1] * t[2] * 100).sum() / pow10(decimals); }
        int date() { return (int) days.get(days.size() - 1)[DATE]; }

        /** 5-level book one tick apart around the last price, heavier on the bid side when up from the open: {sell1..5, buy1..5} price, lots. */
        int[][] book() {
            int[][] b = new int[10][];
            if (type() == 0) return new int[0][];
            long avg = Math.max(1, volume() / Math.max(1, ticks.size())), up = last() >= open() ? 3 : 2;
            for (int k = 1; k <= 5; k++) {
                b[k - 1] = new int[] { last() + k, (int) (avg * (5 - up) * (4 + Math.floorMod(code.hashCode() + 7 * k, 5)) / 8) };
                b[k + 4] = new int[] { last() - k, (int) (avg * up * (4 + Math.floorMod(code.hashCode() + 11 * k, 5)) / 8) };
            }
            return b;
        }

        int changeOver(int bars) {
            int n = days.size();
            long base = days.get(Math.max(0, n - 1 - bars))[CLOSE];
            return base == 0 ? 0 : (int) ((days.get(n - 1)[CLOSE] - base) * 10000 / base);
        }

        int turnoverOver(int bars) {
            long v = 0;
            for (int i = Math.max(0, days.size() - bars); i < days.size(); i++) v += days.get(i)[VOL];
            return shares == 0 ? 0 : (int) (v * 100 / shares);
        }
    }

    /** Little-endian writer of the quote wire. */
    static final class Out {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        Out i8(int v) { b.write(v); return this; }
        Out i16(int v) { b.write(v); b.write(v >> 8); return this; }
        Out i32(int v) { return i16(v).i16(v >>> 16); }
        Out i64(long v) { return i32((int) v).i32((int) (v >>> 32)); }
        Out str(String s) { byte[] d = s.getBytes(GBK); i16(d.length); b.write(d, 0, d.length); return this; }
        Out raw(byte[] d) { b.write(d, 0, d.length); return this; }
        byte[] bytes() { return b.toByteArray(); }
    }

    /** Little-endian reader of the quote wire. */
    static final class In {
        final InputStream in;
        In(InputStream in) { this.in = in; }
        In(byte[] d) { this(new ByteArrayInputStream(d)); }
        int u8() throws IOException { int c = in.read(); if (c < 0) throw new EOFException(); return c; }
        int i8() throws IOException { return (byte) u8(); }
        int u16() throws IOException { return u8() | u8() << 8; }
        int i16() throws IOException { return (short) u16(); }
        int i32() throws IOException { return u16() | u16() << 16; }
        byte[] bytes(int n) throws IOException { byte[] d = in.readNBytes(n); if (d.length < n) throw new EOFException(); return d; }
        String str() throws IOException { return new String(bytes(u16()), GBK); }
        String[] strs() throws IOException { String[] s = new String[u16()]; for (int i = 0; i < s.length; i++) s[i] = str(); return s; }
    }

    private final ServerSocket server;
    private final Map<String, Inst> market = new LinkedHashMap<>();
    private final Map<Integer, String[]> sectors = new LinkedHashMap<>();
    private final Map<String, String> passwords = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Integer> userIds = new HashMap<>();
    private final Map<String, String[]> watchLists = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile String tradeAddress = "127.0.0.1:0";

    public QuoteServer() throws IOException { this(0); }

    public QuoteServer(int port) throws IOException { this(port, marketFile()); }

    public QuoteServer(int port, File marketFile) throws IOException {
        load(marketFile);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "quote-stub");
        t.setDaemon(true);
        t.start();
    }

    public static QuoteServer start(int port) throws IOException { return new QuoteServer(port); }

    public int getPort() { return server.getLocalPort(); }

    public String getAddress() { return "127.0.0.1:" + getPort(); }

    /** The trade server "host:port" the 1000 reply names as markets[0]. */
    public void setTradeAddress(String address) { tradeAddress = address; }

    public void stop() {
        try { server.close(); } catch (IOException e) { }
    }

    public static void main(String[] args) throws Exception {
        QuoteServer s = new QuoteServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) s.setTradeAddress(args[1]);
        System.out.println("quote stand-in on " + s.getAddress());
        Thread.currentThread().join();
    }

    static File marketFile() {
        File f = new File(System.getProperty("dzh.market", "stubs/market.txt"));
        if (f.exists()) return f;
        try {
            File dir = new File(QuoteServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile())
                if (new File(dir, "stubs/market.txt").exists()) return new File(dir, "stubs/market.txt");
        } catch (Exception e) { }
        return f;
    }

    private void load(File file) throws IOException {
        Inst cur = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("I")) {
                cur = new Inst();
                cur.code = f[1]; cur.name = f[2]; cur.pinyin = f[3]; cur.kind = f[4];
                cur.decimals = Integer.parseInt(f[5]); cur.shares = Long.parseLong(f[6]);
                market.put(cur.code, cur);
            } else if (f[0].equals("D")) {
                cur.days.add(new long[] { Long.parseLong(f[1]), price(f[2], cur.decimals), price(f[3], cur.decimals),
                        price(f[4], cur.decimals), price(f[5], cur.decimals), Long.parseLong(f[6]), Long.parseLong(f[7]) });
            } else if (f[0].equals("M")) {
                cur.ticks.add(new int[] { Integer.parseInt(f[1]), price(f[2], cur.decimals), Integer.parseInt(f[3]) });
            } else if (f[0].equals("B")) {
                String[] s = new String[f.length - 2];
                System.arraycopy(f, 2, s, 0, s.length);
                sectors.put(Integer.parseInt(f[1]), s);
            }
        }
    }

    static int price(String s, int decimals) { return new BigDecimal(s).movePointRight(decimals).intValueExact(); }

    static long pow10(int n) { long p = 1; while (n-- > 0) p *= 10; return p; }

    /** The app's packed amount/volume: low 30 bits mantissa, top 2 bits the power of 16. */
    static int pack(long v) {
        int p = 0;
        while (v >= 1L << 30 && p < 3) { v >>= 4; p++; }
        return (int) Math.min(v, (1 << 30) - 1) | p << 30;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "quote-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) { }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            in.mark(1);
            int first = in.read();
            in.reset();
            if (first == 'P') {
                byte[] reply = answer(new In(httpBody(in)));
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + reply.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(reply);
                out.flush();
                return;
            }
            while (true) {
                out.write(answer(new In(in)));
                out.flush();
            }
        } catch (IOException e) { }
    }

    private static byte[] httpBody(InputStream in) throws IOException {
        int length = 0;
        for (String line; !(line = readLine(in)).isEmpty(); )
            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        return new In(in).bytes(length);
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    /** Reads one request frame and returns the reply frame: one reply item per answered request item. */
    byte[] answer(In in) throws IOException {
        if (in.u8() != '{') throw new IOException("not a quote frame");
        Out frame = new Out();
        int tag;
        do {
            int id = in.u16();
            in.u8();
            in.u8();
            byte[] payload = in.bytes(in.u16()), body;
            try {
                body = reply(id, new In(payload));
            } catch (IOException | RuntimeException e) {
                body = new byte[0];
            }
            if (body != null) {
                boolean wide = body.length > 65535;
                frame.i8(frame.b.size() == 0 ? '{' : ':').i16(id).i16(wide ? 8 : 0);
                if (wide) frame.i32(body.length); else frame.i16(body.length);
                frame.raw(body);
            }
            tag = in.u8();
        } while (tag == ':');
        if (frame.b.size() == 0) frame.i8('{').i16(0).i16(0).i16(0);
        return frame.i8('}').bytes();
    }

    private byte[] reply(int id, In p) throws IOException {
        Out o = new Out();
        switch (id) {
            case 0: break;
            case 1000: start(p, o); break;
            case 2207:
                List<Inst> idx = select(101);
                o.i16(idx.size());
                for (Inst i : idx) o.str(i.name).i8(i.decimals).i32(i.last()).i32(i.prev()).i32(pack(i.amount() / 10000));
                break;
            case 2946: case 2952: case 2945: case 2500: break;
            case 2925: case 2907: return null;
            case 2947: tabTexts(o); break;
            case 2948: {
                int way = p.i8();
                String who = p.str();
                String phone = way == 1 && who.matches("\\d{11}") ? who : "";
                o.str(phone).i32(phone.isEmpty() ? 0 : userId(phone));
                break;
            }
            case 2949: categories(o); break;
            case 2954: {
                int kind = p.i16();
                o.i16(kind).str(kind == 1 ? "股票池提示\r\n股票池内容仅供参考，不构成投资建议。" : "风险提示\r\n"
                        + "本软件所载行情与资讯仅供参考，据此操作风险自担。股市有风险，投资需谨慎。");
                break;
            }
            case 2963: {
                Inst sh = market.get("SH000001");
                int d = sh.date(), t = sh.ticks.get(sh.ticks.size() - 1)[0];
                o.i16(d / 10000).i8(d / 100 % 100).i8(d % 100).i8(t / 100).i8(t % 100).i8(0);
                break;
            }
            case 2936: login(p, o); break;
            case 2903: p.str(); o.i32(0); break;
            case 2904: {
                p.i32();
                String phone = p.str();
                o.i32(0).i32(userId(phone)).i64(0).i16(0);
                break;
            }
            case 2910: o.i32(0).i32(0); break;
            case 2908: o.i8(0); break;
            case 2953: o.i32(p.i32() == 0 ? 0 : 1); break; // SMS alerts of the licensed stock pool: only "off" succeeds
            case 2602: o.i16(0).i16(0).i16(0); break;
            case 2926: search(p.str(), o); break;
            case 2955: list(p, o); break;
            case 2964: o.i16(0).i16(0); break;
            case 2950: o.i16(0).i16(0).i32(market.get("SH000001").date()).i16(0); break;
            case 2951: o.i16(0).i16(0).i16(0).i32(market.get("SH000001").date()).i8(0); break;
            case 2937: futuresTree(o); break;
            case 2938: futuresTable(p, o); break;
            case 2300: case 2301: fundList(id, p, o); break;
            case 1902: userList(p, o); break;
            case 1903: {
                String phone = p.str();
                String[] codes = watchLists.get(phone);
                o.str(phone.isEmpty() ? "" : "手机号：" + phone + "\r\n已保存自选股：" + (codes == null ? 0 : codes.length) + " 只");
                break;
            }
            default: stock(id, p, o);
        }
        return o.bytes();
    }

    private void start(In p, Out o) throws IOException {
        String version = p.str();
        o.i16(1).str(getAddress());
        o.i16(1).str(tradeAddress);
        o.str("欢迎使用大智慧行情演示服务器，当前行情日期 " + market.get("SH000001").date() + "。");
        o.str(version).str("").i32(0).i32(0).i32(0);
    }

    private static void tabTexts(Out o) {
        String[] t = new String[11];
        java.util.Arrays.fill(t, "");
        t[3] = "请输入注册时的用户名和密码";
        t[5] = "推荐好友使用大智慧手机版";
        t[8] = "点击注册将发送一条短信完成注册";
        t[10] = "10690000";
        o.i16(t.length);
        for (int i = 0; i < t.length; i++) o.i32(i + 1).str(t[i]);
    }

    /** Categories of 2949: the market boards with their lists. */
    private void categories(Out o) {
        String[][] groups = { { "沪深市场", "HS", "1" }, { "板块", "BK", "2" }, { "基金债券", "JJ", "3" } };
        int[][] lists = { { 0, 11, 21, 25 }, sectors.keySet().stream().mapToInt(Integer::intValue).toArray(), { 14, 13 } };
        o.i16(groups.length);
        for (int g = 0; g < groups.length; g++) {
            o.str(groups[g][0]).str(groups[g][1]).i16(Integer.parseInt(groups[g][2])).i16(lists[g].length);
            for (int id : lists[g]) o.str(listName(id)).str(String.valueOf(id)).i16(0).i32(id).str("");
        }
    }

    private String listName(int id) {
        if (sectors.containsKey(id)) return sectors.get(id)[0];
        switch (id) {
            case 0: return "沪深A股";
            case 11: return "上证A股";
            case 21: return "深证A股";
            case 25: return "创业板";
            case 14: return "上证基金";
            case 13: return "上证国债";
            default: return String.valueOf(id);
        }
    }

    private void login(In p, Out o) throws IOException {
        p.i32();
        p.str();
        String user = p.str(), password = p.str();
        boolean ok = !user.isEmpty() && !password.isEmpty() && password.equals(passwords.computeIfAbsent(user, u -> password));
        o.i32(ok ? 10 : 1).i64(0).i16(0).i16(0);
    }

    /** 1902 watch-list sync for a verified mobile: action 0 merge (returns the stored list), 1 upload, 2 download. */
    private void userList(In p, Out o) throws IOException {
        String phone = p.str();
        p.str();
        int action = p.i32();
        String[] codes = p.strs();
        if (phone.isEmpty()) { o.i8(0); return; }
        o.i8(1);
        if (action == 1) watchLists.put(phone, codes);
        else {
            String[] stored = watchLists.getOrDefault(phone, new String[0]);
            o.i16(stored.length);
            for (String c : stored) o.str(c);
        }
    }

    private synchronized int userId(String phone) {
        return userIds.computeIfAbsent(phone, k -> 100001 + userIds.size());
    }

    private void search(String text, Out o) {
        String t = text.trim().toUpperCase();
        List<Inst> found = new ArrayList<>();
        for (Inst i : market.values())
            if (!t.isEmpty() && (i.code.startsWith(t) || i.code.substring(2).startsWith(t) || i.pinyin.startsWith(t)))
                found.add(i);
        o.i16(found.size());
        for (Inst i : found) o.str(i.code).str(i.name);
    }

    /** Members of a 2955 list id (market boards as in assets/market_type.txt, 101/17 indices, 102 world, 104 forex, 30-35 HK, sectors). */
    private List<Inst> select(int list) {
        List<Inst> r = new ArrayList<>();
        if (sectors.containsKey(list)) {
            String[] s = sectors.get(list);
            for (int k = 1; k < s.length; k++) r.add(market.get(s[k]));
            return r;
        }
        for (Inst i : market.values()) {
            String c = i.code;
            boolean sh = c.startsWith("SH"), sz = c.startsWith("SZ"), stock = i.kind.equals("stock");
            boolean in;
            switch (list) {
                case 0: in = stock && (sh || sz); break;
                case 11: in = stock && sh && c.startsWith("SH6"); break;
                case 21: in = stock && sz && (c.startsWith("SZ0") || c.startsWith("SZ3")); break;
                case 25: in = stock && c.startsWith("SZ300"); break;
                case 1: in = stock && c.startsWith("SZ002"); break;
                case 12: in = c.startsWith("SH900"); break;
                case 22: in = c.startsWith("SZ200"); break;
                case 14: in = sh && i.kind.equals("fund"); break;
                case 24: in = sz && i.kind.equals("fund"); break;
                case 13: in = sh && i.kind.equals("bond"); break;
                case 23: in = sz && i.kind.equals("bond"); break;
                case 17: case 101: in = i.kind.equals("index"); break;
                case 104: in = i.kind.equals("forex"); break;
                case 31: case 34: in = i.kind.equals("hk"); break;
                default: in = false;
            }
            if (in) r.add(i);
        }
        return r;
    }

    /** One 2955 row's numbers: {prev, open, last, high, low, amount(yuan), volume(lots), volRatio, turnover, speed, orderRatio}. */
    private static long[] quote(Inst i) {
        long avg5 = 0;
        int n = i.days.size();
        for (int k = Math.max(0, n - 6); k < n - 1; k++) avg5 += i.days.get(k)[VOL];
        avg5 /= Math.max(1, Math.min(5, n - 1));
        int t5 = i.ticks.get(Math.max(0, i.ticks.size() - 6))[1];
        long bid = 0, ask = 0;
        int[][] book = i.book();
        for (int k = 0; k < book.length; k++) if (k < 5) ask += book[k][1]; else bid += book[k][1];
        return new long[] { i.prev(), i.open(), i.last(), i.high(), i.low(), i.amount(), i.volume(),
                avg5 == 0 ? 0 : i.volume() * 100 / avg5, i.shares == 0 ? 0 : i.volume() * 100 / i.shares,
                t5 == 0 ? 0 : (long) (i.last() - t5) * 10000 / t5, bid + ask == 0 ? 0 : (bid - ask) * 10000 / (bid + ask) };
    }

    /** A sector row: members' equal-weighted move on a base of 1000.00. */
    private long[] sectorQuote(int id) {
        List<Inst> m = select(id);
        double[] r = new double[4];
        long amount = 0, volume = 0;
        for (Inst i : m) {
            r[0] += (double) i.open() / i.prev(); r[1] += (double) i.last() / i.prev();
            r[2] += (double) i.high() / i.prev(); r[3] += (double) i.low() / i.prev();
            amount += i.amount(); volume += i.volume();
        }
        long[] q = new long[11];
        q[0] = 100000;
        for (int k = 0; k < 4; k++) q[k + 1] = Math.round(100000 * r[k] / m.size());
        q[5] = amount;
        q[6] = volume;
        return q;
    }

    private static long sortKey(int column, String code, long[] q) {
        switch (column) {
            case 2: return q[6];
            case 3: return q[5];
            case 4: return q[2];
            case 20: return q[7];
            case 21: return q[8];
            case 22: return q[0] == 0 ? 0 : (q[3] - q[4]) * 10000 / q[0];
            case 25: return q[9];
            case 26: return q[10];
            default: return q[0] == 0 ? 0 : (q[2] - q[0]) * 10000 / q[0];
        }
    }

    private void list(In p, Out o) throws IOException {
        int list = p.u16(), mask = p.u16();
        List<Object[]> rows = new ArrayList<>();
        if (list == 106 || list == 107) {
            for (String c : p.strs())
                if (market.containsKey(c)) rows.add(new Object[] { market.get(c), quote(market.get(c)) });
            writeRows(o, list, mask, rows, 0, rows.size());
            return;
        }
        int column = p.i8(), order = p.i8(), first = p.u16(), count = p.u16();
        if (list == 105) {
            for (int id : sectors.keySet()) rows.add(new Object[] { id, sectorQuote(id) });
        } else {
            for (Inst i : select(list)) rows.add(new Object[] { i, quote(i) });
        }
        Comparator<Object[]> by = Comparator.comparingLong(r -> sortKey(column, "", (long[]) r[1]));
        if (column == 0) by = Comparator.comparing(r -> r[0] instanceof Inst ? ((Inst) r[0]).code : String.valueOf(r[0]));
        rows.sort(order == 0 && column != 0 ? by.reversed() : by);
        writeRows(o, list, mask, rows, first, count == 0 ? rows.size() : count);
    }

    private void writeRows(Out o, int list, int mask, List<Object[]> rows, int first, int count) {
        int from = Math.min(first, rows.size()), to = Math.min(rows.size(), from + count);
        o.i16(list).i16(mask).i16(rows.size()).i16(to - from);
        for (Object[] r : rows.subList(from, to)) {
            long[] q = (long[]) r[1];
            Inst i = r[0] instanceof Inst ? (Inst) r[0] : null;
            int sector = i == null ? (Integer) r[0] : 0;
            o.str(i == null ? "BK" + sector : i.code).str(i == null ? sectors.get(sector)[0] : i.name);
            o.i8(i == null ? 2 : i.decimals).i8(i == null ? 0 : i.type());
            for (int k = 0; k < 5; k++) o.i32((int) q[k]);
            o.i32(pack(q[5] / 10000));
            if (list == 105) o.i16(sector);
            if ((mask & 1) != 0) o.i16(0).i32(pack(q[6]));
            if ((mask & 8) != 0) o.i16((int) q[7]);
            if ((mask & 16) != 0) o.i16((int) q[8]);
            if ((mask & 32) != 0) o.i16((int) q[9]);
            if ((mask & 64) != 0) o.i16((int) q[10]);
            if ((mask & 128) != 0) o.i8(0);
            if ((mask & 256) != 0) o.i32(0).i32(0);
            if ((mask & 1024) != 0) {
                if (i == null) o.i32(0).i32(0).i32(0).i32(0);
                else o.i32(i.changeOver(5)).i32(i.turnoverOver(5)).i32(i.changeOver(20)).i32(i.turnoverOver(20));
            }
            if ((mask & 2048) != 0) o.i32(0).i32(0).i16(0).i16(0).i16(0).i8(0).i8(0);
            if ((mask & 4096) != 0) for (int k = 0; k < 8; k++) o.i32(0);
        }
    }

    private void futuresTree(Out o) {
        o.i16(1).str("股指期货").i8(0).i8(0).i8(0).i16(1);
        o.str("中国金融期货交易所").i8(0).i8(0).i8(1).i16(1);
        o.str("股指期货").i8(0).i8(0).i8(0).i16(1);
    }

    private void futuresTable(In p, Out o) throws IOException {
        p.u16();
        p.i8();
        p.i8();
        int first = p.i16(), count = p.i16();
        List<Inst> f = new ArrayList<>();
        for (Inst i : market.values()) if (i.kind.equals("future")) f.add(i);
        int from = Math.min(first, f.size()), to = Math.min(f.size(), from + Math.max(count, 0));
        o.i16(f.size()).i16(to - from);
        for (Inst i : f.subList(from, to))
            o.str(i.code).str(i.name).i8(i.decimals).i16(0).i32(i.last()).i32(i.prev()).i32(pack(i.volume())).i32(i.high())
                    .i32(i.low()).i32(i.open()).i32(pack(i.amount() / 10000)).i32(0).i32(i.prev()).i32(0).i32(0);
    }

    /** 2300 fund quotes {last, prev, NAV, volume} and 2301 NAVs {unit, accumulated, previous unit, previous accumulated, date}; an ETF's NAV is taken as its close. */
    private void fundList(int id, In p, Out o) throws IOException {
        p.i8();
        p.i8();
        int first = p.i16(), count = p.i16();
        List<Inst> f = new ArrayList<>();
        for (Inst i : market.values()) if (i.kind.equals("fund")) f.add(i);
        int from = Math.min(Math.max(first, 0), f.size()), to = count <= 0 ? f.size() : Math.min(f.size(), from + count);
        o.i16(to - from);
        for (Inst i : f.subList(from, to)) {
            o.str(i.code).str(i.name).i8(i.decimals);
            if (id == 2300) o.i32(i.last()).i32(i.prev()).i32(i.last()).i32(pack(i.volume()));
            else o.i32(i.last()).i32(i.last()).i32(i.prev()).i32(i.prev()).i32(i.date());
        }
        o.i16(f.size());
    }

    /** Requests about one instrument: the code string first. */
    private void stock(int id, In p, Out o) throws IOException {
        String code = id == 2929 ? "" : p.str();
        Inst i = market.get(code);
        if (i == null && !code.isEmpty()) {
            for (Inst x : market.values()) if (x.code.endsWith(code)) i = x;
        }
        if (i == null && (id == 2939 || id == 2940))
            for (int s : sectors.keySet()) if (!code.isEmpty() && ("BK" + s).endsWith(code)) { sectorStock(id, s, o); return; }
        switch (id) {
            case 2939:
                if (i != null)
                    o.str(i.code).str(i.name).i8(i.type()).i8(i.decimals).i16(100).i32(i.prev())
                            .i32(limit(i, 1)).i32(limit(i, -1)).i32((int) Math.min(Integer.MAX_VALUE, i.shares * 100)).i32(0);
                return;
            case 2940: {
                if (i == null) return;
                long inner = 0;
                for (int k = 1; k < i.ticks.size(); k++) if (i.ticks.get(k)[1] < i.ticks.get(k - 1)[1]) inner += i.ticks.get(k)[2];
                int[][] book = i.book();
                o.i8(0).i32(i.last()).i32(i.open()).i32(i.high()).i32(i.low()).i32(pack(i.volume()))
                        .i32(pack(i.amount() / 10000)).i32((int) inner).i32(i.ticks.get(i.ticks.size() - 1)[2]).i32(0);
                o.i16(0).i16(book.length);
                for (int[] b : book) o.i32(b[0]).i32(b[1]);
                return;
            }
            case 2941: {
                int from = p.i32(), count = p.i16();
                if (i == null) { o.i8(0).i32(0).i16(0); return; }
                int n = i.ticks.size();
                int start = from > 0 && from < n ? from : Math.max(0, n - count);
                int end = Math.min(n, start + count);
                o.i8(0).i32(n).i16(end - start);
                int md = i.date() % 10000 * 10000;
                for (int k = start; k < end; k++) {
                    int[] t = i.ticks.get(k);
                    boolean sell = k > 0 && t[1] < i.ticks.get(k - 1)[1];
                    o.i32(md + t[0]).i32(t[1] | (sell ? 1 << 31 : 0)).i32(t[2]);
                }
                return;
            }
            case 2942: {
                int position = p.i16();
                if (i == null) { o.i8(0).i8(0).i8(0).i16(0).i16(0); return; }
                int n = i.ticks.size(), start = Math.max(0, Math.min(position - 1, n));
                o.i8(0).i8(0).i8(0).i16(n).i16(n - start);
                long vol = 0, amount = 0;
                for (int k = 0; k < n; k++) {
                    int[] t = i.ticks.get(k);
                    vol += t[2];
                    amount += (long) t[1] * t[2];
                    if (k >= start) o.i32(t[0]).i32(t[1]).i32(pack(vol)).i32((int) (amount / Math.max(1, vol)));
                }
                return;
            }
            case 2944: {
                int period = p.i8(), position = p.i16(), count = p.i16();
                List<long[]> bars = i == null ? new ArrayList<>() : kline(i, period);
                int end = Math.max(0, bars.size() - Math.max(0, position)), start = Math.max(0, end - Math.max(0, count));
                o.i8(0).i16(end - start);
                for (long[] b : bars.subList(start, end))
                    o.i32((int) b[DATE]).i32((int) b[OPEN]).i32((int) b[HIGH]).i32((int) b[LOW]).i32((int) b[CLOSE])
                            .i32(pack(b[VOL])).i32(pack(b[AMOUNT] / 10000));
                return;
            }
            case 2204: {
                int[][] book = i == null ? new int[0][] : i.book();
                o.i32(i == null ? 0 : i.prev()).i16(book.length);
                for (int[] b : book) o.i32(b[0]).i32(b[1]);
                return;
            }
            case 2957: o.i32(i == null ? 0 : i.ticks.get(i.ticks.size() - 1)[0]); return;
            case 2310:
                if (i != null) o.str(i.code).str(i.name).i8(i.type()).i8(i.decimals);
                return;
            case 2315:
                o.str(i == null ? "" : i.name + "（" + i.code.substring(2) + "）\r\n最新价：" + fmt(i.last(), i.decimals)
                        + "\r\n昨收：" + fmt(i.prev(), i.decimals) + "\r\n近一月涨幅：" + fmt(i.changeOver(20), 2) + "%");
                return;
            case 2206: o.i16(0).i16(0).i16(0).i32(0).i32(0).i32(0).i32(0); return;
            case 2915: o.i32(0).i32(0).i32(0).i32(0).i16(0); return;
            case 2916: o.i32(0).i16(0); return;
            case 2917: o.i32(0).i8(0); return;
            case 2929: {
                String prefix = "" + (char) p.u8() + (char) p.u8();
                int order = p.i8(), first = p.i16(), count = p.i16();
                contributions(prefix, order, first, count, o);
                return;
            }
            case 2931: case 2932: case 2965:
                if (id == 2931) for (int k = 0; k < 11; k++) o.i16(0);
                if (id == 2932) o.i16(0);
                o.i16(0);
                return;
            case 2930: o.i32(0).i32(0).i32(0).i32(0).i16(0); for (int k = 0; k < 7; k++) o.i32(0); return;
            case 2960: o.i8(0).i32(0).i32(0); return;
            case 2962: o.str(i == null ? code : i.code).str(i == null ? "" : i.name).i8(0).i32(0); return;
            case 2311:
                o.i16(i == null ? 0 : i.days.size());
                if (i != null) for (long[] d : i.days) o.i32((int) d[DATE]).i32((int) d[CLOSE]);
                return;
            default: o.i16(0);
        }
    }

    /** 2939/2940 of a sector row ("BK<id>", or the id the table keeps): its equal-weighted quote, as an index with no book. */
    private void sectorStock(int id, int sector, Out o) {
        long[] q = sectorQuote(sector);
        if (id == 2939) o.str("BK" + sector).str(sectors.get(sector)[0]).i8(0).i8(2).i16(100).i32((int) q[0]).i32(0).i32(0).i32(0).i32(0);
        else o.i8(0).i32((int) q[2]).i32((int) q[1]).i32((int) q[3]).i32((int) q[4]).i32(pack(q[6])).i32(pack(q[5] / 10000))
                .i32(0).i32(0).i32(0).i16(0).i16(0);
    }

    /** 2929 index contribution of the market's stocks: index points (2 decimals) by market-cap weight, and change rate. */
    private void contributions(String prefix, int order, int first, int count, Out o) {
        Inst index = market.get(prefix.equals("SZ") ? "SZ399001" : "SH000001");
        List<Inst> members = new ArrayList<>();
        double cap = 0;
        for (Inst i : market.values())
            if (i.code.startsWith(prefix) && i.kind.equals("stock")) { members.add(i); cap += (double) i.shares * i.prev(); }
        List<long[]> rows = new ArrayList<>();
        for (int k = 0; k < members.size(); k++) {
            Inst i = members.get(k);
            double points = index.prev() / pow10(index.decimals) * (i.shares * (double) (i.last() - i.prev()) / cap);
            rows.add(new long[] { k, Math.round(points * 100), (long) (i.last() - i.prev()) * 10000 / i.prev() });
        }
        rows.sort(Comparator.comparingLong(r -> order == 1 ? -r[1] : r[1]));
        int from = Math.min(Math.max(first, 0), rows.size()), to = Math.min(rows.size(), from + Math.max(count, 0));
        o.i16(to - from);
        for (long[] r : rows.subList(from, to)) o.str(members.get((int) r[0]).code).str(members.get((int) r[0]).name).i32((int) r[1]).i16((int) r[2]);
    }

    private static String fmt(int v, int decimals) { return BigDecimal.valueOf(v, decimals).toPlainString(); }

    /** Daily price limit (10% for stocks, none otherwise). */
    private static int limit(Inst i, int sign) {
        return i.type() == 1 && !i.kind.equals("hk") ? (int) Math.round(i.prev() * (1 + sign * 0.1)) : 0;
    }

    /** K-line bars: 1/2/3/4/5 = 1/5/15/30/60-minute bars from the ticks (date MMDDhhmm), 7 day, 8 week, 9 month. */
    static List<long[]> kline(Inst i, int period) {
        List<long[]> out = new ArrayList<>();
        if (period >= 1 && period <= 5) {
            int size = new int[] { 1, 5, 15, 30, 60 }[period - 1], md = i.date() % 10000 * 10000, slot = -1;
            for (int[] t : i.ticks) {
                int m = t[0] / 100 * 60 + t[0] % 100, since = m >= 780 ? m - 780 + 120 : m - 570;
                int s = Math.max(0, since - 1) / size;
                if (s != slot) out.add(null);
                slot = s;
                out.set(out.size() - 1, merge(out.get(out.size() - 1), tickBar(i, t, md)));
            }
            return out;
        }
        long[] b = null;
        long key = -1;
        for (long[] d : i.days) {
            long k = period == 8 ? week(d[DATE]) : period == 9 ? d[DATE] / 100 : d[DATE];
            if (b != null && k != key) { out.add(b); b = null; }
            key = k;
            b = merge(b, d);
        }
        if (b != null) out.add(b);
        return out;
    }

    private static long[] tickBar(Inst i, int[] t, int md) {
        return new long[] { md + t[0], t[1], t[1], t[1], t[1], t[2], (long) t[1] * t[2] * 100 / pow10(i.decimals) };
    }

    private static long[] merge(long[] b, long[] d) {
        if (b == null) return d.clone();
        b[DATE] = d[DATE];
        b[HIGH] = Math.max(b[HIGH], d[HIGH]);
        b[LOW] = Math.min(b[LOW], d[LOW]);
        b[CLOSE] = d[CLOSE];
        b[VOL] += d[VOL];
        b[AMOUNT] += d[AMOUNT];
        return b;
    }

    private static long week(long yyyymmdd) {
        return java.time.LocalDate.of((int) (yyyymmdd / 10000), (int) (yyyymmdd / 100 % 100), (int) (yyyymmdd % 100))
                .with(java.time.DayOfWeek.MONDAY).toEpochDay();
    }
}
