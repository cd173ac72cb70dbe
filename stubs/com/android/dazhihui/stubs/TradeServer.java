package com.android.dazhihui.stubs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.android.dazhihui.stubs.QuoteServer.In;
import com.android.dazhihui.stubs.QuoteServer.Out;

/**
 * Stand-in for the broker's trade gateway (示例券商) the app dials at the address the 1000 reply names (markets[0]):
 * one loopback port taking the app's trade frames (22-byte header, CRC-16, RC4 body after the key exchange) by HTTP
 * POST or raw socket, message text "\u0001key=value". It holds the accounts of stubs/accounts.txt (passwords, cash,
 * bank balance, shareholder accounts, holdings, orders, deals) and answers each function id from them; it "sends"
 * SMS codes by keeping them (smsCode). One method per function id, dispatched in handle().
 */
public final class TradeServer {
    static final char SEP = '\u0001';

    /** One account: login id, kind (normal / margin), branch, passwords, money and its rows as in accounts.txt. */
    static final class Account {
        String id, kind, branch, password, fundPassword;
        BigDecimal cash, bank;
        final List<String[]> holders = new ArrayList<>(), holdings = new ArrayList<>(), orders = new ArrayList<>(), deals = new ArrayList<>();
        final List<Fund> funds = new ArrayList<>();
        final List<String[]> transfers = new ArrayList<>(), moves = new ArrayList<>(), subscriptions = new ArrayList<>(), quotas = new ArrayList<>();

        boolean margin() { return kind.equals("margin"); }
    }

    /** A fund account (资金帐号) and its bank; the one named as the account id keeps its money in the account's cash and bank. */
    static final class Fund {
        String account, currency, bank, bankName, bankPassword;
        BigDecimal cash, bankBalance;

        BigDecimal money(Account a, boolean atBank) { return atBank ? (bankBalance == null ? a.bank : bankBalance) : cash == null ? a.cash : cash; }

        void money(Account a, boolean atBank, BigDecimal v) {
            if (atBank && bankBalance == null) a.bank = v;
            else if (atBank) bankBalance = v;
            else if (cash == null) a.cash = v;
            else cash = v;
        }
    }

    /** A logged-in session (21010 token → account and its 1207 session). */
    static final class Login {
        final Account account;
        final String session;
        Login(Account account, String session) { this.account = account; this.session = session; }
    }

    /** Reply text: packet fields first, then tables ("21000=n") of rows ("21001=i" then the row's fields). */
    static final class Reply {
        final StringBuilder text = new StringBuilder();
        private int row;

        Reply(int function) { this(function, 0, null); }

        Reply(int function, int code, String message) {
            put("21004", function + 1).put("21008", code);
            if (message != null) put("21009", message);
        }

        Reply put(String key, Object value) { text.append(SEP).append(key).append('=').append(value); return this; }

        Reply table(int rows) { row = 0; return put("21000", rows); }

        Reply row(Object... pairs) {
            put("21001", row++);
            for (int i = 0; i < pairs.length; i += 2) put(String.valueOf(pairs[i]), pairs[i + 1]);
            return this;
        }

        byte[] bytes() { return (text.toString() + SEP).getBytes(QuoteServer.GBK); }
    }

    private final ServerSocket server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final List<String[]> branches = new ArrayList<>();
    private final Map<String, String> definitions = new LinkedHashMap<>();
    private final Map<Integer, byte[]> keys = new ConcurrentHashMap<>();
    private final Map<String, Login> logins = new ConcurrentHashMap<>();
    private final AtomicInteger sessions = new AtomicInteger(1000);
    private final Map<String, String[]> issues = new LinkedHashMap<>();
    private int serial = 100;
    private Map<String, QuoteServer.Inst> market;
    private String day = "20261210";

    public TradeServer() throws IOException { this(0); }

    public TradeServer(int port) throws IOException { this(port, dataFile()); }

