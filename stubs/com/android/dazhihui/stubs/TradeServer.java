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

        String risk = "";
        final List<String[]> fundShares = new ArrayList<>(), fundOrders = new ArrayList<>(), fundAccounts = new ArrayList<>(), moneyOrders = new ArrayList<>();
        final List<String[]> cashContracts = new ArrayList<>(), cashRedeems = new ArrayList<>();
        final Map<String, String> cashSigned = new LinkedHashMap<>();

        BigDecimal limit = BigDecimal.ZERO, debt = BigDecimal.ZERO, shortCash = BigDecimal.ZERO;
        final List<String[]> shorts = new ArrayList<>(), pledges = new ArrayList<>(), loans = new ArrayList<>(), debtMoves = new ArrayList<>(), cashMoves = new ArrayList<>();
        Account partner;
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
    private final List<String[]> declarations = new ArrayList<>(), contracts = new ArrayList<>(), signings = new ArrayList<>();
    private final Map<String, String[]> warrants = new LinkedHashMap<>();
    private final Map<String, String> rights = new LinkedHashMap<>();
    private final Set<String> signed = new LinkedHashSet<>();
    private final Map<String, String[]> openFunds = new LinkedHashMap<>(), moneyFunds = new LinkedHashMap<>(), cashProducts = new LinkedHashMap<>(), lofs = new LinkedHashMap<>();
    private final List<String[]> questions = new ArrayList<>(), levels = new ArrayList<>();
    private final Map<String, String[]> lends = new LinkedHashMap<>();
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
                case "NQ": declarations.add(Arrays.copyOfRange(f, 1, f.length)); break;
                case "WR": warrants.put(f[1], rest); break;
                case "RT": rights.put(f[1], f[2]); break;
                case "EC": contracts.add(Arrays.copyOfRange(f, 1, f.length)); break;
                case "fund": openFunds.put(f[1], rest); break;
                case "risk": accounts.get(f[1]).risk = f[2]; break;
                case "share": accounts.get(f[1]).fundShares.add(rest); break;
                case "forder": accounts.get(f[1]).fundOrders.add(rest); break;
                case "faccount": accounts.get(f[1]).fundAccounts.add(rest); break;
                case "mfund": moneyFunds.put(f[1], rest); break;
                case "cproduct": cashProducts.put(f[1], rest); break;
                case "lof": lofs.put(f[1], rest); break;
                case "ccontract": accounts.get(f[1]).cashContracts.add(rest); break;
                case "morder": accounts.get(f[1]).moneyOrders.add(rest); break;
                case "question": questions.add(Arrays.copyOfRange(f, 1, f.length)); break;
                case "level": levels.add(f); break;
                case "credit":
                    Account c = accounts.get(f[1]);
                    c.limit = new BigDecimal(f[2]); c.debt = new BigDecimal(f[3]); c.shortCash = new BigDecimal(f[4]);
                    break;
                case "short": accounts.get(f[1]).shorts.add(rest); break;
                case "loan": accounts.get(f[1]).loans.add(rest); break;
                case "lend": lends.put(f[1], rest); break;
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
        QuoteServer.Inst neeq = stock(q.getOrDefault("1036", ""));
        if (neeq != null && neeq.kind.equals("neeq")) {
            switch (fid) {
                case 11110:
                case 12124: return neeqMost(fid, q, a, neeq);
                case 11116: return neeqOrder(fid, q, a, neeq);
                default:
            }
        }
        if (fid == 11110 && "12".equals(q.get("1026"))) return exercisable(fid, q, a);
        if (fid == 12124 && a.margin() && q.getOrDefault("1026", "").matches("[1-8]")) return "78".contains(q.getOrDefault("1026", "-")) ? pledgeable(fid, q, a) : creditMost(fid, q, a);
        if ((fid == 11102 || fid == 12124) && moneyFunds.containsKey(q.getOrDefault("1036", ""))) return moneyFund(fid, q, a);
        if ((fid == 11102 || fid == 11110 || fid == 11116) && lofs.containsKey(q.getOrDefault("1036", ""))) return lof(fid, q, a);
        switch (fid) {
            case 12064: return definitions(new Reply(fid), q.get("1325"));
            case 12134:
            case 12026: return cashLogged(fid, q, a);
            case 12148: return cashMoves(fid, q, a);
            case 12136: return creditCancel(fid, q, a);
            case 12156: return partner(fid, q, a);
            case 12150: return pledge(fid, q, a);
            case 12180: return pledges(fid, q, a);
            case 12138:
            case 12140:
            case 12144: return creditOrders(fid, q, a);
            case 12142:
            case 12146: return creditDeals(fid, q, a);
            case 12130: return creditHoldings(fid, q, a);
            case 12132: return creditFunds(fid, q, a);
            case 12122: return creditAssets(fid, a);
            case 12028: return creditShorts(fid, q, a);
            case 12126:
            case 12322: return loans(fid, q, a);
            case 12324: return shortHistory(fid, q, a);
            case 12320: return debtMoves(fid, q, a);
            case 12154:
            case 12252:
            case 12254:
            case 12152: return securities(fid, q, a);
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
            case 11916: return fundInfo(fid, q);
            case 11910: return fundShares(fid, q, a);
            case 11914: return fundCompanies(fid, q);
            case 11924: return openFundAccount(fid, q, a);
            case 11926: return fundAccounts(fid, q, a);
            case 11900: return fundOrder(fid, q, a);
            case 11902: return fundCancel(fid, q, a);
            case 11906:
            case 11908:
            case 11912: return fundOrders(fid, q, a);
            case 12342: return moneyOrder(fid, q, a);
            case 12344:
            case 12346: return moneyOrders(fid, q, a);
            case 12348: return moneyCancel(fid, q, a);
            case 12294: return cashProducts(fid, q, a);
            case 12376: return cashAgreements(fid, q, a);
            case 12378: return signCashAgreement(fid, q, a);
            case 12300: return cashContracts(fid, q, a);
            case 12296: return cashRegister(fid, q, a);
            case 12304:
            case 12306: return cashChange(fid, q, a);
            case 12492: return cashRedeem(fid, q, a);
            case 12520: return cashRedeems(fid, q, a);
            case 12008: return cancelCashRedeem(fid, q, a);
            case 12076: return riskQuestions(fid);
            case 12078: return riskLevels(fid);
            case 12068: return riskAnswers(fid, q, a);
            case 12518: return declarations(fid, q);
            case 12526: return confirm(fid, q, a);
            case 12020: return exercise(fid, q, a);
            case 12332: return board(fid, q, a);
            case 12334: return sign(fid, q, a);
            case 12448: return new Reply(fid).table(1).row("1925", rights.getOrDefault(a.id, ""));
            case 12382: return contracts(fid, q, a);
            case 12384: return signContract(fid, q, a);
            case 12436: return contractStates(fid, q, a);
            case 12438: return signings(fid, q, a);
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
                "1563", a.funds.isEmpty() ? "0" : "1", "1562", "1", "1570", "0", "1755", "", "1756", "", "1402", "1", "1336", levelName(a.risk), "1322", a.risk,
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
        Reply r = new Reply(fid).put("3801", 2).table(1).row("1021", n[0], "1003", n[0], "1036", q.get("1036"), "1037", n[1], "1181", n[2], "1178", n[2],
                "1172", n[2], "1173", n[2], "2284", "1");
        for (int level = 1151; level <= 1171; level++) r.put(String.valueOf(level), level == 1156 || level == 1167 ? n[2] : level < 1156 || level > 1161 && level < 1167 ? "0" : "0.00");
        return r;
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
        List<Object> row = new ArrayList<>(List.of("1021", i.code.startsWith("SH") ? "3" : "2", "1003", i.code.substring(0, 2), "1036", i.code.substring(2), "1037", i.name,
                "1181", price(i, i.last()), "1178", price(i, i.prev()), "1172", price(i, QuoteServer.limit(i, 1)), "1173", price(i, QuoteServer.limit(i, -1))));
        String[] bid = { "1156", "1157", "1158", "1160", "1161" };
        for (int k = 0; k < b.length; k++) {
            row.addAll(List.of(k < 5 ? String.valueOf(1167 + k) : bid[k - 5], price(i, b[k][0]), k < 5 ? "116" + (2 + k) : "115" + (k - 4), b[k][1] * 100));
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
            if (List.of("0", "5", "10").contains(o[4])) a.cash = a.cash.add(new BigDecimal(o[5]).multiply(BigDecimal.valueOf(n)));
            return new Reply(fid).table(1).row("1208", "合同号" + o[0] + "已撤单，撤单数量" + n + "。");
        }
        return new Reply(fid, -1, "　　无此委托。");
    }

    /** 11134 today's orders, 11132 those still open (cancellable), 11136 the orders dated 1022..1023; newest first. */
    private Reply orders(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] o : a.orders) {
            if (fid == 11136 ? inRange(o[1], q) : o[1].equals(day) && (fid != 11132 || open(o) > 0)) rows.add(0, o);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] o : page) {
            QuoteServer.Inst i = stock(o[3].substring(2));
            String[] h = holder(a, o[3]);
            long filled = Long.parseLong(o[7]), cancelled = Long.parseLong(o[8]);
            r.row("1038", o[1], "1039", o[2], "1036", o[3].substring(2), "1037", i == null ? lofs.getOrDefault(o[3].substring(2), new String[] { "", "" })[1] : i.name, "1026", business(o[4]),
                    "1041", o[5], "1040", o[6], "1047", filled, "1048", filled > 0 ? o[5] : "0.00", "1054", cancelled, "1042", o[0],
                    "1043", cancelled > 0 ? (filled > 0 ? "部撤" : "已撤") : open(o) == 0 ? "已成" : filled > 0 ? "部成" : "已报", "1019", h[1], "1021", h[0]);
        }
        return r;
    }

    /** 11140 today's deals, 11142 the deals dated 1022..1023; newest first. */
    private Reply deals(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] t : a.deals) {
            if (fid == 11140 ? t[0].equals(day) : inRange(t[0], q)) rows.add(0, t);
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
        rows.removeIf(f -> !inRange(String.valueOf(f[1]), q));
        rows.sort((x, y) -> (y[1] + " " + y[3]).compareTo(x[1] + " " + x[3]));
        List<Object[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (Object[] f : page) r.row(f);
        return r;
    }

    /** 11104: the money of currency 1028 in its first fund account (资金余额 = available + frozen by open buys; 可用 = 可取 = the cash); none without one. */
    private Reply balance(int fid, Map<String, String> q, Account a) {
        String currency = q.getOrDefault("1028", "0");
        boolean rmb = "0".equals(currency);
        Fund f = null;
        for (Fund x : a.funds) if (f == null && x.currency.equals(currency)) f = x;
        BigDecimal frozen = BigDecimal.ZERO, cash = f != null ? f.money(a, false) : rmb ? a.cash : BigDecimal.ZERO.setScale(2);
        for (String[] o : a.orders) if (o[4].equals("0") && rmb) frozen = frozen.add(new BigDecimal(o[5]).multiply(BigDecimal.valueOf(open(o))));
        return new Reply(fid).table(1).row("1077", cash.add(frozen).setScale(2).toPlainString(), "1078", cash.toPlainString(), "1079", cash.toPlainString(),
                "1017", f != null ? f.account : a.id, "1028", currency, "1415", "1");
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

    private static final String[] RISKS = { "", "低风险", "中风险", "高风险" };

    private String levelName(String level) {
        for (String[] v : levels) if (v[1].equals(level)) return v[2];
        return "";
    }

    private static String fundBusiness(String b) {
        switch (b) {
            case "5": return "认购";
            case "10": return "申购";
            case "11": return "赎回";
            case "16": return "分红方式";
            default: return "转换";
        }
    }

    /** 11916: the open-end funds of "fund" lines (1090 a code, "" all): name, company, NAV, status and risk grade (1323). */
    private Reply fundInfo(int fid, Map<String, String> q) {
        List<String> rows = new ArrayList<>();
        for (String code : openFunds.keySet()) if (code.startsWith(q.getOrDefault("1090", ""))) rows.add(code);
        List<String> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String code : page) {
            String[] g = openFunds.get(code);
            r.row("1090", code, "1091", g[0], "1123", g[4], "1323", RISKS[Integer.parseInt(g[5])], "1094", g[3], "1089", g[1], "1115", g[2], "1286", g[4].equals("认购期") ? "认购" : "申购");
        }
        return r;
    }

    /** Shares of the fund that can be redeemed or converted: those held less those in today's open 赎回/转换 orders. */
    private static BigDecimal fundAvailable(Account a, String code) {
        BigDecimal v = BigDecimal.ZERO;
        for (String[] s : a.fundShares) if (s[0].equals(code)) v = new BigDecimal(s[1]);
        for (String[] o : a.fundOrders) if (o[3].equals(code) && o[7].equals("已报") && (o[4].equals("11") || o[4].equals("17"))) v = v.subtract(new BigDecimal(o[6]));
        return v;
    }

    /** 11910: the fund shares held (1090 a code, "" all): 1060 held, 1061 available, 1096 dividend mode. */
    private Reply fundShares(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] s : a.fundShares) if (s[0].startsWith(q.getOrDefault("1090", "")) && openFunds.containsKey(s[0])) rows.add(s);
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] s : page) r.row("1090", s[0], "1091", openFunds.get(s[0])[0], "1060", s[1], "1061", fundAvailable(a, s[0]).toPlainString(), "1096", s[2]);
        return r;
    }

    /**
     * 11900: a fund order by 1026: 5 认购 (fund in its 认购期) / 10 申购 of 1040 yuan (the cash is taken), 11 赎回 / 17 转换 into 1095
     * (same company) of 1040 shares, 16 分红方式 1096 (done at once). A purchase needs the risk test done (1322) and a fund account
     * at the fund's company (11924); a fund riskier
     * than the account's level is answered with an empty 1042 and the warning 1208 until 1396 is "1". Orders stay 已报 on the day.
     */
    private Reply fundOrder(int fid, Map<String, String> q, Account a) {
        String code = q.getOrDefault("1090", ""), business = q.getOrDefault("1026", ""), target = "";
        String[] g = openFunds.get(code);
        if (g == null) return new Reply(fid, -1, "　　基金代码不存在。");
        BigDecimal amount = business.equals("16") ? BigDecimal.ZERO : amount(q.getOrDefault("1040", "")), shares = BigDecimal.ZERO;
        if (amount == null || amount.signum() < 0 || amount.signum() == 0 && !business.equals("16")) return new Reply(fid, -1, "　　委托数量必须大于0。");
        String status = "已报";
        switch (business) {
            case "5":
            case "10":
                if (!g[4].equals(business.equals("5") ? "认购期" : "正常")) return new Reply(fid, -1, business.equals("5") ? "　　该基金不在认购期。" : "　　该基金暂不能申购。");
                if (a.risk.isEmpty()) return new Reply(fid, -1, "　　您尚未进行风险测评，请先完成风险测评。");
                if (a.fundAccounts.stream().noneMatch(x -> x[0].equals(g[2]))) return new Reply(fid, -1, "　　您尚未开立" + g[1] + "的基金账户，请先开户。");
                if (a.cash.compareTo(amount) < 0) return new Reply(fid, -1, "　　可用资金不足。");
                if (riskier(g, a) && !"1".equals(q.get("1396"))) return riskWarning(fid, g, a);
                a.cash = a.cash.subtract(amount);
                shares = amount.divide(new BigDecimal(g[3]), 2, java.math.RoundingMode.DOWN);
                break;
            case "11":
            case "17":
                String[] t = business.equals("17") ? openFunds.get(target = q.getOrDefault("1095", "")) : g;
                if (t == null) return new Reply(fid, -1, "　　转入基金代码不存在。");
                if (!t[1].equals(g[1])) return new Reply(fid, -1, "　　只能在同一基金公司的基金之间转换。");
                if (fundAvailable(a, code).compareTo(amount) < 0) return new Reply(fid, -1, "　　可用份额不足。");
                if (t != g && riskier(t, a) && !"1".equals(q.get("1396"))) return riskWarning(fid, t, a);
                shares = amount;
                amount = shares.multiply(new BigDecimal(g[3])).setScale(2, java.math.RoundingMode.HALF_UP);
                break;
            case "16":
                String[] s = a.fundShares.stream().filter(x -> x[0].equals(code)).findFirst().orElse(null);
                if (s == null) return new Reply(fid, -1, "　　您未持有该基金。");
                s[2] = q.getOrDefault("1096", "0");
                status = "已成";
                break;
            default: return new Reply(fid, -1, "　　暂不支持此业务类别。");
        }
        String no = String.valueOf(++serial);
        a.fundOrders.add(new String[] { no, day, String.format("%tT", LocalTime.now()), code, business, amount.setScale(2).toPlainString(), shares.toPlainString(), status, target });
        return new Reply(fid).table(1).row("1042", no);
    }

    private static boolean riskier(String[] fund, Account a) {
        return Integer.parseInt(fund[5]) > (a.risk.isEmpty() ? 0 : Integer.parseInt(a.risk));
    }

    private Reply riskWarning(int fid, String[] fund, Account a) {
        return new Reply(fid).table(1).row("1042", "", "1208", "　　该基金风险等级为" + RISKS[Integer.parseInt(fund[5])] + "，超出您的风险承受能力（"
                + (a.risk.isEmpty() ? "未测评" : levelName(a.risk)) + "），确认继续吗？");
    }

    /** 11914: the fund companies (1115 id, 1089 name) of the funds on sale. */
    private Reply fundCompanies(int fid, Map<String, String> q) {
        Map<String, String> companies = new LinkedHashMap<>();
        for (String[] g : openFunds.values()) companies.put(g[2], g[1]);
        List<String> page = page(new ArrayList<>(companies.keySet()), q);
        Reply r = new Reply(fid).put("1289", companies.size()).table(page.size());
        for (String id : page) r.row("1115", id, "1089", companies.get(id));
        return r;
    }

    /**
     * 11924: opens a fund account (基金账户) at company 1115 (1026 0: a new number; 1: registers the existing 1124), the
     * trade password 1031 confirming; one account per company.
     */
    private Reply openFundAccount(int fid, Map<String, String> q, Account a) {
        String company = q.getOrDefault("1115", "");
        if (openFunds.values().stream().noneMatch(g -> g[2].equals(company))) return new Reply(fid, -1, "　　基金公司不存在。");
        if (!a.password.equals(q.get("1031"))) return new Reply(fid, -1, "　　交易密码错误。");
        if (a.fundAccounts.stream().anyMatch(x -> x[0].equals(company))) return new Reply(fid, -1, "　　您在该基金公司已有基金账户。");
        String number = "1".equals(q.get("1026")) ? q.getOrDefault("1124", "") : company + a.id + String.format("%02d", a.fundAccounts.size() + 1);
        a.fundAccounts.add(new String[] { company, q.getOrDefault("1089", ""), number, day, "1".equals(q.get("1026")) ? "登记" : "开户" });
        return new Reply(fid).table(1).row("1208", "基金账号" + number + "。");
    }

    /** 11926: the account's fund accounts: 1115 company, 1089 its name, 1124 fund account, 1038 date, 1027 how it came. */
    private Reply fundAccounts(int fid, Map<String, String> q, Account a) {
        List<String[]> page = page(a.fundAccounts, q);
        Reply r = new Reply(fid).put("1289", a.fundAccounts.size()).table(page.size());
        for (String[] x : page) r.row("1115", x[0], "1089", x[1], "1124", x[2], "1038", x[3], "1027", x[4]);
        return r;
    }

    /** 11902: cancels fund order 1042 while 已报; a purchase's money comes back (赎回/转换 shares are free again). */
    private Reply fundCancel(int fid, Map<String, String> q, Account a) {
        for (String[] o : a.fundOrders) {
            if (!o[0].equals(q.get("1042"))) continue;
            if (!o[7].equals("已报")) return new Reply(fid, -1, "　　该委托已" + o[7].substring(1) + "，不能撤单。");
            o[7] = "已撤";
            if (o[4].equals("5") || o[4].equals("10")) a.cash = a.cash.add(new BigDecimal(o[5]));
            return new Reply(fid).table(1).row("1208", "合同号" + o[0] + "已撤单。");
        }
        return new Reply(fid, -1, "　　无此委托。");
    }

    /** 11906 today's cancellable fund orders, 11908 the fund orders dated 1022..1023, 11912 those done (成交) in that range; newest first. */
    private Reply fundOrders(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] o : a.fundOrders) {
            if (fid == 11906 ? o[1].equals(day) && o[7].equals("已报") : inRange(o[1], q) && (fid == 11908 || o[7].equals("已成"))) rows.add(0, o);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] o : page) {
            r.row("1090", o[3], "1091", openFunds.get(o[3])[0], "1038", o[1], "1039", o[2], "1045", o[1], "1027", fundBusiness(o[4]), "1044", o[5], "1040", o[6],
                    "1043", o[7], "1042", o[0], "1047", o[6], "1049", o[5], "1048", openFunds.get(o[3])[3], "1095", o.length > 8 ? o[8] : "");
        }
        return r;
    }

    /** Money fund shares that can be redeemed: those held less today's open 赎回 orders. */
    private static BigDecimal moneyAvailable(Account a, String code) {
        BigDecimal v = BigDecimal.ZERO;
        for (String[] s : a.fundShares) if (s[0].equals(code)) v = new BigDecimal(s[1]);
        for (String[] o : a.moneyOrders) if (o[3].equals(code) && o[4].equals("1") && o[6].equals("已报")) v = v.subtract(new BigDecimal(o[5]));
        return v;
    }

    /**
     * An on-exchange money fund ("mfund" lines: code market name nav): 11102 its quote (1037 name, 1178/1181 the NAV);
     * 12124 (1026 34 申购 / 35 赎回) 1078 the cash and 1462 the most: shares the cash buys, or the shares that can be redeemed.
     */
    private Reply moneyFund(int fid, Map<String, String> q, Account a) {
        String code = q.get("1036");
        String[] m = moneyFunds.get(code);
        if (fid == 11102) return new Reply(fid).put("3801", 4).table(1).row("1021", m[0], "1003", "0", "1036", code, "1037", m[1], "1178", m[2], "1181", m[2]);
        BigDecimal most = "35".equals(q.get("1026")) ? moneyAvailable(a, code) : a.cash.divide(new BigDecimal(m[2]), 2, java.math.RoundingMode.DOWN);
        return new Reply(fid).table(1).row("1462", most.toPlainString(), "1078", a.cash.toPlainString());
    }

    /** 12342: a money fund order of 1040 shares of 1036 at its NAV, 1026 0 申购 (the cash is taken) / 1 赎回; it stays 已报 on the day. */
    private Reply moneyOrder(int fid, Map<String, String> q, Account a) {
        String code = q.getOrDefault("1036", ""), side = q.getOrDefault("1026", "");
        String[] m = moneyFunds.get(code);
        if (m == null) return new Reply(fid, -1, "　　基金代码不存在。");
        BigDecimal qty = amount(q.getOrDefault("1040", ""));
        if (qty == null || qty.signum() <= 0) return new Reply(fid, -1, "　　委托份额必须大于0。");
        BigDecimal cost = qty.multiply(new BigDecimal(m[2])).setScale(2, java.math.RoundingMode.HALF_UP);
        if (side.equals("0") && a.cash.compareTo(cost) < 0) return new Reply(fid, -1, "　　可用资金不足。");
        if (side.equals("1") && moneyAvailable(a, code).compareTo(qty) < 0) return new Reply(fid, -1, "　　可赎回份额不足。");
        if (side.equals("0")) a.cash = a.cash.subtract(cost);
        String no = String.valueOf(++serial);
        a.moneyOrders.add(new String[] { no, day, String.format("%tT", LocalTime.now()), code, side, qty.toPlainString(), "已报", q.getOrDefault("1019", "") });
        return new Reply(fid).table(1).row("1042", no);
    }

    /** 12344 today's money fund orders (1214 "1": those still cancellable), 12346 those dated 1022..1023; newest first, each with 1800. */
    private Reply moneyOrders(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] o : a.moneyOrders) {
            if (fid == 12344 ? o[1].equals(day) && (!"1".equals(q.get("1214")) || o[6].equals("已报")) : inRange(o[1], q)) rows.add(0, o);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] o : page) {
            r.row("1038", o[1], "1039", o[2], "1036", o[3], "1037", moneyFunds.get(o[3])[1], "1026", o[4].equals("0") ? "申购" : "赎回", "1040", o[5],
                    "1043", o[6], "1042", o[0], "1019", o[7], "1021", moneyFunds.get(o[3])[0], "1800", o[0]);
        }
        return r;
    }

    /** 12348: cancels money fund order 1042 while 已报; a purchase's money comes back. */
    private Reply moneyCancel(int fid, Map<String, String> q, Account a) {
        for (String[] o : a.moneyOrders) {
            if (!o[0].equals(q.get("1042"))) continue;
            if (!o[6].equals("已报")) return new Reply(fid, -1, "　　该委托已" + o[6].substring(1) + "，不能撤单。");
            o[6] = "已撤";
            if (o[4].equals("0")) a.cash = a.cash.add(new BigDecimal(o[5]).multiply(new BigDecimal(moneyFunds.get(o[3])[2])).setScale(2, java.math.RoundingMode.HALF_UP));
            return new Reply(fid, 0, "　　合同号" + o[0] + "已撤单。");
        }
        return new Reply(fid, -1, "　　无此委托。");
    }

    /**
     * An on-exchange fund (场内基金, "lof" lines: code market name nav status 正常 / 认购期 [graded class A, class B]; shares are
     * "share" lines): 11102 its quote (1178/1181 the NAV); 11110 1061 the most: the cash for 1026 5 认购 / 10 申购, the free
     * shares for 11 赎回 and 70 拆分, twice the smaller class holding for 71 合并; 11116 the order: 认购 (in its 认购期) / 申购 of
     * 1040 yuan take the cash, 赎回 of 1040 shares holds them until settled after the day; 拆分 turns 1040 (even) shares into
     * half as many of each class, 合并 the reverse, at once.
     */
    private Reply lof(int fid, Map<String, String> q, Account a) {
        String code = q.get("1036"), business = q.getOrDefault("1026", "");
        String[] l = lofs.get(code);
        BigDecimal free = BigDecimal.ZERO;
        for (String[] s : a.fundShares) if (s[0].equals(code)) free = new BigDecimal(s[1]);
        for (String[] o : a.orders) if (o[3].substring(2).equals(code) && o[4].equals("11")) free = free.subtract(BigDecimal.valueOf(open(o)));
        if (fid == 11102) return new Reply(fid).put("3801", 4).table(1).row("1021", l[0], "1003", "0", "1036", code, "1037", l[1], "1178", l[2], "1181", l[2]);
        BigDecimal pairs = l.length > 5 ? fundShare(a, l[4]).min(fundShare(a, l[5])).multiply(BigDecimal.valueOf(2)) : BigDecimal.ZERO;
        if (fid == 11110) {
            return new Reply(fid).table(1).row("1061", (business.equals("71") ? pairs : business.equals("11") || business.equals("70") ? free : a.cash).toPlainString(), "1078", a.cash.toPlainString());
        }
        BigDecimal n = amount(q.getOrDefault("1040", ""));
        if (n == null || n.signum() <= 0) return new Reply(fid, -1, "　　委托数量必须大于0。");
        if (business.equals("70") || business.equals("71")) {
            if (l.length <= 5) return new Reply(fid, -1, "　　该基金不是分级基金，不能拆分合并。");
            if (n.remainder(BigDecimal.valueOf(2)).signum() != 0) return new Reply(fid, -1, "　　份额须为2的整数倍。");
            if (n.compareTo(business.equals("70") ? free : pairs) > 0) return new Reply(fid, -1, "　　可用份额不足。");
            BigDecimal half = n.divide(BigDecimal.valueOf(2)), sign = BigDecimal.valueOf(business.equals("70") ? 1 : -1);
            addShares(a, code, n.multiply(sign).negate());
            addShares(a, l[4], half.multiply(sign));
            addShares(a, l[5], half.multiply(sign));
        } else if (business.equals("11")) {
            if (free.compareTo(n) < 0) return new Reply(fid, -1, "　　可赎回份额不足。");
        } else if (!business.equals("5") && !business.equals("10")) {
            return new Reply(fid, -1, "　　暂不支持此买卖类别。");
        } else if (!l[3].equals(business.equals("5") ? "认购期" : "正常")) {
            return new Reply(fid, -1, business.equals("5") ? "　　该基金不在认购期。" : "　　该基金暂不能申购。");
        } else if (a.cash.compareTo(n) < 0) {
            return new Reply(fid, -1, "　　可用资金不足。");
        } else {
            a.cash = a.cash.subtract(n);
        }
        String no = String.valueOf(++serial);
        if (!business.startsWith("7")) a.orders.add(new String[] { no, day, String.format("%tT", LocalTime.now()), (l[0].equals("3") ? "SH" : "SZ") + code, business,
                business.equals("11") ? l[2] : "1.00", String.valueOf(n.longValue()), "0", "0" });
        return new Reply(fid).table(1).row("1042", no);
    }

    /** 12376: the e-signature agreement (电子签名约定书) of each cash product: 1862 name, 1863 "1" signed, 1864/1865 text, 1800 the product. */
    private Reply cashAgreements(int fid, Map<String, String> q, Account a) {
        List<String> page = page(new ArrayList<>(cashProducts.keySet()), q);
        Reply r = new Reply(fid).put("1289", cashProducts.size()).table(page.size());
        for (String code : page) {
            String[] p = cashProducts.get(code);
            boolean done = a.cashSigned.containsKey(code);
            r.row("1862", p[0] + "电子签名约定书", "1090", code, "1115", p[1], "1021", "", "1863", done ? "1" : "0", "1871", "1", "1043", done ? "已签署" : "未签署",
                    "1819", "1", "1864", p[0] + "电子签名约定书", "1865", "签署前请仔细阅读《" + p[0] + "电子签名约定书》。", "1867", "", "1800", code);
        }
        return r;
    }

    /** 12378: signs the agreement of product 1800 for the shareholder accounts 1019 (comma list, at least one). */
    private Reply signCashAgreement(int fid, Map<String, String> q, Account a) {
        String code = q.getOrDefault("1800", "");
        if (!cashProducts.containsKey(code)) return new Reply(fid, -1, "　　无此约定书。");
        if (q.getOrDefault("1019", "").isEmpty()) return new Reply(fid, -1, "　　请选择签署的股东帐号。");
        if (a.cashSigned.containsKey(code)) return new Reply(fid, -1, "　　该约定书已签署。");
        a.cashSigned.put(code, q.get("1019"));
        return new Reply(fid).table(1).row("1208", cashProducts.get(code)[0] + "电子签名约定书签署成功（" + q.get("1019") + "）。");
    }

    private static BigDecimal fundShare(Account a, String code) {
        for (String[] s : a.fundShares) if (s[0].equals(code)) return new BigDecimal(s[1]);
        return BigDecimal.ZERO;
    }

    private static void addShares(Account a, String code, BigDecimal n) {
        String[] s = a.fundShares.stream().filter(x -> x[0].equals(code)).findFirst().orElse(null);
        if (s == null) a.fundShares.add(s = new String[] { code, "0.00", "0" });
        s[1] = new BigDecimal(s[1]).add(n).setScale(2).toPlainString();
    }

    /** 12294: the cash products ("cproduct" lines: code name companyId company) with 1098 the cash that can be kept in them. */
    private Reply cashProducts(int fid, Map<String, String> q, Account a) {
        List<String> page = page(new ArrayList<>(cashProducts.keySet()), q);
        Reply r = new Reply(fid).put("1289", cashProducts.size()).table(page.size());
        for (String code : page) {
            String[] p = cashProducts.get(code);
            r.row("1090", code, "1091", p[0], "1115", p[1], "1089", p[2], "1098", a.cash.toPlainString());
        }
        return r;
    }

    /**
     * 12300: the account's cash product contracts ("ccontract" lines: contract code reserve state(0 正常 1 停止) shares date):
     * 1042 contract, 1737 the cash kept (保留金额), 1026 state, 1448 and 1098 the product shares; 1800 the contract.
     */
    private Reply cashContracts(int fid, Map<String, String> q, Account a) {
        List<String[]> page = page(a.cashContracts, q);
        Reply r = new Reply(fid).put("1289", a.cashContracts.size()).table(page.size());
        for (String[] c : page) {
            String[] p = cashProducts.get(c[1]);
            r.row("1042", c[0], "1090", c[1], "1091", p[0], "1115", p[1], "1089", p[2], "1737", c[2], "1026", c[3], "1043", c[3].equals("0") ? "正常" : "停止",
                    "1448", c[4], "1098", c[4], "1038", c[5], "1800", c[0]);
        }
        return r;
    }

    private static String[] cashContract(Account a, String contract) {
        return a.cashContracts.stream().filter(c -> c[0].equals(contract)).findFirst().orElse(null);
    }

    /** 12296: registers product 1090 (1115 its company) keeping 1737 yuan as cash; one contract per product. */
    private Reply cashRegister(int fid, Map<String, String> q, Account a) {
        String code = q.getOrDefault("1090", "");
        String[] p = cashProducts.get(code);
        BigDecimal keep = amount(q.getOrDefault("1737", ""));
        if (p == null || !p[1].equals(q.get("1115"))) return new Reply(fid, -1, "　　产品代码不存在。");
        if (keep == null || keep.signum() < 0) return new Reply(fid, -1, "　　保留金额无效。");
        if (a.cashContracts.stream().anyMatch(c -> c[1].equals(code))) return new Reply(fid, -1, "　　该产品已登记。");
        String no = String.valueOf(++serial);
        a.cashContracts.add(new String[] { no, code, keep.toPlainString(), "0", "0.00", day });
        return new Reply(fid).table(1).row("1208", "　　" + p[0] + "登记成功，合约号" + no + "。");
    }

    /** 12304 修改 contract 1042: 1026 state, 1737 the cash kept (when given); 12306 解约: ends it once its shares are redeemed. */
    private Reply cashChange(int fid, Map<String, String> q, Account a) {
        String[] c = cashContract(a, q.getOrDefault("1042", ""));
        if (c == null) return new Reply(fid, -1, "　　无此合约。");
        if (fid == 12306) {
            if (new BigDecimal(c[4]).signum() > 0) return new Reply(fid, -1, "　　产品份额未赎回，不能解约。");
            a.cashContracts.remove(c);
            return new Reply(fid).table(1).row("1208", "　　合约" + c[0] + "已解约。");
        }
        BigDecimal keep = amount(q.getOrDefault("1737", ""));
        c[3] = "1".equals(q.get("1026")) ? "1" : "0";
        if (keep != null) c[2] = keep.toPlainString();
        return new Reply(fid).table(1).row("1208", "　　合约" + c[0] + "已修改。");
    }

    /** 12492: redeems 1092 shares of product 1090 into cash at once (one yuan a share); 1583 0 巨额赎回 / 1 顺延; cancellable on the day. */
    private Reply cashRedeem(int fid, Map<String, String> q, Account a) {
        String[] c = a.cashContracts.stream().filter(x -> x[1].equals(q.get("1090"))).findFirst().orElse(null);
        BigDecimal n = amount(q.getOrDefault("1092", ""));
        if (c == null) return new Reply(fid, -1, "　　该产品未登记。");
        if (n == null || n.signum() <= 0 || n.compareTo(new BigDecimal(c[4])) > 0) return new Reply(fid, -1, "　　赎回份额无效或超出可赎份额。");
        c[4] = new BigDecimal(c[4]).subtract(n).toPlainString();
        a.cash = a.cash.add(n);
        a.cashRedeems.add(new String[] { String.valueOf(++serial), c[1], n.toPlainString(), "已报", day, String.format("%tT", LocalTime.now()), "1".equals(q.get("1583")) ? "巨额顺延" : "巨额赎回" });
        return new Reply(fid).table(1).row("1208", "　　赎回成功，" + n.toPlainString() + "元已转入资金帐户。");
    }

    /** 12520: today's cash product redemptions still cancellable: 1038/1039 when, 1090/1091 product, 1111 shares, 1027 巨额 option, 1800. */
    private Reply cashRedeems(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] x : a.cashRedeems) if (x[3].equals("已报") && x[4].equals(day)) rows.add(0, x);
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] x : page) {
            r.row("1042", x[0], "1038", x[4], "1039", x[5], "1090", x[1], "1091", cashProducts.get(x[1])[0], "1111", x[2], "1027", x[6], "1043", x[3], "1800", x[0]);
        }
        return r;
    }

    /** 12008: cancels redemption 1800: the shares go back to the contract (still open) and the cash back out. */
    private Reply cancelCashRedeem(int fid, Map<String, String> q, Account a) {
        for (String[] x : a.cashRedeems) {
            if (!x[0].equals(q.get("1800")) || !x[3].equals("已报")) continue;
            String[] c = a.cashContracts.stream().filter(k -> k[1].equals(x[1])).findFirst().orElse(null);
            if (c == null) return new Reply(fid, -1, "　　合约已解约，不能撤单。");
            BigDecimal n = new BigDecimal(x[2]);
            if (a.cash.compareTo(n) < 0) return new Reply(fid, -1, "　　可用资金不足，不能撤单。");
            x[3] = "已撤";
            c[4] = new BigDecimal(c[4]).add(n).toPlainString();
            a.cash = a.cash.subtract(n);
            return new Reply(fid).table(1).row("1208", "　　赎回委托" + x[0] + "已撤单。");
        }
        return new Reply(fid, -1, "　　无此赎回委托。");
    }

    /** 12076: the risk test's questions ("question" lines): 1360 text, 1381 option count, option i's text 1361+i and score 1371+i. */
    private Reply riskQuestions(int fid) {
        Reply r = new Reply(fid).put("1289", questions.size()).table(questions.size());
        for (String[] w : questions) {
            List<Object> row = new ArrayList<>(Arrays.asList("1360", w[0], "1381", w.length - 1));
            for (int i = 1; i < w.length; i++) {
                String[] o = w[i].split(":");
                row.addAll(Arrays.asList(String.valueOf(1360 + i), o[0], String.valueOf(1370 + i), o[1]));
            }
            r.row(row.toArray());
        }
        return r;
    }

    /** 12078: the risk levels ("level" lines): 1322 level, 1336 name, 1354..1355 the score range. */
    private Reply riskLevels(int fid) {
        Reply r = new Reply(fid).table(levels.size());
        for (String[] v : levels) r.row("1322", v[1], "1336", v[2], "1354", v[3], "1355", v[4]);
        return r;
    }

    /**
     * 12068: scores the answers of 1333 ("count,A(s);B(s);…,score,…": the letters chosen, scored from the questions, not the
     * client's sums) and sets the account's level by the ranges; a test broken off before the last question gets the lowest level.
     */
    private Reply riskAnswers(int fid, Map<String, String> q, Account a) {
        String[] parts = q.getOrDefault("1333", "").split(",", -1), answers = parts.length > 1 ? parts[1].split(";") : new String[0];
        int score = 0, n = 0;
        for (String x : answers) {
            if (x.isEmpty() || n >= questions.size()) continue;
            int option = x.charAt(0) - 'A' + 1;
            String[] w = questions.get(n++);
            if (option < 1 || option >= w.length) return new Reply(fid, -1, "　　第" + n + "题的答案无效。");
            score += Integer.parseInt(w[option].split(":")[1]);
        }
        if (n == 0) return new Reply(fid, -1, "　　未做任何题目，无法提交。");
        String[] level = levels.get(0);
        for (String[] v : levels) if (n == questions.size() && score >= Integer.parseInt(v[3]) && score <= Integer.parseInt(v[4])) level = v;
        a.risk = level[1];
        return new Reply(fid).table(1).row("1208", "　　风险测评已提交，得分" + score + "，您的风险承受能力类型为：" + level[2] + "。", "1322", level[1], "1336", level[2]);
    }

    private static final String[] NEEQ_TYPES = { "限价买入", "限价卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出", "互报成交确认买入", "互报成交确认卖出" };

    /** 11110 / 12124 for a NEEQ code: what 1026 (0/66/48 buy, 1/67/49 sell) may trade: the 1000-share lots the cash buys at 1041, or the holding less open sells. */
    private Reply neeqMost(int fid, Map<String, String> q, Account a, QuoteServer.Inst i) {
        BigDecimal p = amount(q.getOrDefault("1041", ""));
        long most = List.of("1", "67", "49").contains(q.getOrDefault("1026", "")) ? sellable(a, i.code)
                : p == null || p.signum() <= 0 ? 0 : a.cash.divideToIntegralValue(p).longValue() / 1000 * 1000;
        return new Reply(fid).table(1).row("1061", most, "1462", most, "1078", a.cash.toPlainString(), "1019", holder(a, i.code)[1]);
    }

    /** 11116 for a NEEQ code, in 1000-share lots: 限价 (1026 0/1) books as any order; 定价 (66/67) posts a declaration (83/84) under the contract number, its cash or shares held. */
    private Reply neeqOrder(int fid, Map<String, String> q, Account a, QuoteServer.Inst i) {
        String type = q.getOrDefault("1026", "");
        long qty = number(q.get("1040"), 0);
        if (qty <= 0 || qty % 1000 != 0) return new Reply(fid, -1, "　　三板委托数量须为1000股的整数倍。");
        if (type.equals("0") || type.equals("1")) return order(fid, q, a);
        if (!type.equals("66") && !type.equals("67")) return new Reply(fid, -1, "　　暂不支持此买卖类别。");
        BigDecimal p = amount(q.getOrDefault("1041", ""));
        if (p == null || p.signum() <= 0) return new Reply(fid, -1, "　　委托价格不正确。");
        boolean sell = type.equals("67");
        BigDecimal cost = p.multiply(BigDecimal.valueOf(qty));
        if (!sell && a.cash.compareTo(cost) < 0) return new Reply(fid, -1, "　　可用资金不足。");
        if (sell && sellable(a, i.code) < qty) return new Reply(fid, -1, "　　可卖股份不足。");
        String no = String.valueOf(++serial);
        a.orders.add(new String[] { no, day, String.format("%tT", LocalTime.now()), i.code, sell ? "1" : "0", p.toPlainString(), String.valueOf(qty), "0", "0" });
        if (!sell) a.cash = a.cash.subtract(cost);
        declarations.add(new String[] { i.code, sell ? "84" : "83", p.toPlainString(), String.valueOf(qty), no, "-", holder(a, i.code)[1] });
        return new Reply(fid).table(1).row("1042", no);
    }

    /** A margin account's credit left: 授信额度 less the financing debt and the short positions at their sale prices. */
    private static BigDecimal creditLeft(Account a) {
        BigDecimal left = a.limit.subtract(a.debt);
        for (String[] s : a.shorts) left = left.subtract(new BigDecimal(s[2]).multiply(new BigDecimal(s[1])));
        return left;
    }

    /** Short position rows {code, qty, price, date}: the shares of a stock still owed. */
    private static long owed(Account a, String code) {
        long n = 0;
        for (String[] s : a.shorts) if (s[0].equals(code)) n += Long.parseLong(s[1]);
        return n;
    }

    private static long lots(BigDecimal money, BigDecimal p) {
        return p == null || p.signum() <= 0 || money.signum() <= 0 ? 0 : money.divideToIntegralValue(p).longValue() / 100 * 100;
    }

    /** Lendable shares of a stock (券源, "lend" lines {qty, ratio}). */
    private long lendable(String code) { return lends.containsKey(code) ? Long.parseLong(lends.get(code)[0]) : 0; }

    /** Adds qty shares (cost paid for a buy) to the holding of a stock, or takes -qty away. */
    private static void move(Account a, String code, long qty, BigDecimal cost) {
        String[] s = holding(a, code);
        long had = s == null ? 0 : Long.parseLong(s[1]), now = had + qty;
        if (s == null) a.holdings.add(s = new String[] { code, "0", "0" });
        if (qty > 0) s[2] = new BigDecimal(s[2]).multiply(BigDecimal.valueOf(had)).add(cost).divide(BigDecimal.valueOf(now), 3, java.math.RoundingMode.HALF_UP).toPlainString();
        s[1] = String.valueOf(now);
        if (now == 0) a.holdings.remove(s);
    }

    /** Repays money debt: the oldest financing contracts (loan rows {contract, date, code, qty, amount, owed}) first. */
    private void repayDebt(Account a, BigDecimal amount, String business, String code, long qty) {
        a.debt = a.debt.subtract(amount);
        a.debtMoves.add(new String[] { day, String.format("%tT", LocalTime.now()), business, amount.negate().toPlainString(), a.debt.toPlainString(), code, String.valueOf(qty) });
        for (String[] l : a.loans) {
            BigDecimal owed = new BigDecimal(l[5]), part = owed.min(amount);
            l[5] = owed.subtract(part).toPlainString();
            amount = amount.subtract(part);
        }
    }

    /** Returns qty owed shares of a stock to the lender (oldest short first); the 券源 grows again. */
    private void repay(Account a, String code, long shares) {
        lends.computeIfPresent(code, (k, l) -> new String[] { String.valueOf(Long.parseLong(l[0]) + shares), l[1] });
        long qty = shares;
        for (String[] s : a.shorts) {
            if (!s[0].equals(code) || qty == 0) continue;
            long n = Math.min(qty, Long.parseLong(s[1]));
            qty -= n;
            s[1] = String.valueOf(Long.parseLong(s[1]) - n);
        }
    }

    /**
     * 12124 1026 1-6 of a margin account: 融资买入 the lots the credit left buys at 1041 (1462); 融券卖出 those of the 券源 the
     * credit covers; 卖券还款 the sellable shares and the debt (1463); 买券还券 the lots the short proceeds and cash buy and the
     * shares owed (1463); 直接还款 the cash (1462) and the debt (1568); 直接还券 the sellable shares (1462) and those owed (1463).
     */
    private Reply creditMost(int fid, Map<String, String> q, Account a) {
        QuoteServer.Inst i = stock(q.getOrDefault("1036", ""));
        String code = i == null ? "" : i.code;
        BigDecimal p = amount(q.getOrDefault("1041", ""));
        Reply r = new Reply(fid).table(1);
        switch (q.getOrDefault("1026", "")) {
            case "1": return r.row("1462", lots(creditLeft(a), p));
            case "2": return r.row("1462", Math.min(lendable(code), lots(creditLeft(a), p)));
            case "3": return r.row("1462", sellable(a, code), "1463", a.debt.toPlainString());
            case "4": return r.row("1462", lots(a.shortCash.add(a.cash), p), "1463", owed(a, code));
            case "5": return r.row("1462", a.cash.toPlainString(), "1568", a.debt.toPlainString());
            case "6": return r.row("1462", sellable(a, code), "1463", owed(a, code));
            default: return new Reply(fid, -1, "　　暂不支持此业务。");
        }
    }

    /**
     * 12134 1026 0/1: an ordinary (collateral) buy or sell as 11116. 12026 a credit order: 1 融资买入 (paid by new debt within
     * the credit left), 2 融券卖出 (borrowed shares, priced not below the last price), 3 卖券还款 (the proceeds repay the debt
     * first), 4 买券还券 (paid from the short proceeds, then cash; the shares go back), 5 直接还款 (cash 1041 repays the
     * debt), 6 直接还券 (1040 held shares go back). 1-4 fill at once at or through the last price, else stay open.
     */
    private Reply creditOrder(int fid, Map<String, String> q, Account a) {
        if (fid == 12134) return order(fid, q, a);
        String biz = q.getOrDefault("1026", "");
        QuoteServer.Inst i = stock(q.getOrDefault("1036", ""));
        BigDecimal p = amount(q.getOrDefault("1041", ""));
        long qty = number(q.get("1040"), 0);
        if (biz.equals("5")) {
            if (p == null || p.signum() <= 0) return new Reply(fid, -1, "　　还款金额须大于零。");
            if (p.compareTo(a.cash) > 0) return new Reply(fid, -1, "　　可用资金不足。");
            p = p.min(a.debt);
            a.cash = a.cash.subtract(p);
            repayDebt(a, p, "直接还款", "", 0);
            return new Reply(fid).table(1).row("1042", ++serial);
        }
        if (i == null || i.type() == 0) return new Reply(fid, -1, "　　证券代码不存在。");
        if (biz.equals("6")) {
            if (qty <= 0 || qty > owed(a, i.code)) return new Reply(fid, -1, "　　还券数量超出应还数量。");
            if (qty > sellable(a, i.code)) return new Reply(fid, -1, "　　可用股份不足。");
            move(a, i.code, -qty, null);
            repay(a, i.code, qty);
            a.debtMoves.add(new String[] { day, String.format("%tT", LocalTime.now()), "直接还券", "0.00", a.debt.toPlainString(), i.code, String.valueOf(qty) });
            return new Reply(fid).table(1).row("1042", ++serial);
        }
        long at = p == null ? 0 : p.movePointRight(i.decimals).longValue(), last = i.ticks.isEmpty() ? i.prev() : i.last();
        if (qty <= 0 || qty % 100 != 0 && !biz.equals("3")) return new Reply(fid, -1, "　　委托数量须为100股的整数倍。");
        if (at <= 0 || QuoteServer.limit(i, 1) > 0 && (at > QuoteServer.limit(i, 1) || at < QuoteServer.limit(i, -1)))
            return new Reply(fid, -1, "　　委托价格超出涨跌停价格范围。");
        BigDecimal cost = p.multiply(BigDecimal.valueOf(qty));
        switch (biz) {
            case "1": if (cost.compareTo(creditLeft(a)) > 0) return new Reply(fid, -1, "　　融资可用额度不足。"); break;
            case "2":
                if (at < last) return new Reply(fid, -1, "　　融券卖出价格不能低于最新成交价。");
                if (qty > lendable(i.code)) return new Reply(fid, -1, "　　融券券源不足。");
                if (cost.compareTo(creditLeft(a)) > 0) return new Reply(fid, -1, "　　融券可用额度不足。");
                break;
            case "3": if (qty > sellable(a, i.code)) return new Reply(fid, -1, "　　可卖股份不足。"); break;
            case "4":
                if (qty > owed(a, i.code)) return new Reply(fid, -1, "　　买券数量超出应还数量。");
                if (cost.compareTo(a.shortCash.add(a.cash)) > 0) return new Reply(fid, -1, "　　可用资金不足。");
                break;
            default: return new Reply(fid, -1, "　　暂不支持此买卖类别。");
        }
        String no = String.valueOf(++serial), time = String.format("%tT", LocalTime.now());
        String[] o = { no, day, time, i.code, "c" + biz, p.toPlainString(), String.valueOf(qty), "0", "0" };
        a.orders.add(o);
        if (biz.equals("1") || biz.equals("4") ? at < last : at > last) return new Reply(fid).table(1).row("1042", no);
        o[7] = o[6];
        a.deals.add(new String[] { day, time, i.code, o[4], o[5], o[6], no });
        switch (biz) {
            case "1":
                a.loans.add(new String[] { no, day, i.code, o[6], cost.toPlainString(), cost.toPlainString() });
                a.debt = a.debt.add(cost);
                a.debtMoves.add(new String[] { day, time, "融资买入", cost.toPlainString(), a.debt.toPlainString(), i.code, o[6] });
                move(a, i.code, qty, cost);
                break;
            case "2":
                a.shorts.add(new String[] { i.code, o[6], o[5], day });
                a.shortCash = a.shortCash.add(cost);
                lends.computeIfPresent(i.code, (k, l) -> new String[] { String.valueOf(Long.parseLong(l[0]) - qty), l[1] });
                a.debtMoves.add(new String[] { day, time, "融券卖出", "0.00", a.debt.toPlainString(), i.code, o[6] });
                break;
            case "3":
                BigDecimal back = cost.min(a.debt);
                move(a, i.code, -qty, null);
                repayDebt(a, back, "卖券还款", i.code, qty);
                a.cash = a.cash.add(cost.subtract(back));
                break;
            default:
                BigDecimal own = cost.min(a.shortCash);
                a.shortCash = a.shortCash.subtract(own);
                a.cash = a.cash.subtract(cost.subtract(own));
                repay(a, i.code, qty);
                a.debtMoves.add(new String[] { day, time, "买券还券", "0.00", a.debt.toPlainString(), i.code, o[6] });
        }
        return new Reply(fid).table(1).row("1042", no);
    }

    /** 12134 / 12026 with the money a filled order or a repayment moved logged for 资金流水 (rows {date, time, business, amount, balance, code, price, qty}). */
    private Reply cashLogged(int fid, Map<String, String> q, Account a) {
        BigDecimal before = a.cash;
        int deals = a.deals.size();
        Reply r = creditOrder(fid, q, a);
        String biz = q.getOrDefault("1026", ""), code = q.getOrDefault("1036", "");
        if (a.deals.size() > deals || fid == 12026 && biz.equals("5") && a.cash.compareTo(before) != 0) {
            String[] t = a.deals.size() > deals ? a.deals.get(deals) : new String[] { day, String.format("%tT", LocalTime.now()), "", "", "", "" };
            a.cashMoves.add(new String[] { t[0], t[1], fid == 12134 ? "证券" + business(biz) : biz.equals("5") ? "直接还款" : business("c" + biz),
                    a.cash.subtract(before).setScale(2).toPlainString(), a.cash.toPlainString(), code, t[4], t[5] });
        }
        return r;
    }

    /** 12148 资金流水: the logged money movements dated 1022..1023, newest first. */
    private Reply cashMoves(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] m : a.cashMoves) if (inRange(m[0], q)) rows.add(0, m);
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] m : page) {
            QuoteServer.Inst i = m[5].isEmpty() ? null : stock(m[5]);
            r.row("1045", m[0], "1046", m[1], "1083", m[2], "1311", "人民币", "1080", m[3], "1077", m[4], "1036", m[5], "1037", i == null ? "" : i.name,
                    "1048", m[6], "1047", m[7], "1049", m[6].isEmpty() ? "" : new BigDecimal(m[6]).multiply(new BigDecimal(m[7])).setScale(2).toPlainString());
        }
        return r;
    }

    /** 12136: cancels what is open of credit order 1042 (nothing was frozen); ordinary orders as 11114. */
    private Reply creditCancel(int fid, Map<String, String> q, Account a) {
        for (String[] o : a.orders) {
            if (!o[0].equals(q.get("1042")) || !o[4].startsWith("c")) continue;
            long n = open(o);
            if (n <= 0) return new Reply(fid, -1, "　　该委托已成交或已撤单，不能撤单。");
            o[8] = String.valueOf(Long.parseLong(o[8]) + n);
            return new Reply(fid).table(1).row("1208", "合同号" + o[0] + "已撤单，撤单数量" + n + "。");
        }
        return cancel(fid, q, a);
    }

    private static String business(String side) {
        return new String[] { "买入", "卖出", "融资买入", "融券卖出", "卖券还款", "买券还券", "认购", "申购", "赎回" }[List.of("0", "1", "c1", "c2", "c3", "c4", "5", "10", "11").indexOf(side)];
    }

    /** 买卖标志 of an order or deal: "0" buys (买入, 融资买入, 买券还券), "1" sells. */
    private static String side(String side) { return List.of("0", "c1", "c4").contains(side) ? "0" : "1"; }

    private static String exchange(String code) { return code.startsWith("SH") ? "上海A股" : "深圳A股"; }

    /** 12140 today's open orders (cancellable), 12138 today's orders, 12144 the orders dated 1022..1023; newest first, 1800 the contract. */
    private Reply creditOrders(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] o : a.orders) if (fid == 12144 ? inRange(o[1], q) : o[1].equals(day) && (fid != 12140 || open(o) > 0)) rows.add(0, o);
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] o : page) {
            QuoteServer.Inst i = stock(o[3].substring(2));
            String[] h = holder(a, o[3]);
            long filled = Long.parseLong(o[7]), cancelled = Long.parseLong(o[8]);
            BigDecimal p = new BigDecimal(o[5]);
            r.row("1037", i == null ? "" : i.name, "1036", o[3].substring(2), "1026", side(o[4]), "1027", business(o[4]),
                    "1043", cancelled > 0 ? (filled > 0 ? "部撤" : "已撤") : open(o) == 0 ? "已成" : filled > 0 ? "部成" : "已报",
                    "1040", o[6], "1041", o[5], "1047", filled, "1048", filled > 0 ? o[5] : "0.00", "1054", cancelled, "1038", o[1], "1039", o[2],
                    "1046", filled > 0 ? o[2] : "", "1044", p.multiply(new BigDecimal(o[6])).setScale(2).toPlainString(),
                    "1049", p.multiply(BigDecimal.valueOf(filled)).setScale(2).toPlainString(), "1042", o[0], "1017", a.id, "1028", "0",
                    "1004", exchange(o[3]), "1019", h[1], "1021", h[0], "1214", open(o) > 0 ? "1" : "0", "1800", o[0]);
        }
        return r;
    }

    /** 12142 today's deals, 12146 the deals dated 1022..1023; newest first. */
    private Reply creditDeals(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] t : a.deals) if (fid == 12142 ? t[0].equals(day) : inRange(t[0], q)) rows.add(0, t);
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] t : page) {
            QuoteServer.Inst i = stock(t[2].substring(2));
            r.row("1037", i == null ? "" : i.name, "1036", t[2].substring(2), "1026", side(t[3]), "1027", business(t[3]), "1048", t[4], "1047", t[5], "1054", "0",
                    "1049", new BigDecimal(t[4]).multiply(new BigDecimal(t[5])).setScale(2).toPlainString(), "1039", t[1], "1045", t[0], "1046", t[1],
                    "1042", t[6], "1050", "C" + t[6], "1040", t[5], "1041", t[4], "1294", "成交", "1017", a.id, "1028", "0",
                    "1003", t[2].substring(0, 2), "1004", exchange(t[2]), "1019", holder(a, t[2])[1]);
        }
        return r;
    }

    /** 12130: the holdings (filtered by 1036 / 1019 when given), valued at the last price; 1800 the code. */
    private Reply creditHoldings(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] s : a.holdings) {
            if (s[0].substring(2).startsWith(q.getOrDefault("1036", "")) && holder(a, s[0])[1].startsWith(q.getOrDefault("1019", ""))) rows.add(s);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] s : page) {
            QuoteServer.Inst i = stock(s[0].substring(2));
            BigDecimal qty = new BigDecimal(s[1]), last = BigDecimal.valueOf(i.last(), i.decimals), cost = new BigDecimal(s[2]);
            String[] h = holder(a, s[0]);
            r.row("1028", "0", "1021", h[0], "1004", exchange(s[0]), "1019", h[1], "1036", s[0].substring(2), "1037", i.name, "1132", s[1], "1060", s[1],
                    "1061", sellable(a, s[0]), "1559", "0", "1062", cost.setScale(3, java.math.RoundingMode.HALF_UP).toPlainString(),
                    "1064", last.subtract(cost).multiply(qty).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(), "1231", "0.00",
                    "1065", last.multiply(qty).setScale(2).toPlainString(), "1181", last.toPlainString(), "1560", "", "1800", s[0].substring(2));
        }
        return r;
    }

    /** Market value of the holdings (担保证券市值) and of the shares owed (应付融券市值) at the last prices; their floating P/L. */
    private BigDecimal[] values(Account a) {
        BigDecimal held = BigDecimal.ZERO, owed = BigDecimal.ZERO, pl = BigDecimal.ZERO;
        for (String[] s : a.holdings) {
            QuoteServer.Inst i = stock(s[0].substring(2));
            BigDecimal v = BigDecimal.valueOf(i.last(), i.decimals).multiply(new BigDecimal(s[1]));
            held = held.add(v);
            pl = pl.add(v.subtract(new BigDecimal(s[2]).multiply(new BigDecimal(s[1]))));
        }
        for (String[] s : a.shorts) {
            QuoteServer.Inst i = stock(s[0].substring(2));
            owed = owed.add(BigDecimal.valueOf(i.last(), i.decimals).multiply(new BigDecimal(s[1])));
        }
        return new BigDecimal[] { held.setScale(2, java.math.RoundingMode.HALF_UP), owed.setScale(2, java.math.RoundingMode.HALF_UP), pl.setScale(2, java.math.RoundingMode.HALF_UP) };
    }

    /** 12132: the money (资金余额, 可用, 融券卖出资金 and its usable part, floating P/L of the holdings). */
    private Reply creditFunds(int fid, Map<String, String> q, Account a) {
        return new Reply(fid).table(1).row("1077", a.cash.toPlainString(), "1078", a.cash.toPlainString(), "1471", a.shortCash.toPlainString(),
                "1490", a.shortCash.toPlainString(), "1064", values(a)[2].toPlainString(), "1017", a.id, "1028", q.getOrDefault("1028", "0"), "1415", "1");
    }

    /** 12122 资产负债: assets (cash, short proceeds, holdings), debts (financing, shares owed at market), 维持担保比例, credit line and what is left. */
    private Reply creditAssets(int fid, Account a) {
        BigDecimal[] v = values(a);
        BigDecimal assets = a.cash.add(a.shortCash).add(v[0]), debts = a.debt.add(v[1]), left = creditLeft(a);
        String ratio = debts.signum() == 0 ? "--" : assets.multiply(BigDecimal.valueOf(100)).divide(debts, 2, java.math.RoundingMode.HALF_UP) + "%";
        return new Reply(fid).put("1289", 1).table(1).row("1028", "0", "1017", a.id, "1496", ratio, "1087", assets.toPlainString(), "1497", debts.toPlainString(),
                "1077", a.cash.toPlainString(), "1078", a.cash.toPlainString(), "1479", "0.00", "1492", a.shortCash.toPlainString(), "1491", "0.00",
                "1480", v[0].toPlainString(), "1498", a.debt.toPlainString(), "1499", "0.00", "1500", a.debt.toPlainString(), "1501", v[1].toPlainString(),
                "1502", "0.00", "1503", v[1].toPlainString(), "1079", a.cash.toPlainString(), "1504", "0.00", "1505", a.limit.toPlainString(),
                "1506", left.toPlainString(), "1475", a.limit.toPlainString(), "1476", left.toPlainString(), "1485", a.limit.toPlainString(),
                "1486", left.toPlainString(), "1467", v[2].toPlainString());
    }

    /** 12028 融券情况: the short positions (1036 filter), valued at the last price; 1800 the code. */
    private Reply creditShorts(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] s : a.shorts) if (!s[1].equals("0") && s[0].substring(2).startsWith(q.getOrDefault("1036", ""))) rows.add(s);
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] s : page) {
            QuoteServer.Inst i = stock(s[0].substring(2));
            BigDecimal qty = new BigDecimal(s[1]), last = BigDecimal.valueOf(i.last(), i.decimals), sold = new BigDecimal(s[2]).multiply(qty);
            r.row("1037", i.name, "1036", s[0].substring(2), "1218", s[3], "1181", last.toPlainString(), "1065", last.multiply(qty).setScale(2).toPlainString(),
                    "1466", sold.setScale(2).toPlainString(), "1064", sold.subtract(last.multiply(qty)).setScale(2).toPlainString(), "1468", s[1], "1469", s[1],
                    "1470", "0", "1471", a.shortCash.toPlainString(), "1019", holder(a, s[0])[1], "1017", a.id, "1028", "0", "1004", exchange(s[0]), "1800", s[0].substring(2));
        }
        return r;
    }

    /**
     * 12154 融券券源, 12252 / 12254 融资 / 融券标的, 12152 担保品证券: the "lend" securities (1036 filter) with their 券源 and 折算率;
     * the most financing is the credit line (the account's: what is left), the most short sale the 券源 at the last price (the account's: within what is left).
     */
    private Reply securities(int fid, Map<String, String> q, Account a) {
        List<String> rows = new ArrayList<>();
        for (String code : lends.keySet()) if (code.substring(2).startsWith(q.getOrDefault("1036", ""))) rows.add(code);
        List<String> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String code : page) {
            String[] l = lends.get(code);
            QuoteServer.Inst i = stock(code.substring(2));
            BigDecimal lendValue = BigDecimal.valueOf(i.last(), i.decimals).multiply(new BigDecimal(l[0])).setScale(2, java.math.RoundingMode.HALF_UP);
            r.row("1664", a.limit.toPlainString(), "1665", creditLeft(a).toPlainString(), "1662", lendValue.toPlainString(), "1663", lendValue.min(creditLeft(a)).toPlainString(), "1273", "",
                    "1036", code.substring(2), "1037", i.name, "1004", exchange(code), "1464", l[0], "1567", l[1], "1477", "0.50",
                    "1487", "0.50", "1494", "是", "1495", "是", "1666", "正常", "1667", "正常", "1668", "正常", "1669", "正常", "1021", code.startsWith("SH") ? "3" : "2", "1800", code.substring(2));
        }
        return r;
    }

    /** 12126 融资情况: the financing contracts still owed; 12322 历史融资: all of them (1036 filter). */
    private Reply loans(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] l : a.loans) {
            if ((fid == 12322 || new BigDecimal(l[5]).signum() > 0) && l[2].substring(2).startsWith(q.getOrDefault("1036", ""))) rows.add(0, l);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] l : page) {
            QuoteServer.Inst i = stock(l[2].substring(2));
            BigDecimal value = BigDecimal.valueOf(i.last(), i.decimals).multiply(new BigDecimal(l[3]));
            r.row("1037", i.name, "1036", l[2].substring(2), "1218", l[1], "1038", l[1], "1017", a.id, "1028", "0", "1042", l[0], "1004", exchange(l[2]),
                    "1040", l[3], "1509", l[3], "1510", l[3], "1511", l[4], "1512", l[5], "1513", "0.00", "1514", "0", "1478", "0.00",
                    "1064", value.subtract(new BigDecimal(l[4])).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(), "1800", l[0]);
        }
        return r;
    }

    /** 12324 历史融券: the short sales (1036 filter), with the shares still owed. */
    private Reply shortHistory(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] s : a.shorts) if (s[0].substring(2).startsWith(q.getOrDefault("1036", ""))) rows.add(0, s);
        Reply r = new Reply(fid).put("1289", rows.size()).table(rows.size());
        for (String[] s : rows) {
            r.row("1038", s[3], "1036", s[0].substring(2), "1037", stock(s[0].substring(2)).name, "1048", s[2], "1468", s[1],
                    "1466", new BigDecimal(s[2]).multiply(new BigDecimal(s[1])).setScale(2).toPlainString(), "1800", s[0].substring(2));
        }
        return r;
    }

    /** 12320 负债变动流水: the debt movements dated 1022..1023 (money: signed amount and the debt after; shares: the quantity). */
    private Reply debtMoves(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] m : a.debtMoves) if (inRange(m[0], q)) rows.add(0, m);
        Reply r = new Reply(fid).put("1289", rows.size()).table(rows.size());
        for (String[] m : rows) {
            r.row("1045", m[0], "1046", m[1], "1083", m[2], "1080", m[3], "1512", m[4], "1036", m[5].isEmpty() ? "" : m[5].substring(2), "1047", m[6]);
        }
        return r;
    }

    /** 12156: 担保品划转 verification of the client's ordinary account (1016 and its trading password 1030, same branch). */
    private Reply partner(int fid, Map<String, String> q, Account a) {
        Account n = accounts.get(q.getOrDefault("1016", ""));
        if (n == null || n.margin() || !n.branch.equals(a.branch) || !n.password.equals(q.get("1030"))) return new Reply(fid, -1, "　　普通资金帐号或交易密码错误。");
        a.partner = n;
        return new Reply(fid).table(1).row("1208", "验证通过。");
    }

    /** 12124 1026 7 / 8: the shares of 1036 that may move into the credit account (the ordinary account's sellable ones) / out of it. */
    private Reply pledgeable(int fid, Map<String, String> q, Account a) {
        QuoteServer.Inst i = stock(q.getOrDefault("1036", ""));
        if (a.partner == null) return new Reply(fid, -1, "　　请先验证普通资金帐号。");
        return new Reply(fid).table(1).row("1462", i == null ? 0 : sellable(q.get("1026").equals("7") ? a.partner : a, i.code));
    }

    /** 12150: moves 1040 shares of 1036 as collateral, 1026 1 from the ordinary account into the credit account, 2 back; the cost goes along. */
    private Reply pledge(int fid, Map<String, String> q, Account a) {
        QuoteServer.Inst i = stock(q.getOrDefault("1036", ""));
        boolean in = "1".equals(q.get("1026"));
        Account from = in ? a.partner : a, to = in ? a : a.partner;
        long qty = number(q.get("1040"), 0);
        if (a.partner == null) return new Reply(fid, -1, "　　请先验证普通资金帐号。");
        if (i == null) return new Reply(fid, -1, "　　证券代码不存在。");
        if (qty <= 0 || qty > sellable(from, i.code)) return new Reply(fid, -1, "　　可转数量不足。");
        if (!in && qty > sellable(a, i.code) - owed(a, i.code)) return new Reply(fid, -1, "　　转出后担保不足。");
        BigDecimal cost = new BigDecimal(holding(from, i.code)[2]).multiply(BigDecimal.valueOf(qty));
        move(from, i.code, -qty, null);
        move(to, i.code, qty, cost);
        String no = String.valueOf(++serial);
        a.pledges.add(new String[] { no, day, String.format("%tT", LocalTime.now()), i.code, in ? "担保品转入" : "担保品转出", String.valueOf(qty) });
        return new Reply(fid).table(1).row("1042", no);
    }

    /** 12180: today's collateral moves (done at once, so none can be cancelled: 1214 "1" asks for those only). */
    private Reply pledges(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] m : a.pledges) if (m[1].equals(day) && !"1".equals(q.get("1214"))) rows.add(0, m);
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] m : page) {
            String[] h = holder(a, m[3]);
            r.row("1036", m[3].substring(2), "1037", stock(m[3].substring(2)).name, "1042", m[0], "1083", m[4], "1040", m[5], "1047", m[5], "1043", "已成",
                    "1021", h[0], "1004", exchange(m[3]), "1019", h[1], "1405", m[4].endsWith("入") ? a.partner.id : a.id, "1406", m[4].endsWith("入") ? a.id : a.partner.id, "1800", m[0]);
        }
        return r;
    }

    /** 12518: the NEEQ declarations of 1036 (1026 "89" the buys, "90" the sells, none all); 1026 the type, 1027 its name. */
    private Reply declarations(int fid, Map<String, String> q) {
        String side = q.getOrDefault("1026", "");
        List<String[]> rows = new ArrayList<>();
        for (String[] k : declarations) {
            if (k[0].substring(2).equals(q.get("1036")) && (side.isEmpty() || Integer.parseInt(k[1]) % 2 == number(side, 0) % 2)) rows.add(k);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] k : page) {
            r.row("1036", k[0].substring(2), "1037", stock(k[0].substring(2)).name, "1026", k[1], "1027", NEEQ_TYPES[Integer.parseInt(k[1]) - 81], "1041", k[2],
                    "1040", k[3], "1347", k[4], "1059", k[5]);
        }
        return r;
    }

    /**
     * 12526: 成交确认 (1026 85 buy / 86 sell) takes the other side's declaration 1347 at its price, 互报 (87/88) its 互报 declaration
     * from seat 1059 and holder 2324; the deal settles at once and the declaration shrinks.
     */
    private Reply confirm(int fid, Map<String, String> q, Account a) {
        int type = number(q.get("1026"), 0);
        String[] k = null;
        for (String[] d : declarations) if (d[4].equals(q.get("1347")) && d[0].substring(2).equals(q.get("1036"))) k = d;
        if (k == null || Integer.parseInt(k[1]) % 2 == type % 2 || Integer.parseInt(k[1]) > 86 != type > 86) return new Reply(fid, -1, "　　成交约定号不存在。");
        for (String[] h : a.holders) if (h[1].equals(k[6])) return new Reply(fid, -1, "　　不能与本人的申报成交。");
        if (type > 86 && !(k[5].equals(q.get("1059")) && k[6].equals(q.get("2324")))) return new Reply(fid, -1, "　　对方席位或股东帐号与申报不符。");
        BigDecimal p = amount(q.getOrDefault("1041", ""));
        long qty = number(q.get("1040"), 0);
        if (p == null || p.compareTo(new BigDecimal(k[2])) != 0) return new Reply(fid, -1, "　　委托价格须为申报价格" + k[2] + "。");
        if (qty <= 0 || qty % 1000 != 0 || qty > Long.parseLong(k[3])) return new Reply(fid, -1, "　　委托数量须为1000股的整数倍，且不超过申报数量" + k[3] + "。");
        boolean sell = type % 2 == 0;
        if (!sell && a.cash.compareTo(p.multiply(BigDecimal.valueOf(qty))) < 0) return new Reply(fid, -1, "　　可用资金不足。");
        if (sell && sellable(a, k[0]) < qty) return new Reply(fid, -1, "　　可卖股份不足。");
        k[3] = String.valueOf(Long.parseLong(k[3]) - qty);
        if (k[3].equals("0")) declarations.remove(k);
        return new Reply(fid).table(1).row("1042", settle(a, k[0], sell, p, qty));
    }

    /** An order of the account filled at once at p: its deal, and the cash and the holding moved; returns the contract number. */
    private String settle(Account a, String code, boolean sell, BigDecimal p, long qty) {
        String no = String.valueOf(++serial), time = String.format("%tT", LocalTime.now());
        BigDecimal cost = p.multiply(BigDecimal.valueOf(qty));
        a.orders.add(new String[] { no, day, time, code, sell ? "1" : "0", p.toPlainString(), String.valueOf(qty), String.valueOf(qty), "0" });
        a.deals.add(new String[] { day, time, code, sell ? "1" : "0", p.toPlainString(), String.valueOf(qty), no });
        a.cash = sell ? a.cash.add(cost) : a.cash.subtract(cost);
        String[] s = holding(a, code);
        if (s == null) a.holdings.add(s = new String[] { code, "0", "0" });
        long had = Long.parseLong(s[1]), now = sell ? had - qty : had + qty;
        if (!sell) s[2] = new BigDecimal(s[2]).multiply(BigDecimal.valueOf(had)).add(cost).divide(BigDecimal.valueOf(now), 3, java.math.RoundingMode.HALF_UP).toPlainString();
        s[1] = String.valueOf(now);
        if (now == 0) a.holdings.remove(s);
        return no;
    }

    /** 11110 with 1026 "12" (行权): the warrants 1036 held that may be exercised (1061). */
    private Reply exercisable(int fid, Map<String, String> q, Account a) {
        QuoteServer.Inst i = stock(q.getOrDefault("1036", ""));
        if (i == null || !warrants.containsKey(i.code)) return new Reply(fid, -1, "　　该证券不是权证，不能行权。");
        return new Reply(fid).table(1).row("1061", sellable(a, i.code), "1019", holder(a, i.code)[1]);
    }

    /** 12020: exercises 1040 warrants 1036 at their strike 1041: strike × ratio is paid for each and the underlying shares come in. */
    private Reply exercise(int fid, Map<String, String> q, Account a) {
        QuoteServer.Inst i = stock(q.getOrDefault("1036", ""));
        String[] w = i == null ? null : warrants.get(i.code);
        if (w == null) return new Reply(fid, -1, "　　该证券不是权证，不能行权。");
        BigDecimal p = amount(q.getOrDefault("1041", ""));
        long qty = number(q.get("1040"), 0), shares = qty * Long.parseLong(w[2]);
        if (p == null || p.compareTo(new BigDecimal(w[1])) != 0) return new Reply(fid, -1, "　　行权价格为" + w[1] + "元。");
        if (qty <= 0 || qty > sellable(a, i.code)) return new Reply(fid, -1, "　　可行权数量不足。");
        if (a.cash.compareTo(p.multiply(BigDecimal.valueOf(shares))) < 0) return new Reply(fid, -1, "　　可用资金不足。");
        String[] s = holding(a, i.code);
        s[1] = String.valueOf(Long.parseLong(s[1]) - qty);
        if (s[1].equals("0")) a.holdings.remove(s);
        return new Reply(fid).table(1).row("1042", settle(a, w[0], false, p, shares));
    }

    /** 12332: board 1820's agreement (0 退市整理板, 1 风险警示板), 1819 "1" once the account signed it, and the market types 1021 to choose accounts of. */
    private Reply board(int fid, Map<String, String> q, Account a) {
        String type = q.getOrDefault("1820", "0"), name = type.equals("1") ? "风险警示板" : "退市整理板";
        return new Reply(fid).table(1).row("1208", "《" + name + "风险揭示书》" + name + "股票风险较高，可能终止上市，请审慎参与。", "1819",
                signed.contains(a.id + "/" + type) ? "1" : "0", "1021", q.getOrDefault("1021", ""));
    }

    /** 12334: signs board 1820's agreement (no accounts), or opens the board for the shareholder accounts 1019; a second signing is refused. */
    private Reply sign(int fid, Map<String, String> q, Account a) {
        String type = q.getOrDefault("1820", "0"), name = type.equals("1") ? "风险警示板" : "退市整理板";
        List<String> holders = new ArrayList<>();
        for (String h : q.getOrDefault("1019", "").split(",")) if (!h.isEmpty()) holders.add(h);
        if (holders.isEmpty()) {
            if (!signed.add(a.id + "/" + type)) return new Reply(fid, -1, "　　您已签署" + name + "风险揭示书，无需重复签署。");
            return new Reply(fid).table(1).row("1208", name + "风险揭示书签署成功。");
        }
        for (String h : holders) if (signed.contains(a.id + "/" + type + "/" + h)) return new Reply(fid, -1, "　　股东帐号" + h + "已开通" + name + "，无需重复签署。");
        for (String h : holders) signed.add(a.id + "/" + type + "/" + h);
        return new Reply(fid).table(1).row("1208", "股东帐号" + String.join(",", holders) + "已开通" + name + "。");
    }

    /** The account's signing of contract c {id, product, company, types, name, prompt}: {account, date, time, contract, holders, serial}, or null. */
    private String[] signing(Account a, String[] c) {
        for (String[] s : signings) if (s[0].equals(a.id) && s[3].equals(c[0])) return s;
        return null;
    }

    /** 12382: the electronic contracts to sign (1863 "1" signed, 1021 the account types it is for, 1800 its id). */
    private Reply contracts(int fid, Map<String, String> q, Account a) {
        List<String[]> page = page(contracts, q);
        Reply r = new Reply(fid).put("1289", contracts.size()).table(page.size());
        for (String[] c : page) {
            boolean done = signing(a, c) != null;
            r.row("1862", c[4], "1090", c[1], "1115", c[2], "1021", c[3], "1863", done ? "1" : "0", "1871", "1", "1043", done ? "已签署" : "未签署", "1819", "1",
                    "1864", c[4], "1865", c[5], "1867", "", "1800", c[0]);
        }
        return r;
    }

    /** 12384: signs contract 1800 for the shareholder accounts 1019; a second signing is refused. */
    private Reply signContract(int fid, Map<String, String> q, Account a) {
        for (String[] c : contracts) {
            if (!c[0].equals(q.get("1800"))) continue;
            if (signing(a, c) != null) return new Reply(fid, -1, "　　" + c[4] + "已签署，无需重复签署。");
            String no = String.valueOf(++serial);
            signings.add(new String[] { a.id, day, String.format("%tT", LocalTime.now()), c[0], q.getOrDefault("1019", ""), no });
            return new Reply(fid).table(1).row("1208", c[4] + "签署成功，流水号" + no + "。");
        }
        return new Reply(fid, -1, "　　无此电子合同。");
    }

    /** 12436: each electronic contract's state for the account (1043), the accounts and date of its signing. */
    private Reply contractStates(int fid, Map<String, String> q, Account a) {
        List<String[]> page = page(contracts, q);
        Reply r = new Reply(fid).put("1289", contracts.size()).table(page.size());
        for (String[] c : page) {
            String[] s = signing(a, c);
            r.row("1862", c[4], "1090", c[1], "1043", s == null ? "未签署" : "已签署", "1019", s == null ? "" : s[4], "1038", s == null ? "" : s[1], "1800", c[0]);
        }
        return r;
    }

    /** 12438: the account's contract signings dated 1022..1023 (empty: all), newest first. */
    private Reply signings(int fid, Map<String, String> q, Account a) {
        List<String[]> rows = new ArrayList<>();
        for (String[] s : signings) {
            if (s[0].equals(a.id) && (q.getOrDefault("1022", "").isEmpty() || inRange(s[1], q))) rows.add(0, s);
        }
        List<String[]> page = page(rows, q);
        Reply r = new Reply(fid).put("1289", rows.size()).table(page.size());
        for (String[] s : page) {
            for (String[] c : contracts) if (c[0].equals(s[3])) r.row("1038", s[1], "1039", s[2], "1862", c[4], "1019", s[4], "1042", s[5], "1800", c[0]);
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
