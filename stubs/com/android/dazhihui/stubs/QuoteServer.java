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
        long interest(int back) { return days.get(days.size() - 1 - back)[7]; }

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

        /** Size of tick k against the day's mean lots (0 中 below it, 1 大, 2 特大 from 1.5 times it), plus 3 when an active sell (below the tick before). */
        int flowClass(int k) {
            long avg = Math.max(1, volume() / ticks.size());
            int[] t = ticks.get(k);
            return (t[2] * 2 >= 3 * avg ? 2 : t[2] >= avg ? 1 : 0) + (k > 0 && t[1] < ticks.get(k - 1)[1] ? 3 : 0);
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
    private final List<String[]> fundReports = new ArrayList<>(), fundHoldings = new ArrayList<>();
    private final Map<String, String> passwords = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Integer> userIds = new HashMap<>();
    private final Map<String, String[]> watchLists = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile String tradeAddress = "127.0.0.1:0";
    private final List<String[]> warnings = new ArrayList<>();
    private String[] latest;
    private final ThreadLocal<List<String>> followed = ThreadLocal.withInitial(ArrayList::new);
    private volatile int exitType;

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

    /** Test only: the next reply frame carries a 2907 forced exit (1 = logged in elsewhere, 2 = term expired). */
    public void forceExit(int type) { exitType = type; }

    public void stop() {
        try { server.close(); } catch (IOException e) { }
    }

    public static void main(String[] args) throws Exception {
        QuoteServer s = new QuoteServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) s.setTradeAddress(args[1]);
        System.out.println("quote stand-in on " + s.getAddress());
        Thread.currentThread().join();
    }

    /** The instruments of a market file by code, read as the stand-in reads them (the trade stand-in prices its orders from them). */
    static Map<String, Inst> instruments(File file) throws IOException { return new QuoteServer(file).market; }

    private QuoteServer(File file) throws IOException {
        load(file);
        server = null;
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
                        price(f[4], cur.decimals), price(f[5], cur.decimals), Long.parseLong(f[6]), Long.parseLong(f[7]),
                        f.length > 8 ? Long.parseLong(f[8]) : 0 });
            } else if (f[0].equals("M")) {
                cur.ticks.add(new int[] { Integer.parseInt(f[1]), price(f[2], cur.decimals), Integer.parseInt(f[3]) });
            } else if (f[0].equals("B")) {
                String[] s = new String[f.length - 2];
                System.arraycopy(f, 2, s, 0, s.length);
                sectors.put(Integer.parseInt(f[1]), s);
            } else if (f[0].equals("S")) {
                fundReports.add(f);
            } else if (f[0].equals("H")) {
                fundHoldings.add(f);
            } else if (f[0].equals("W")) {
                warnings.add(f);
            } else if (f[0].equals("V")) {
                latest = f;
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
            if (first == 'G') {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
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

    static byte[] httpBody(InputStream in) throws IOException {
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
        followed.get().clear();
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
        if (exitType != 0) {
            frame.i8(frame.b.size() == 0 ? '{' : ':').i16(2907).i16(0).i16(1).i8(exitType);
            exitType = 0;
        }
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
            case 2946: warning(p.i32(), o); break;
            case 2952: case 2945: case 2500: break;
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
            case 2602: commentary(p.str(), p.i32(), p.i32(), p.i32(), o); break;
            case 2926: search(p.str(), o); break;
            case 2955: list(p, o); break;
            case 2964: indexStats(p.i16(), p.i16(), o); break;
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
        o.i16(1).str(getAddress());
        o.i16(1).str(tradeAddress);
        o.str("欢迎使用大智慧行情演示服务器，当前行情日期 " + market.get("SH000001").date() + "。");
        o.str(latest[1]).str(latest[2]).i32(Integer.parseInt(latest[3])).i32(0).i32(Integer.parseInt(latest[3]));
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

    /** A sector row: members' equal-weighted move on a base of 1000.00 (and their mean 5-minute change). */
    private long[] sectorQuote(int id) {
        List<Inst> m = select(id);
        double[] r = new double[4];
        long amount = 0, volume = 0, speed = 0;
        for (Inst i : m) {
            r[0] += (double) i.open() / i.prev(); r[1] += (double) i.last() / i.prev();
            r[2] += (double) i.high() / i.prev(); r[3] += (double) i.low() / i.prev();
            amount += i.amount(); volume += i.volume(); speed += quote(i)[9];
        }
        long[] q = new long[11];
        q[0] = 100000;
        for (int k = 0; k < 4; k++) q[k + 1] = Math.round(100000 * r[k] / m.size());
        q[5] = amount;
        q[6] = volume;
        q[9] = speed / m.size();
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
            String[] codes = p.strs();
            followed.get().addAll(List.of(codes));
            for (String c : codes)
                if (market.containsKey(c)) rows.add(new Object[] { market.get(c), quote(market.get(c)) });
            writeRows(o, list, mask, rows, 0, list == 107 ? 50 : rows.size()); // the watch list comes 50 rows a page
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

    /** Futures exchanges by code prefix; 2937 lists them as tables 1.., 2938 table 0xFFFD is 股指期货. */
    static final String[][] EXCHANGES = { { "SF", "中国金融期货交易所" }, { "SC", "上海期货" }, { "DC", "大连期货" }, { "ZC", "郑州商品" } };

    private void futuresTree(Out o) {
        o.i16(1).str("股指/期货").i8(0).i8(0).i8(0).i16(EXCHANGES.length);
        for (int k = 0; k < EXCHANGES.length; k++) o.str(EXCHANGES[k][1]).i8(1).i8(7).i8(0).i16(k + 1);
    }

    /** 2938 one exchange's contracts: sort 1 涨幅, 2 最新, 3 总手, 4 持仓, 5 日增, else by code; order 1 descending. Volume in 万手, settlement = the day's average price. */
    private void futuresTable(In p, Out o) throws IOException {
        int table = p.u16(), order = p.i8(), sort = p.i8(), first = p.i16(), count = p.i16();
        String prefix = table >= 1 && table <= EXCHANGES.length ? EXCHANGES[table - 1][0] : "SF";
        List<Inst> f = new ArrayList<>();
        for (Inst i : market.values()) if (i.kind.equals("future") && i.code.startsWith(prefix)) f.add(i);
        Comparator<Inst> by = Comparator.comparing(i -> i.code);
        if (sort >= 1 && sort <= 5) by = Comparator.comparingLong(i -> new long[] { 0, (long) (i.last() - i.prev()) * 10000 / i.prev(),
                i.last(), i.volume(), i.interest(0), i.interest(0) - i.interest(1) }[sort]);
        f.sort(order == 1 ? by.reversed() : by);
        int from = Math.min(Math.max(first, 0), f.size()), to = Math.min(f.size(), from + Math.max(count, 0));
        o.i16(f.size()).i16(to - from);
        for (Inst i : f.subList(from, to)) {
            long vol = i.volume(), settle = 0;
            for (int[] t : i.ticks) settle += (long) t[1] * t[2];
            o.str(i.code).str(i.name).i8(i.decimals).i16(0).i32(i.last()).i32(i.prev()).i32(pack(Math.round(vol / 10000.0))).i32(i.high())
                    .i32(i.low()).i32(i.open()).i32(pack(i.amount() / 10000)).i32((int) (vol == 0 ? i.last() : settle / vol)).i32(i.prev())
                    .i32((int) i.interest(0)).i32((int) i.interest(1));
        }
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
                // count > 0: the ticks from position `from` on (0 = the latest ones); count < 0: those before `from` (-1 = the end).
                // Reply: the position of the first tick listed, then that tick's predecessor (the screens compare to it) and the ticks.
                int n = i.ticks.size(), end = count < 0 ? (from > 0 && from < n ? from : n) : 0;
                int start = count < 0 ? Math.max(0, end + count) : from > 0 && from < n ? from : Math.max(0, n - count);
                end = count < 0 ? end : Math.min(n, start + count);
                o.i8(0).i32(start).i16(end - Math.max(0, start - 1));
                int md = i.date() % 10000 * 10000;
                for (int k = Math.max(0, start - 1); k < end; k++) {
                    int[] t = i.ticks.get(k);
                    boolean sell = k > 0 && t[1] < i.ticks.get(k - 1)[1]; // bit 31 = an active buy (the screens colour it red)
                    o.i32(md + t[0]).i32(t[1] | (sell ? 0 : 1 << 31)).i32(t[2]);
                }
                return;
            }
            case 2942: {
                int position = p.i16();
                if (i == null) { o.i8(0).i8(0).i8(0).i16(0).i16(0); return; }
                List<int[]> points = new ArrayList<>(); // the chart's 241 points: 9:30, 9:31..11:30, 13:01..15:00 (13:00 joins 13:01)
                long vol = 0, amount = 0;
                int slot = -1;
                for (int[] t : i.ticks) {
                    int m = t[0] / 100 * 60 + t[0] % 100, s = m >= 780 ? Math.max(121, m - 660) : m - 570;
                    vol += t[2];
                    amount += (long) t[1] * t[2];
                    int[] point = { t[0], t[1], pack(vol), (int) (amount / Math.max(1, vol)) };
                    if (s == slot) points.set(points.size() - 1, point); else points.add(point);
                    slot = s;
                }
                int n = points.size(), start = Math.max(0, Math.min(position - 1, n));
                o.i8(0).i8(0).i8(0).i16(n).i16(n - start);
                for (int[] point : points.subList(start, n)) o.i32(point[0]).i32(point[1]).i32(point[2]).i32(point[3]);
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
            case 2312: case 2313: case 2314: fundReport(id, i, o); return;
            case 2206: { // the index's market: stocks up, flat, down; high and low of the last 15 minutes; amount (万元); last volume
                int up = 0, flat = 0, down = 0;
                for (Inst x : market.values())
                    if (i != null && x.kind.equals("stock") && x.code.startsWith(i.code.substring(0, 2))) {
                        if (x.last() > x.prev()) up++; else if (x.last() == x.prev()) flat++; else down++;
                    }
                List<int[]> recent = i == null ? List.of(new int[3]) : i.ticks.subList(Math.max(0, i.ticks.size() - 15), i.ticks.size());
                o.i16(up).i16(flat).i16(down).i32(recent.stream().mapToInt(t -> t[1]).max().getAsInt())
                        .i32(recent.stream().mapToInt(t -> t[1]).min().getAsInt()).i32(i == null ? 0 : (int) (i.amount() / 10000))
                        .i32(recent.get(recent.size() - 1)[2]);
                return;
            }
            case 2915: o.i32(0).i32(0).i32(0).i32(0).i16(0); return;
            case 2916: o.i32(0).i16(0); return;
            case 2917: o.i32(0).i8(0); return;
            case 2929: {
                String prefix = "" + (char) p.u8() + (char) p.u8();
                int order = p.i8(), first = p.i16(), count = p.i16();
                contributions(prefix, order, first, count, o);
                return;
            }
            case 2931: bigOrders(i, p.i16(), p.i16(), o); return;
            case 2932: case 2965:
                if (id == 2932) o.i16(0);
                o.i16(0);
                return;
            case 2930: moneyFlow(i, o); return;
            case 2960: case 2962: attention(id, i, code, o); return;
            case 2311:
                o.i16(i == null ? 0 : i.days.size());
                if (i != null) for (long[] d : i.days) o.i32((int) d[DATE]).i32((int) d[CLOSE]);
                return;
            default: o.i16(0);
        }
    }

    /** 2931 大单监控: lots of 中/大/特大 buys, then sells, 0, 0, the 特大 buy and sell counts (机构吃货/吐货), then the 大/特大 ticks, the latest first (side 0 buy, 1 sell, +2 特大). */
    private static void bigOrders(Inst i, int from, int count, Out o) {
        int[] counts = new int[10];
        List<int[]> big = new ArrayList<>();
        for (int k = 0; i != null && k < i.ticks.size(); k++) {
            int[] t = i.ticks.get(k);
            int c = i.flowClass(k);
            counts[c] += t[2];
            if (c % 3 == 2) counts[8 + c / 3]++;
            if (c % 3 > 0) big.add(0, new int[] { (c % 3 == 2 ? 2 : 0) + c / 3, t[0], t[2] });
        }
        for (int n : counts) o.i16(n);
        List<int[]> page = big.subList(Math.min(from, big.size()), Math.min(from + count, big.size()));
        o.i16(big.size()).i16(page.size());
        for (int[] r : page) o.i8(r[0]).i16(r[1]).i32(r[2]);
    }

    /** 2930 资金流向: active buy lots and mean price, active sell lots and mean price, buy/sell ratio (3 decimals), amounts (万元) of 特大/大/中 buys, 特大/大/中 sells, net inflow. */
    private static void moneyFlow(Inst i, Out o) {
        long[] lots = new long[6], pv = new long[6];
        for (int k = 0; i != null && k < i.ticks.size(); k++) {
            int[] t = i.ticks.get(k);
            int c = i.flowClass(k);
            lots[c] += t[2];
            pv[c] += (long) t[1] * t[2];
        }
        long buy = lots[0] + lots[1] + lots[2], sell = lots[3] + lots[4] + lots[5], buyPv = pv[0] + pv[1] + pv[2], sellPv = pv[3] + pv[4] + pv[5];
        long wan = i == null ? 1 : pow10(i.decimals) * 100;
        o.i32((int) buy).i32(buy == 0 ? 0 : (int) (buyPv / buy)).i32((int) sell).i32(sell == 0 ? 0 : (int) (sellPv / sell))
                .i16((int) Math.min(32767, sell == 0 ? 0 : buy * 1000 / sell));
        for (int c : new int[] { 2, 1, 0, 5, 4, 3 }) o.i32((int) (pv[c] / wan));
        o.i32((int) ((buyPv - sellPv) / wan));
    }

    /** 2964 statistics of the 重点指数 rows (list 17, code order): samples, mean price, mean shares (亿股), market value (亿元), share of all A shares (%), pe 0. */
    private void indexStats(int first, int count, Out o) {
        List<Inst> idx = select(17);
        idx.sort(Comparator.comparing(i -> i.code));
        double all = 0;
        for (Inst s : select(0)) all += (double) s.shares * s.last() / pow10(s.decimals);
        int from = Math.min(Math.max(first, 0), idx.size()), to = Math.min(idx.size(), from + Math.max(count, 0));
        o.i16(idx.size()).i16(to - from);
        for (Inst i : idx.subList(from, to)) {
            double cap = 0;
            long price = 0, shares = 0, n = 0;
            for (Inst s : select(0))
                if (i.code.equals("SH000300") || s.code.startsWith(i.code.substring(0, 2))) {
                    cap += (double) s.shares * s.last() / pow10(s.decimals); price += s.last(); shares += s.shares; n++;
                }
            o.str(i.code).i16((int) n).i32(0).i32((int) (price / n)).i32(0).i32((int) (shares / n / 100))
                    .i32((int) Math.round(cap / 100)).i32((int) Math.round(cap * 10000 / all)).i32(0).i16(0);
        }
    }

    /** 2939/2940 of a sector row ("BK<id>", or the id the table keeps): its equal-weighted quote, as an index with no book. */
    private void sectorStock(int id, int sector, Out o) {
        long[] q = sectorQuote(sector);
        if (id == 2939) o.str("BK" + sector).str(sectors.get(sector)[0]).i8(0).i8(2).i16(100).i32((int) q[0]).i32(0).i32(0).i32(0).i32(0);
        else o.i8(0).i32((int) q[2]).i32((int) q[1]).i32((int) q[3]).i32((int) q[4]).i32(pack(q[6])).i32(pack(q[5] / 10000))
                .i32(0).i32(0).i32(0).i16(0).i16(0);
    }

    /**
     * A fund's reports from the S lines (period, opening units, subscribed, redeemed, holders, institutional units; 10k units),
     * newest first: 2313 share changes, 2314 holder structure; 2312 its latest holdings (H lines) as parts of its net assets and of the stocks' shares.
     */
    private void fundReport(int id, Inst fund, Out o) {
        List<long[]> reports = new ArrayList<>();
        for (String[] f : fundReports)
            if (fund != null && f[1].equals(fund.code)) {
                long[] r = new long[6];
                for (int k = 0; k < 6; k++) r[k] = Long.parseLong(f[k + 2]);
                reports.add(0, r);
            }
        List<String[]> hold = new ArrayList<>();
        for (String[] f : fundHoldings) if (fund != null && f[1].equals(fund.code) && !reports.isEmpty()) hold.add(f);
        o.i16(id == 2312 ? hold.size() : reports.size());
        if (id == 2312) {
            long[] r = reports.isEmpty() ? null : reports.get(0);
            for (String[] f : hold) {
                Inst s = market.get(f[2]);
                long shares = Long.parseLong(f[4]);
                double nav = (double) (r[1] + r[2] - r[3]) * fund.last() / pow10(fund.decimals);
                o.str(s.code).str(s.name).i32(Integer.parseInt(f[3])).i32((int) shares)
                        .i32((int) Math.round(shares * s.last() / pow10(s.decimals) / nav * 10000)).i32((int) (shares * 10000 / s.shares));
            }
            return;
        }
        for (long[] r : reports) {
            long end = r[1] + r[2] - r[3];
            if (id == 2313) o.i32((int) r[0]).i32((int) r[1]).i32((int) r[2]).i32((int) r[3]);
            else o.i32((int) r[0]).i32((int) r[4]).i32((int) (end * 10000 / r[4])).i32((int) r[5]).i32((int) (end - r[5]));
        }
    }

    /**
     * 关注度 over the last 30 days, rows {yyyymmdd, attention = lots traded, close}: 2960 the stock itself (个股: decimals, its
     * attention rank in its board, rows), 2962 its board (板块: its sector, else the stocks of its exchange: code, name, 0, rows
     * with the members' summed attention and average close).
     */
    private void attention(int id, Inst i, String code, Out o) {
        List<Inst> board = new ArrayList<>();
        String boardCode = i == null ? code : i.code.substring(0, 2), boardName = boardCode.equals("SH") ? "上证A股" : "深证A股";
        for (Map.Entry<Integer, String[]> s : sectors.entrySet())
            if (i != null && board.isEmpty() && java.util.Arrays.asList(s.getValue()).contains(i.code)) {
                for (int k = 1; k < s.getValue().length; k++) board.add(market.get(s.getValue()[k]));
                boardCode = "BK" + s.getKey();
                boardName = s.getValue()[0];
            }
        if (i != null && board.isEmpty())
            for (Inst x : market.values()) if (x.kind.equals("stock") && x.code.startsWith(boardCode)) board.add(x);
        int n = i == null ? 0 : i.days.size(), days = Math.min(30, n), rank = 1;
        if (id == 2960) {
            for (Inst x : board) if (x.days.get(n - 1)[VOL] > i.days.get(n - 1)[VOL]) rank++;
            o.i8(i == null ? 0 : i.decimals).i32(rank);
        } else {
            o.str(boardCode).str(boardName).i8(0);
        }
        o.i32(days);
        for (int d = n - days; d < n; d++) {
            long vol = 0, close = 0;
            for (Inst x : id == 2960 ? List.of(i) : board) { vol += x.days.get(d)[VOL]; close += x.days.get(d)[CLOSE]; }
            o.i32((int) i.days.get(d)[DATE]).i32((int) vol).i32((int) (close / (id == 2960 ? 1 : board.size())));
        }
    }

    /**
     * 2602 实时解盘: the day's messages about the code (all stocks and indices for "" or an unknown code), one each time a
     * price first reaches another whole percent from the previous close, oldest first. Request: code · category · i32 at ·
     * i32 count (count < 0: the -count messages up to index `at` inclusive, -1 = the last; count > 0: from `at` on).
     * Reply: i16 total · i16 index of the first message sent · str[] messages.
     */
    private void commentary(String code, int category, int at, int count, Out o) {
        List<String> all = new ArrayList<>();
        for (Inst i : market.values()) {
            if (market.containsKey(code) ? !i.code.equals(code) : !i.kind.equals("stock") && !i.kind.equals("index")) continue;
            int reached = 0;
            for (int[] t : i.ticks) {
                int level = (int) ((long) (t[1] - i.prev()) * 100 / i.prev());
                if (Math.abs(level) > Math.abs(reached) || Integer.signum(level) * Integer.signum(reached) < 0) {
                    all.add(String.format("%04d%-8s%02d:%02d %s(%s)%s达到%d%%，报%s%s", t[0], i.code, t[0] / 100, t[0] % 100, i.name,
                            i.code.substring(2), level > 0 ? "涨幅" : "跌幅", Math.abs(level), fmt(t[1], i.decimals), i.type() == 0 ? "点" : "元"));
                    reached = level;
                }
            }
        }
        java.util.Collections.sort(all);
        int n = all.size(), from = count < 0 ? Math.max(0, (at < 0 || at >= n ? n - 1 : at) + count + 1) : Math.min(Math.max(at, 0), n);
        int to = count < 0 ? (at < 0 || at >= n ? n : at + 1) : Math.min(n, from + count);
        o.i16(n).i16(from).i16(Math.max(0, to - from));
        for (String m : all.subList(from, Math.max(from, to))) o.str(m.substring(12));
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
            double points = (double) index.prev() / pow10(index.decimals) * (i.shares * (double) (i.last() - i.prev()) / cap);
            rows.add(new long[] { k, Math.round(points * 100), (long) (i.last() - i.prev()) * 10000 / i.prev() });
        }
        rows.sort(Comparator.comparingLong(r -> order == 1 ? -r[1] : r[1]));
        int from = Math.min(Math.max(first, 0), rows.size()), to = Math.min(rows.size(), from + Math.max(count, 0));
        o.i16(to - from);
        for (long[] r : rows.subList(from, to)) o.str(members.get((int) r[0]).code).str(members.get((int) r[0]).name).i32((int) r[1]).i16((int) r[2]);
    }

    /** 2946: the first price alert after the client's last one (id) on a stock its request follows whose price today's ticks crossed. */
    private void warning(int last, Out o) {
        for (String[] w : warnings) {
            Inst i = market.get(w[2]);
            if (Integer.parseInt(w[1]) <= last || !followed.get().contains(w[2])) continue;
            int at = price(w[3], i.decimals), before = i.prev();
            for (int[] t : i.ticks) {
                if (Integer.signum(before - at) * Integer.signum(t[1] - at) <= 0 && before != at) {
                    o.i32(Integer.parseInt(w[1])).str(String.format("%s(%s)于%02d:%02d%s预警价%s元，现价%s元。", i.name, i.code.substring(2),
                            t[0] / 100, t[0] % 100, t[1] >= before ? "上涨突破" : "下跌跌破", w[3], fmt(i.last(), i.decimals)));
                    return;
                }
                before = t[1];
            }
        }
    }

    private static String fmt(int v, int decimals) { return BigDecimal.valueOf(v, decimals).toPlainString(); }

    /** Daily price limit (10% for stocks, none otherwise). */
    static int limit(Inst i, int sign) {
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