    public TradeServer(int port, File data) throws IOException {
        load(data);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "trade-stub");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return server.getLocalPort(); }

    public String getAddress() { return "127.0.0.1:" + getPort(); }

    /** The SMS code last "sent" to the phone by 13028 (what the user reads on the phone), or its registered secret. */
    public String smsCode(String phone) { return secrets.get(phone); }

    public void stop() {
        try { server.close(); } catch (IOException e) { }
    }

    public static void main(String[] args) throws Exception {
        TradeServer s = new TradeServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("trade stand-in on " + s.getAddress());
        Thread.currentThread().join();
    }

    static File dataFile() {
        File f = new File(System.getProperty("dzh.accounts", "stubs/accounts.txt"));
        return f.exists() ? f : new File(QuoteServer.marketFile().getParentFile(), "accounts.txt");
    }

    private void load(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            String[] rest = f.length > 2 ? Arrays.copyOfRange(f, 2, f.length) : new String[0];
            switch (f[0]) {
                case "day": day = f[1]; break;
                case "P": secrets.put(f[1], f[2]); break;
                case "D": branches.add(new String[] { f[1], f[2], f[3] }); break;
                case "A":
                    Account a = new Account();
                    a.id = f[1]; a.kind = f[2]; a.branch = f[3]; a.password = f[4]; a.fundPassword = f[5];
                    a.cash = new BigDecimal(f[6]); a.bank = new BigDecimal(f[7]);
                    accounts.put(a.id, a);
                    break;
                case "H": accounts.get(f[1]).holders.add(rest); break;
                case "S": accounts.get(f[1]).holdings.add(rest); break;
                case "O": accounts.get(f[1]).orders.add(rest); break;
                case "T": accounts.get(f[1]).deals.add(rest); break;
                case "B":
                    Fund fund = new Fund();
                    fund.account = f[2]; fund.currency = f[3]; fund.bank = f[4]; fund.bankName = f[5]; fund.bankPassword = f[6];
                    if (f.length > 8) { fund.cash = new BigDecimal(f[7]); fund.bankBalance = new BigDecimal(f[8]); }
                    accounts.get(f[1]).funds.add(fund);
                    break;
                case "X": accounts.get(f[1]).transfers.add(rest); break;
                case "Y": accounts.get(f[1]).moves.add(rest); break;
                case "U": accounts.get(f[1]).subscriptions.add(rest); break;
                case "Q": accounts.get(f[1]).quotas.add(rest); break;
                case "N": issues.put(f[1], rest); break;
                case "F": definitions.put(f[1], f[1] + "," + rest.length + "," + String.join(":,", rest) + (rest.length > 0 ? ":," : "")); break;
                default:
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "trade-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) { }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            in.mark(4);
            boolean http = new String(in.readNBytes(4), StandardCharsets.US_ASCII).equals("POST");
            in.reset();
            if (http) {
                byte[] reply = answer(new In(QuoteServer.httpBody(in)));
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

    /** Reads one frame and returns the reply frame, enciphered under the session key when the request was. */
    byte[] answer(In in) throws IOException {
        in.i32();
        in.u8();
        int flags = in.u8(), type = in.i32(), session = in.i32();
        in.i32();
        byte[] body = in.bytes(in.i32()), key = (flags & 1) != 0 ? keys.get(session) : null, reply;
        if ((flags & 1) != 0 && key == null) {
            reply = new Reply(0, -1, "　　会话已失效，请重新登录。").bytes();
        } else if (type == 13) {
            reply = exchange(new In(body));
        } else {
            String text = new String(key == null ? body : rc4(body, key), QuoteServer.GBK);
            reply = text.isEmpty() ? (SEP + "21008=0" + SEP).getBytes(QuoteServer.GBK) : handle(fields(text)).bytes();
        }
        if (key != null) reply = rc4(reply, key);
        return new Out().i32(crc(reply)).i8(1).i8(key == null ? 0 : 1).i32(type).i32(session).i32(22 + reply.length)
                .i32(reply.length).raw(reply).bytes();
    }

    static Map<String, String> fields(String text) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String field : text.split(String.valueOf(SEP))) {
            int eq = field.indexOf('=');
            if (eq > 0) q.put(field.substring(0, eq), field.substring(eq + 1));
        }
        return q;
    }

    /** Key exchange: clientKey = MD5(response1 ‖ secret ‖ sessionKey); reply verified · response1 · RC4(clientKey, response1) · session. */
    private byte[] exchange(In in) throws IOException {
        in.str();
        in.i32();
        String secret = secrets.get(in.str());
        byte[] sessionKey = in.bytes(in.u16()), response1 = new byte[16];
        if (secret == null) return new Out().i8(0).raw(new byte[36]).bytes();
        random.nextBytes(response1);
        byte[] key = md5(response1, secret.getBytes(QuoteServer.GBK), sessionKey);
        int number = sessions.incrementAndGet();
        keys.put(number, key);
        return new Out().i8(1).raw(response1).raw(rc4(response1, key)).i32(number).bytes();
    }

    /**
     * One method per function id: first those answered before login, then those of a logged-in session (its 21010
     * token and 1207 session checked); a new handler is one case line and one method taking the request's fields.
     */
    synchronized Reply handle(Map<String, String> q) {
        int fid = Integer.parseInt(q.getOrDefault("21004", "0"));
        switch (fid) {
            case 13028: return sendCode(fid, q);
            case 13006:
            case 13008: return broker(fid, q);
            case 12010: return accountTypes(fid);
            case 12054: return regions(fid);
            case 12056: return branches(fid, q);
            case 11100: return login(fid, q);
            default:
        }
        Login login = logins.get(q.getOrDefault("21010", ""));
        if (login == null || !login.session.equals(q.get("1207"))) return new Reply(fid, -1, "　　会话已失效，请重新登录。");
        Account a = login.account;
        switch (fid) {
            case 12064: return definitions(new Reply(fid), q.get("1325"));
            case 11108: return password(fid, q, a);
            case 11130:
            case 12092: return funds(fid, a);
            case 11122: return transfer(fid, q, a);
            case 11124: return transfers(fid, q, a);
            case 12094: return allocate(fid, q, a);
            case 12100: return merge(fid, q, a);
            case 12096:
            case 12098: return moves(fid, q, a);
            case 12124: return subscribable(fid, q, a);
            case 12508:
            case 12512: return subscribe(fid, q, a);
            case 12556:
            case 12558: return quotas(fid, a);
            case 11148: return allotments(fid, q, a);
            case 12024: return winnings(fid, q, a);
            case 11102: if (issues.containsKey(q.get("1036"))) return issue(fid, q);
                return quote(fid, q);
            case 11110: return maxQuantity(fid, q, a);
            case 11116: return order(fid, q, a);
            case 11114: return cancel(fid, q, a);
            case 11132:
            case 11134:
            case 11136: return orders(fid, q, a);
            case 11140:
            case 11142: return deals(fid, q, a);
            case 11150: return flows(fid, q, a);
            case 11104: return balance(fid, q, a);
            case 11146: return holdings(fid, q, a);
            default: return new Reply(fid, -1, "　　暂不支持此业务（" + fid + "）。");
        }
    }

    /** 13028: sends a 6-digit SMS code to an 11-digit mobile; the code becomes its key-exchange secret. */
    private Reply sendCode(int fid, Map<String, String> q) {
        String phone = q.getOrDefault("2002", "");
        if (!phone.matches("\\d{11}")) return new Reply(fid, -1, "　　手机号码不正确。");
        secrets.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return new Reply(fid);
    }

    /** 13008 / 13006: the registered mobile's broker; the user picks a branch (32003 0), 32002 the broker name. */
    private Reply broker(int fid, Map<String, String> q) {
        String secret = secrets.get(q.getOrDefault("2002", ""));
        if (secret == null || !secret.equals(q.get("2007"))) return new Reply(fid, -1, "　　验证失败。");
        return new Reply(fid).put("32003", 0).put("32002", "示例券商");
    }

    /** 12010: the account types the broker takes: 资金帐户 and the types of its shareholder accounts. */
    private Reply accountTypes(int fid) {
        Set<String> types = new LinkedHashSet<>(List.of("0"));
        for (Account a : accounts.values()) for (String[] h : a.holders) types.add(h[0]);
        Reply r = new Reply(fid).table(types.size());
        for (String t : types) r.row("1021", t);
        return r;
    }

    /** 12054: the regions of the branches. */
    private Reply regions(int fid) {
        Set<String> regions = new LinkedHashSet<>();
        for (String[] b : branches) regions.add(b[1]);
        Reply r = new Reply(fid).table(regions.size());
        for (String region : regions) r.row("1295", region);
        return r;
    }

    /** 12056: the branches of region 1295 (1005 code, 1006 name), 1289 total. */
    private Reply branches(int fid, Map<String, String> q) {
        List<String[]> rows = new ArrayList<>();
        for (String[] b : branches) if (b[1].equals(q.get("1295"))) rows.add(b);
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] b : page) r.row("1005", b[0], "1006", b[2]);
        return r;
    }

    /** Rows 1206 (first, from 0) .. 1206+1277 of a list; empty fields take all. */
    static <T> List<T> page(List<T> rows, Map<String, String> q) {
        int first = Math.min(rows.size(), number(q.get("1206"), 0));
        return rows.subList(first, Math.min(rows.size(), first + number(q.get("1277"), rows.size())));
    }

    static int number(String s, int otherwise) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return otherwise; }
    }

    /**
     * 11100: finds the account by 1016 (资金帐户/客户号) or by shareholder account 1019 of type 1021, checks branch,
     * module (1552 margin) and password 1030; replies the session row, the shareholder accounts and, when the client's
     * 1329 is not the current one, the column definitions of the reply ids in 1325.
     */
    private Reply login(int fid, Map<String, String> q) {
        String type = q.getOrDefault("1021", "0");
        Account a = null;
        for (Account c : accounts.values()) {
            if (type.equals("0") || type.equals("1") ? c.id.equals(q.get("1016"))
                    : c.holders.stream().anyMatch(h -> h[0].equals(type) && h[1].equals(q.get("1019")))) a = c;
        }
        if (a == null) return new Reply(fid, -1, "　　帐号不存在。");
        if (!a.branch.equals(q.get("1005"))) return new Reply(fid, -1, "　　帐号不属于所选营业部。");
        if (a.margin() != "1".equals(q.get("1552"))) return new Reply(fid, -1, a.margin() ? "　　信用帐号请从融资融券登录。" : "　　该帐号未开通融资融券。");
        if (!a.password.equals(q.get("1030"))) return new Reply(fid, -1, "　　交易密码错误。");
        String token = Long.toHexString(random.nextLong()), session = String.valueOf(sessions.incrementAndGet());
        String version = "V" + Integer.toHexString(definitions.hashCode());
        boolean fresh = !version.equals(q.get("1329"));
        logins.put(token, new Login(a, session));
        Reply r = new Reply(fid).table(1).row("21010", token, "1207", session, "1005", a.branch, "1016", a.id, "1215", day,
                "1216", String.format("%tT", LocalTime.now()), "1331", fresh ? "11" : "10", "1329", version, "1403", "1",
                "1563", "1", "1562", "1", "1570", "0", "1755", "", "1756", "", "1402", "1", "1336", "稳健型", "1322", "2",
                "1393", "", "1350", "0", "1671", "0");
        r.table(a.holders.size());
        for (String[] h : a.holders) r.row("1021", h[0], "1019", h[1], "1394", h[2]);
        return fresh ? definitions(r, q.get("1325")) : r;
    }

    /** 12064 (and login): a table of 1326 definitions for the listed reply ids that have F lines. */
    private Reply definitions(Reply r, String list) {
        List<String> rows = new ArrayList<>();
        for (String id : String.valueOf(list).split(",")) if (definitions.containsKey(id.trim())) rows.add(definitions.get(id.trim()));
        r.table(rows.size());
        for (String d : rows) r.row("1326", d);
        return r;
    }

    /** 11108: changes the trade (1349 "1") or fund (1349 "0") password from 1033 to 1031. */
    private Reply password(int fid, Map<String, String> q, Account a) {
        boolean trade = "1".equals(q.get("1349"));
        if (!(trade ? a.password : a.fundPassword).equals(q.get("1033"))) return new Reply(fid, -1, "　　原密码错误。");
        if (trade) a.password = q.get("1031");
        else a.fundPassword = q.get("1031");
        return new Reply(fid).table(1).row("1208", (trade ? "交易" : "资金") + "密码修改成功。");
    }

    /** 11130 / 12092: the fund accounts with their banks and money; 1303/1339/1340 the passwords a transfer in / out / balance query asks (1 bank, 2 fund). */
    private Reply funds(int fid, Account a) {
        Reply r = new Reply(fid).table(a.funds.size());
        for (Fund f : a.funds) {
            String cash = f.money(a, false).toPlainString();
            r.row("1017", f.account, "1077", cash, "1186", f.bank, "1187", f.bankName, "1303", "1", "1079", cash, "1078", cash, "1028", f.currency,
                    "1413", "", "1415", f.cash == null ? "1" : "0", "1340", "1", "1339", "2");
        }
        return r;
    }

    private Fund fund(Account a, String account) {
        for (Fund f : a.funds) if (f.account.equals(account)) return f;
        return null;
    }

    private static BigDecimal amount(String s) {
        try { return new BigDecimal(s.trim()).setScale(2); } catch (RuntimeException e) { return null; }
    }

    /** 11122: 1026 0 bank → fund account 1017, 1 back to the bank, 2 the bank balance; bank password 1191 for 0 and 2, fund password 1031 for 1. */
    private Reply transfer(int fid, Map<String, String> q, Account a) {
        Fund f = fund(a, q.getOrDefault("1017", ""));
        String type = q.getOrDefault("1026", "");
        if (f == null || !f.bank.equals(q.get("1186"))) return new Reply(fid, -1, "　　资金帐号与银行不符。");
        if (type.equals("1") ? !a.fundPassword.equals(q.get("1031")) : !f.bankPassword.equals(q.get("1191"))) {
            return new Reply(fid, -1, type.equals("1") ? "　　资金密码错误。" : "　　银行密码错误。");
        }
        if (type.equals("2")) return new Reply(fid).table(1).row("1208", f.bankName + "余额：" + f.money(a, true).toPlainString() + "元");
        BigDecimal amount = amount(q.getOrDefault("1192", ""));
        boolean in = type.equals("0");
        if (amount == null || amount.signum() <= 0) return new Reply(fid, -1, "　　转账金额不正确。");
        if (f.money(a, in).compareTo(amount) < 0) return new Reply(fid, -1, in ? "　　银行余额不足。" : "　　可取资金不足。");
        f.money(a, in, f.money(a, in).subtract(amount));
        f.money(a, !in, f.money(a, !in).add(amount));
        String no = String.valueOf(++serial);
        a.transfers.add(new String[] { day, String.format("%tT", LocalTime.now()), f.account, type, amount.toPlainString(), no });
        return new Reply(fid).table(1).row("1208", (in ? "银行转证券" : "证券转银行") + "成功，流水号：" + no);
    }

    /** 11124: transfers of bank 1186 in currency 1028 (9 all) made from 1022 to 1023, newest first. */
    private Reply transfers(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] t : a.transfers) {
            Fund f = fund(a, t[2]);
            if (f != null && f.bank.equals(q.get("1186")) && inRange(t[0], q) && ("9".equals(q.get("1028")) || f.currency.equals(q.get("1028")))) rows.add(0, t);
        }
        Reply r = new Reply(fid).put("1289", rows.size());
        List<String[]> page = page(rows, q);
        r.table(page.size());
        for (String[] t : page) {
            r.row("1038", t[0], "1039", t[1], "1017", t[2], "1187", fund(a, t[2]).bankName, "1027", t[3].equals("0") ? "银行转证券" : "证券转银行",
                    "1192", t[4], "1042", t[5], "1043", "成功");
        }
        return r;
    }

    private static boolean inRange(String date, Map<String, String> q) {
        return date.compareTo(q.getOrDefault("1022", "")) >= 0 && date.compareTo(q.getOrDefault("1023", "99999999")) <= 0;
    }

    /** 12094: moves 1192 from fund account 1405 to 1406 (same currency 1028), fund password 1031. */
    private Reply allocate(int fid, Map<String, String> q, Account a) {
        Fund out = fund(a, q.getOrDefault("1405", "")), in = fund(a, q.getOrDefault("1406", ""));
        BigDecimal amount = amount(q.getOrDefault("1192", ""));
        if (!a.fundPassword.equals(q.get("1031"))) return new Reply(fid, -1, "　　资金密码错误。");
        if (out == null || in == null || out == in || !out.currency.equals(in.currency)) return new Reply(fid, -1, "　　转出、转入帐号须为同一币种的不同帐号。");
        if (amount == null || amount.signum() <= 0) return new Reply(fid, -1, "　　转出金额不正确。");
        if (out.money(a, false).compareTo(amount) < 0) return new Reply(fid, -1, "　　可调拨资金不足。");
        return new Reply(fid).table(1).row("1208", "资金调拨成功，流水号：" + move(a, out, in, amount));
    }

    private String move(Account a, Fund out, Fund in, BigDecimal amount) {
        out.money(a, false, out.money(a, false).subtract(amount));
        in.money(a, false, in.money(a, false).add(amount));
        String no = String.valueOf(++serial);
        a.moves.add(new String[] { day, String.format("%tT", LocalTime.now()), out.account, in.account, in.currency, amount.toPlainString(), no });
        return no;
    }

    /** 12100: collects the cash of every other fund account of currency 1028 into 1406, fund password 1031. */
    private Reply merge(int fid, Map<String, String> q, Account a) {
        Fund in = fund(a, q.getOrDefault("1406", ""));
        if (!a.fundPassword.equals(q.get("1031"))) return new Reply(fid, -1, "　　资金密码错误。");
        if (in == null) return new Reply(fid, -1, "　　资金帐号不存在。");
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (Fund f : a.funds) {
            BigDecimal cash = f.money(a, false);
            if (f != in && f.currency.equals(in.currency) && cash.signum() > 0) {
                move(a, f, in, cash);
                total = total.add(cash);
            }
        }
        return new Reply(fid).table(1).row("1208", "资金归集成功，共归集" + total.toPlainString() + "元到" + in.account + "。");
    }

    /** 12098 today's / 12096 dated (1022..1023) allocations in currency 1028 (9 or empty: all), newest first. */
    private Reply moves(int fid, Map<String, String> q, Account a) {
        String currency = q.getOrDefault("1028", "");
        List<String[]> rows = new ArrayList<>();
        for (String[] m : a.moves) {
            if ((fid == 12098 ? m[0].equals(day) : inRange(m[0], q)) && (currency.isEmpty() || currency.equals("9") || currency.equals(m[4]))) rows.add(0, m);
        }
        Reply r = new Reply(fid).put("1289", rows.size());
        List<String[]> page = page(rows, q);
        r.table(page.size());
        for (String[] m : page) r.row("1038", m[0], "1039", m[1], "1405", m[2], "1406", m[3], "1028", m[4], "1192", m[5], "1042", m[6]);
        return r;
    }

    /** 11102 for a subscription code: the issue as a quote (issue price at every level), 2284 "1". */
    private Reply issue(int fid, Map<String, String> q) {
        String[] n = issues.get(q.get("1036"));
        return new Reply(fid).put("3801", 2).table(1).row("1021", n[0], "1003", n[0], "1036", q.get("1036"), "1037", n[1], "1181", n[2], "1178", n[2],
                "1172", n[2], "1173", n[2], "1156", n[2], "1167", n[2], "2284", "1");
    }

    private String[] quota(Account a, String holder) {
        for (String[] x : a.quotas) if (x[0].equals(holder)) return x;
        return null;
    }

    /** 12124 (1026 43): what holder 1019 may subscribe of issue 1036 at 1041: the lots the quota, the issue's limit and the cash allow (1462), the cash (1568). */
    private Reply subscribable(int fid, Map<String, String> q, Account a) {
        String[] n = issues.get(q.getOrDefault("1036", "")), x = quota(a, q.getOrDefault("1019", ""));
        if (n == null) return new Reply(fid, -1, "　　申购代码无效。");
        BigDecimal price = amount(q.getOrDefault("1041", ""));
        long unit = Long.parseLong(n[3]), most = Math.min(Long.parseLong(n[4]), x == null ? 0 : Long.parseLong(x[1]));
        if (price != null && price.signum() > 0) most = Math.min(most, a.cash.divideToIntegralValue(price).longValue());
        return new Reply(fid).table(1).row("1462", most / unit * unit, "1568", a.cash.toPlainString());
    }

    /** 12508 / 12512: subscribes 1040 shares of issue 1036 at its price for holder 1019; the cash is frozen and numbers allotted. */
    private Reply subscribe(int fid, Map<String, String> q, Account a) {
        String code = q.getOrDefault("1036", "");
        String[] n = issues.get(code), x = quota(a, q.getOrDefault("1019", ""));
        if (n == null || !n[5].equals(day)) return new Reply(fid, -1, "　　今日无此申购代码。");
        if (x == null || !n[0].equals(q.get("1021"))) return new Reply(fid, -1, "　　股东帐号无申购额度。");
        BigDecimal price = amount(q.getOrDefault("1041", ""));
        if (price == null || price.compareTo(new BigDecimal(n[2])) != 0) return new Reply(fid, -1, "　　申购价格须为发行价" + n[2] + "。");
        long qty = number(q.get("1040"), 0), unit = Long.parseLong(n[3]);
        if (qty <= 0 || qty % unit != 0) return new Reply(fid, -1, "　　申购数量须为" + unit + "股的整数倍。");
        if (qty > Math.min(Long.parseLong(n[4]), Long.parseLong(x[1]))) return new Reply(fid, -1, "　　申购数量超过可申购额度。");
        for (String[] u : a.subscriptions) if (u[1].equals(code)) return new Reply(fid, -1, "　　同一新股只能申购一次。");
        BigDecimal cost = price.multiply(BigDecimal.valueOf(qty));
        if (a.cash.compareTo(cost) < 0) return new Reply(fid, -1, "　　可用资金不足。");
        a.cash = a.cash.subtract(cost);
        long first = 100000001L;
        for (String[] u : a.subscriptions) first = Math.max(first, Long.parseLong(u[4]) + Long.parseLong(u[2]) / Long.parseLong(issues.get(u[1])[3]));
        String no = String.valueOf(++serial);
        a.subscriptions.add(new String[] { day, code, String.valueOf(qty), no, String.valueOf(first) });
        return new Reply(fid).table(1).row("1042", no);
    }

    /** 12556 / 12558: the subscription quota of each shareholder account. */
    private Reply quotas(int fid, Account a) {
        Reply r = new Reply(fid).put("1289", a.quotas.size()).table(a.quotas.size());
        for (String[] x : a.quotas) {
            for (String[] h : a.holders) if (h[1].equals(x[0])) r.row("1021", h[0], "1019", x[0], "1004", h[0].equals("3") ? "上海" : "深圳", "1462", x[1]);
        }
        return r;
    }

    /** 11148: the numbers allotted to the subscriptions made from 1022 to 1023: one per lot from the first. */
    private Reply allotments(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] u : a.subscriptions) if (inRange(u[0], q)) rows.add(0, u);
        Reply r = new Reply(fid).put("1289", rows.size());
        List<String[]> page = page(rows, q);
        r.table(page.size());
        for (String[] u : page) {
            String[] n = issues.get(u[1]);
            r.row("1038", u[0], "1036", u[1], "1037", n[1], "1040", u[2], "1042", u[3], "1237", u[4], "1238", Long.parseLong(u[2]) / Long.parseLong(n[3]));
        }
        return r;
    }

    /** 12024: subscriptions from 1022 to 1023 with an allotted number ending in one of the issue's drawn tails (after the draw). */
    private Reply winnings(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] u : a.subscriptions) {
            String[] n = issues.get(u[1]);
            long unit = Long.parseLong(n[3]), first = Long.parseLong(u[4]), won = 0;
            for (long no = first; n.length > 6 && no < first + Long.parseLong(u[2]) / unit; no++) {
                for (String tail : n[6].split(",")) if (String.valueOf(no).endsWith(tail)) won++;
            }
            if (won > 0 && inRange(u[0], q)) rows.add(0, new String[] { u[0], u[1], n[1], String.valueOf(won * unit), n[2], new BigDecimal(n[2]).multiply(BigDecimal.valueOf(won * unit)).toPlainString() });
        }
        Reply r = new Reply(fid).put("1289", rows.size());
        List<String[]> page = page(rows, q);
        r.table(page.size());
        for (String[] w : page) r.row("1038", w[0], "1036", w[1], "1037", w[2], "1047", w[3], "1048", w[4], "1049", w[5]);
        return r;
    }

    /** The stock of a 6-digit code in the quote stand-in's market (SH or SZ; an index only when no stock has it), or null. */
    private QuoteServer.Inst stock(String code) {
        if (market == null) {
            try { market = QuoteServer.instruments(QuoteServer.marketFile()); } catch (IOException e) { throw new IllegalStateException(e); }
        }
        QuoteServer.Inst sh = market.get("SH" + code), sz = market.get("SZ" + code);
        return sh == null || sh.type() == 0 && sz != null ? sz : sh;
    }

    private static String price(QuoteServer.Inst i, long v) { return BigDecimal.valueOf(v, i.decimals).toPlainString(); }

    /** The shareholder account row {1021, 1019, 1394} of the stock's exchange (沪A 3, 深A 2). */
    private static String[] holder(Account a, String code) {
        for (String[] h : a.holders) if (h[0].equals(code.startsWith("SH") ? "3" : "2")) return h;
        return new String[] { "", "", "" };
    }

    /** The holding row {code, qty, cost} of a stock, or null. */
    private static String[] holding(Account a, String code) {
        for (String[] s : a.holdings) if (s[0].equals(code)) return s;
        return null;
    }

    /** Order rows {contract, date, time, code, side, price, qty, filled, cancelled}: shares still open. */
    private static long open(String[] o) { return Long.parseLong(o[6]) - Long.parseLong(o[7]) - Long.parseLong(o[8]); }

    /** Shares of a stock that may be sold: the holding less what open sell orders hold. */
    private static long sellable(Account a, String code) {
        String[] s = holding(a, code);
        long n = s == null ? 0 : Long.parseLong(s[1]);
        for (String[] o : a.orders) if (o[3].equals(code) && o[4].equals("1")) n -= open(o);
        return n;
    }

    /** 11102: the stock's name, prices and 5-level book (bid 1156-1158/1160/1161 with 1151-1155 shares, ask 1167-1171 with 1162-1166); 3801 its decimals. */
    private Reply quote(int fid, Map<String, String> q) {
        QuoteServer.Inst i = stock(q.getOrDefault("1036", ""));
        if (i == null) return new Reply(fid, -1, "　　证券代码不存在。");
        int[][] b = i.book();
        Reply r = new Reply(fid).put("3801", i.decimals).table(1);
        List<Object> row = new ArrayList<>(List.of("1021", i.code.startsWith("SH") ? "3" : "2", "1003", i.code.substring(0, 2), "1037", i.name,
                "1181", price(i, i.last()), "1178", price(i, i.prev()), "1172", price(i, QuoteServer.limit(i, 1)), "1173", price(i, QuoteServer.limit(i, -1))));
        String[] bid = { "1156", "1157", "1158", "1160", "1161" };
        for (int k = 0; k < b.length; k++) {
            row.addAll(List.of(k < 5 ? "116" + (7 + k) : bid[k - 5], price(i, b[k][0]), k < 5 ? "116" + (2 + k) : "115" + (k - 4), b[k][1] * 100));
        }
        return r.row(row.toArray());
    }

    /** 11110: the most shares 1026 "0" can buy at 1041 with the available cash (whole lots) or "1" can sell; 1078 the available cash. */
    private Reply maxQuantity(int fid, Map<String, String> q, Account a) {
        QuoteServer.Inst i = stock(q.getOrDefault("1036", ""));
        if (i == null) return new Reply(fid, -1, "　　证券代码不存在。");
        BigDecimal p = amount(q.getOrDefault("1041", ""));
        long most = "1".equals(q.get("1026")) ? sellable(a, i.code)
                : p == null || p.signum() <= 0 ? 0 : a.cash.divideToIntegralValue(p).longValue() / 100 * 100;
        return new Reply(fid).table(1).row("1061", most, "1078", a.cash.toPlainString(), "1019", holder(a, i.code)[1]);
    }

    /**
     * 11116: books a buy (1026 "0") or sell ("1") of 1040 shares of 1036 at 1041 within the day's limits; the cash of a buy is frozen.
     * An order priced at or through the last price fills at its price at once (cash and holding move), others stay open.
     */
    private Reply order(int fid, Map<String, String> q, Account a) {
        QuoteServer.Inst i = stock(q.getOrDefault("1036", ""));
        String side = q.getOrDefault("1026", "");
        if (i == null || i.type() == 0) return new Reply(fid, -1, "　　证券代码不存在。");
        if (!side.equals("0") && !side.equals("1")) return new Reply(fid, -1, "　　暂不支持此买卖类别。");
        BigDecimal p = amount(q.getOrDefault("1041", ""));
        long qty = number(q.get("1040"), 0), at = p == null ? 0 : p.movePointRight(i.decimals).longValue();
        if (qty <= 0 || side.equals("0") && qty % 100 != 0) return new Reply(fid, -1, "　　委托数量须为100股的整数倍。");
        if (at <= 0 || QuoteServer.limit(i, 1) > 0 && (at > QuoteServer.limit(i, 1) || at < QuoteServer.limit(i, -1)))
            return new Reply(fid, -1, "　　委托价格超出涨跌停价格范围。");
        BigDecimal cost = p.multiply(BigDecimal.valueOf(qty));
        if (side.equals("0") && a.cash.compareTo(cost) < 0) return new Reply(fid, -1, "　　可用资金不足。");
        if (side.equals("1") && sellable(a, i.code) < qty) return new Reply(fid, -1, "　　可卖股份不足。");
        String no = String.valueOf(++serial), time = String.format("%tT", LocalTime.now());
        String[] o = { no, day, time, i.code, side, p.toPlainString(), String.valueOf(qty), "0", "0" };
        a.orders.add(o);
        if (side.equals("0")) a.cash = a.cash.subtract(cost);
        if (side.equals("0") ? at >= i.last() : at <= i.last()) {
            o[7] = o[6];
            a.deals.add(new String[] { day, time, i.code, side, o[5], o[6], no });
            String[] s = holding(a, i.code);
            long had = s == null ? 0 : Long.parseLong(s[1]), now = side.equals("0") ? had + qty : had - qty;
            if (s == null) a.holdings.add(s = new String[] { i.code, "0", "0" });
            if (side.equals("0")) s[2] = new BigDecimal(s[2]).multiply(BigDecimal.valueOf(had)).add(cost).divide(BigDecimal.valueOf(now), 3, java.math.RoundingMode.HALF_UP).toPlainString();
            else a.cash = a.cash.add(cost);
            s[1] = String.valueOf(now);
            if (now == 0) a.holdings.remove(s);
        }
        return new Reply(fid).table(1).row("1042", no);
    }

    /** 11114: cancels what is still open of order 1042; a buy's frozen cash comes back (a sell's shares are free again). */
    private Reply cancel(int fid, Map<String, String> q, Account a) {
        for (String[] o : a.orders) {
            if (!o[0].equals(q.get("1042"))) continue;
            long n = open(o);
            if (n <= 0) return new Reply(fid, -1, "　　该委托已成交或已撤单，不能撤单。");
            o[8] = String.valueOf(Long.parseLong(o[8]) + n);
            if (o[4].equals("0")) a.cash = a.cash.add(new BigDecimal(o[5]).multiply(BigDecimal.valueOf(n)));
            return new Reply(fid).table(1).row("1208", "合同号" + o[0] + "已撤单，撤单数量" + n + "。");
        }
        return new Reply(fid, -1, "　　无此委托。");
    }

    /** 11134 today's orders, 11132 those still open (cancellable), 11136 the orders dated 1022..1023; newest first. */
    private Reply orders(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] o : a.orders) {
            if (fid == 11136 ? o[1].compareTo(q.getOrDefault("1022", "")) >= 0 && o[1].compareTo(q.getOrDefault("1023", "")) <= 0
                    : o[1].equals(day) && (fid != 11132 || open(o) > 0)) rows.add(0, o);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] o : page) {
            QuoteServer.Inst i = stock(o[3].substring(2));
            String[] h = holder(a, o[3]);
            long filled = Long.parseLong(o[7]), cancelled = Long.parseLong(o[8]);
            r.row("1038", o[1], "1039", o[2], "1036", o[3].substring(2), "1037", i == null ? "" : i.name, "1026", o[4].equals("0") ? "买入" : "卖出",
                    "1041", o[5], "1040", o[6], "1047", filled, "1048", filled > 0 ? o[5] : "0.00", "1054", cancelled, "1042", o[0],
                    "1043", cancelled > 0 ? (filled > 0 ? "部撤" : "已撤") : open(o) == 0 ? "已成" : filled > 0 ? "部成" : "已报", "1019", h[1], "1021", h[0]);
        }
        return r;
    }

    /** 11140 today's deals, 11142 the deals dated 1022..1023; newest first. */
    private Reply deals(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] t : a.deals) {
            if (fid == 11140 ? t[0].equals(day) : t[0].compareTo(q.getOrDefault("1022", "")) >= 0 && t[0].compareTo(q.getOrDefault("1023", "")) <= 0) rows.add(0, t);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] t : page) {
            QuoteServer.Inst i = stock(t[2].substring(2));
            r.row("1045", t[0], "1046", t[1], "1036", t[2].substring(2), "1037", i == null ? "" : i.name, "1026", t[3].equals("0") ? "买入" : "卖出",
                    "1048", t[4], "1047", t[5], "1049", new BigDecimal(t[4]).multiply(new BigDecimal(t[5])).setScale(2).toPlainString(), "1042", t[6],
                    "1050", "C" + t[6], "1019", holder(a, t[2])[1]);
        }
        return r;
    }

    /** 11150: money movements dated 1022..1023 (deals and bank transfers of the account's own fund account), newest first; 1080 signed. */
    private Reply flows(int fid, Map<String, String> q, Account a) {
        List<Object[]> rows = new ArrayList<>();
        for (String[] t : a.deals) {
            BigDecimal v = new BigDecimal(t[4]).multiply(new BigDecimal(t[5])).setScale(2);
            QuoteServer.Inst i = stock(t[2].substring(2));
            rows.add(new Object[] { "1045", t[0], "1046", t[1], "1083", t[3].equals("0") ? "证券买入" : "证券卖出", "1080", (t[3].equals("0") ? v.negate() : v).toPlainString(),
                    "1036", t[2].substring(2), "1037", i == null ? "" : i.name, "1048", t[4], "1047", t[5] });
        }
        for (String[] x : a.transfers) {
            if (x[2].equals(a.id)) rows.add(new Object[] { "1045", x[0], "1046", x[1], "1083", x[3].equals("0") ? "银行转存" : "银行转取",
                    "1080", (x[3].equals("0") ? "" : "-") + x[4], "1036", "", "1037", "", "1048", "", "1047", "" });
        }
        rows.removeIf(f -> String.valueOf(f[1]).compareTo(q.getOrDefault("1022", "")) < 0 || String.valueOf(f[1]).compareTo(q.getOrDefault("1023", "")) > 0);
        rows.sort((x, y) -> (y[1] + " " + y[3]).compareTo(x[1] + " " + x[3]));
        List<Object[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (Object[] f : page) r.row(f);
        return r;
    }

    /** 11104: the money of currency 1028 (资金余额 = available + frozen by open buys; 可用 = 可取 = the cash); other currencies hold none. */
    private Reply balance(int fid, Map<String, String> q, Account a) {
        boolean rmb = "0".equals(q.getOrDefault("1028", "0"));
        BigDecimal frozen = BigDecimal.ZERO, cash = rmb ? a.cash : BigDecimal.ZERO.setScale(2);
        for (String[] o : a.orders) if (o[4].equals("0") && rmb) frozen = frozen.add(new BigDecimal(o[5]).multiply(BigDecimal.valueOf(open(o))));
        return new Reply(fid).table(1).row("1077", cash.add(frozen).setScale(2).toPlainString(), "1078", cash.toPlainString(), "1079", cash.toPlainString(),
                "1017", a.id, "1028", q.getOrDefault("1028", "0"), "1415", "1");
    }

    /** 11146: the holdings (A shares, currency 0), valued at the last price; 1019/1036 filter when given. */
    private Reply holdings(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] s : a.holdings) {
            if ("0".equals(q.getOrDefault("1028", "0")) && s[0].substring(2).startsWith(q.getOrDefault("1036", ""))
                    && holder(a, s[0])[1].startsWith(q.getOrDefault("1019", ""))) rows.add(s);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] s : page) {
            QuoteServer.Inst i = stock(s[0].substring(2));
            BigDecimal qty = new BigDecimal(s[1]), last = BigDecimal.valueOf(i.last(), i.decimals), cost = new BigDecimal(s[2]);
            r.row("1037", i.name, "1036", s[0].substring(2), "1060", s[1], "1061", sellable(a, s[0]), "1062", cost.setScale(3, java.math.RoundingMode.HALF_UP).toPlainString(),
                    "1181", last.toPlainString(), "1064", last.subtract(cost).multiply(qty).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                    "1065", last.multiply(qty).setScale(2).toPlainString(), "1019", holder(a, s[0])[1], "1021", holder(a, s[0])[0]);
        }
        return r;
    }

    static byte[] md5(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (byte[] p : parts) md.update(p);
            return md.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] rc4(byte[] data, byte[] key) {
        try {
            Cipher c = Cipher.getInstance("RC4");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC4"));
            return data.length == 0 ? data : c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-16/CCITT-FALSE (0x1021, init 0xFFFF). */
    static int crc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }
}
