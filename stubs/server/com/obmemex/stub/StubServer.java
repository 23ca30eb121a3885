/*
 * Stand-in for the carrier servers the app calls, which cannot be had here: self-care
 * (/ECOSWebService and the widget's /widgetservice, /ecareapi), notification and common
 * (/ECOSWebService/rs/notification/*, rs/general/bannerurl, rs/apps/versioncheck), prepaid
 * (/PrepaidWebService) and the QR image service (any other GET that has a "data" parameter).
 * All of them share one host: the app's system property obmemex.server points every base URL here,
 * and requests are routed by path. Accounts, bills, usage, offers, prepaid cards and vouchers come
 * from /stubdata.json (StubData); sessions, recharges, call-bar releases, access tokens,
 * notification settings, prepaid balances, used vouchers and CAPTCHA codes live in memory, and
 * every answer is worked out from the request and that state.
 * Use: StubServer.start(port) (0 = any free port) and baseUrl()/stop(), or main(args) with the port.
 */
package com.obmemex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmemex.stub.StubData.Account;
import com.obmemex.stub.StubData.Bill;
import com.obmemex.stub.StubData.Card;
import com.obmemex.stub.StubData.Item;
import com.obmemex.stub.StubData.Offer;
import com.obmemex.stub.StubData.Quota;
import com.obmemex.stub.StubData.Recharge;
import com.obmemex.stub.StubData.Trans;
import com.obmemex.stub.StubData.Voucher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {
	private static final String SID = "JSESSIONID", PREPAID = "PrepaidWebService";
	private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE,
			DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy"), DMY2 = DateTimeFormatter.ofPattern("dd/MM/yy"),
			DMY_HM = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"),
			ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx"),
			DUE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Seven-segment bits (a..g) of each digit, and the rectangle {x, y, w, h} of each segment. */
	private static final int[] DIGITS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
	private static final int[][] SEGMENTS = { { 0, 0, 14, 3 }, { 11, 0, 3, 15 }, { 11, 13, 3, 15 }, { 0, 25, 14, 3 },
			{ 0, 13, 3, 15 }, { 0, 0, 3, 15 }, { 0, 12, 14, 3 } };

	private final StubData data;
	private final Map<String, List<Bill>> hiddenBills = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	private final ZonedDateTime clockBase;
	private final long startNanos = System.nanoTime();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, String> accessTokens = new HashMap<>();
	private final List<Offer> withdrawnOffers = new ArrayList<>();
	private final Set<String> servicesDown = new HashSet<>();
	private final Map<String, Registration> registrations = new HashMap<>();
	private String lastCaptcha;
	private int orderSeq;

	private static final class Session {
		final String id, ctx, msisdn;
		String captcha;

		Session(String id, String ctx, String msisdn) {
			this.id = id;
			this.ctx = ctx;
			this.msisdn = msisdn;
		}
	}

	private static final class Registration {
		final Set<String> mobiles = new LinkedHashSet<>();
		String lang = "E", localAlert = "Y", roamAlert = "Y";
	}

	private StubServer(int port) throws IOException {
		data = StubData.load();
		clockBase = data.clock == null || data.clock.isEmpty() ? null
				: ZonedDateTime.parse(data.clock).withZoneSameInstant(StubData.HK);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static StubServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		return new StubServer(port);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The code that the last CAPTCHA image of this session shows, or null once it has been tried. */
	public synchronized String captchaCodeFor(String sessionId) {
		Session s = sessions.get(sessionId);
		return s == null ? null : s.captcha;
	}

	/** Sets the minimum and latest app versions the version check compares against (for the F/R answers). */
	public synchronized void setAppVersions(String minVersion, String latestVersion) {
		data.app.minVersion = minVersion;
		data.app.latestVersion = latestVersion;
	}

	/** Ends every session, as the carrier's servers do when a session times out. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** The numbers registered for push under this token (empty if the token is not registered). */
	public synchronized Set<String> pushNumbers(String token) {
		Registration reg = registrations.get(token);
		return reg == null ? Set.of() : new LinkedHashSet<>(reg.mobiles);
	}

	/** Takes a boost-up offer off sale, or puts it back, as the carrier may between listing and buying. */
	public synchronized void setOfferWithdrawn(String id, boolean withdrawn) {
		if (withdrawn) {
			data.offers.removeIf(o -> o.id.equals(id) && withdrawnOffers.add(o));
		} else {
			data.offers.addAll(withdrawnOffers);
			withdrawnOffers.clear();
		}
	}

	/** Makes one self-care service (e.g. "rs/usagequota/nextbilldate") answer 503, or answer again. */
	public synchronized void setServiceDown(String service, boolean down) {
		if (down)
			servicesDown.add(service);
		else
			servicesDown.remove(service);
	}

	/** The code of the latest CAPTCHA image served to anyone. */
	public synchronized String lastCaptchaCode() {
		return lastCaptcha;
	}

	/** For tests: takes an account's bills away (a customer with no bill issued yet), or gives them back. */
	public synchronized void hideBills(String msisdn, boolean hide) {
		Account a = data.account(msisdn);
		if (hide)
			hiddenBills.put(msisdn, new ArrayList<>(a.bills));
		a.bills.clear();
		a.bills.addAll(hide ? List.of() : hiddenBills.remove(msisdn));
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Stand-in carrier server at " + s.baseUrl());
		Thread.currentThread().join();
	}

	/** The data file's clock running on from start-up, or the real time if the file sets none. */
	private ZonedDateTime now() {
		return clockBase == null ? ZonedDateTime.now(StubData.HK) : clockBase.plusNanos(System.nanoTime() - startNanos);
	}

	// ---------------------------------------------------------------- plumbing

	private static final class Req {
		final String method, path;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final List<String[]> cookies = new ArrayList<>();

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery());
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String c : h.split(";")) {
					int i = c.indexOf('=');
					if (i > 0)
						cookies.add(new String[] { c.substring(0, i).trim(), c.substring(i + 1).trim() });
				}
		}

		private void parse(String form) {
			if (form == null || form.isEmpty())
				return;
			for (String pair : form.split("&")) {
				int i = pair.indexOf('=');
				String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
				params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
			}
		}

		private static String decode(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}

		String p(String name) {
			List<String> v = params.get(name);
			return v == null || v.isEmpty() ? "" : v.get(0).trim();
		}
	}

	private static final class Res {
		final int status;
		final String type;
		final byte[] body;
		String cookie;

		Res(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req req = new Req(ex);
			synchronized (this) {
				res = route(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = text(500, "Server error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", res.type);
		if (res.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", res.cookie);
		ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(res.body);
		}
	}

	private static Res text(int status, String s) {
		return new Res(status, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Res html(int status, String title, String body) {
		String doc = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
		return new Res(status, "text/html; charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
	}

	private static Res json(Object body) {
		return new Res(200, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** Elements only, no attributes, all on one line: the way the app's Simple XML classes read it. */
	private static Res xml(String root, Map<String, Object> body) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		element(sb, root, body);
		return new Res(200, "application/xml; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void element(StringBuilder sb, String name, Object v) {
		if (v == null)
			return;
		if (v instanceof List) {
			for (Object o : (List<?>) v)
				element(sb, name, o);
			return;
		}
		sb.append('<').append(name).append('>');
		if (v instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				element(sb, (String) e.getKey(), e.getValue());
		else
			sb.append(esc(String.valueOf(v)));
		sb.append("</").append(name).append('>');
	}

	private static Res png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Res(200, "image/png", out.toByteArray());
	}

	/** An ordered map of key/value pairs; null values are left out. */
	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			if (kv[i + 1] != null)
				map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String money(double v) {
		return new DecimalFormat("$#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(v);
	}

	private static String dec(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String num(double v) {
		BigDecimal b = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return (b.scale() < 0 ? b.setScale(0) : b).toPlainString();
	}

	private static String size(double kb) {
		return kb >= 1048576 ? num(kb / 1048576) + "GB" : num(kb / 1024) + "MB";
	}

	private static String iso(LocalDate d) {
		return d.atStartOfDay(StubData.HK).format(ISO);
	}

	private static boolean sameAmount(String a, String b) {
		try {
			return Math.abs(Double.parseDouble(a.replace("$", "").replace(",", "")) - Double.parseDouble(b)) < 0.005;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private String newId() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private Res withSession(Res res, String ctx, String msisdn) {
		Session s = new Session(newId(), ctx, msisdn);
		sessions.put(s.id, s);
		res.cookie = SID + "=" + s.id + "; Path=/" + ctx + "; HttpOnly";
		return res;
	}

	private Session session(Req r, String ctx) {
		for (String[] c : r.cookies) {
			Session s = SID.equals(c[0]) ? sessions.get(c[1]) : null;
			if (s != null && s.ctx.equals(ctx))
				return s;
		}
		return null;
	}

	private Res route(Req r) throws Exception {
		String[] seg = r.path.split("/", 3);
		String ctx = seg.length > 1 ? seg[1] : "", rest = seg.length > 2 ? seg[2] : "";
		switch (ctx) {
		case "ECOSWebService":
		case "widgetservice":
			return "POST".equals(r.method) ? selfcare(r, ctx, rest) : text(405, "POST only");
		case "ecareapi":
			return ecareapi(r, rest);
		case PREPAID:
			return prepaid(r, rest);
		case "pages":
			return page(rest);
		default:
			if ("GET".equals(r.method) && r.params.containsKey("data"))
				return qrImage(r);
			return text(404, "No such service: " + r.path);
		}
	}

	// ---------------------------------------------------------------- self-care (postpaid)

	private Res selfcare(Req r, String ctx, String rest) {
		synchronized (this) {
			if (servicesDown.contains(rest))
				return text(503, "Service unavailable");
		}
		switch (rest) {
		case "auth/logon":
			return logon(r, ctx);
		case "rs/general/loginsession": {
			Session s = session(r, ctx);
			boolean ok = s != null && s.msisdn.equals(r.p("msisdn"));
			return json(m("rtnCode", ok ? "0" : "-1", "rtnMsg", ok ? "" : s == null ? "No session" : "Session of another number"));
		}
		case "rs/security/details":
			return xml("G3SecurityDetailsWS", m("rtnCode", "0", "mobileNum", data.deviceMsisdn == null ? "" : data.deviceMsisdn));
		case "rs/general/bannerurl":
			return bannerUrl(r);
		case "rs/apps/versioncheck":
			return versionCheck(r);
		default:
			if (rest.startsWith("rs/notification/"))
				return notification(r, rest.substring("rs/notification/".length()));
		}
		Session s = session(r, ctx);
		if (s == null)
			return text(401, "Session expired, please log on again");
		Account a = data.account(s.msisdn);
		LocalDate today = now().toLocalDate();
		switch (rest) {
		case "rs/account/billdatelist1":
			return billDateList(a, today);
		case "rs/account/billdetailsconsol":
		case "rs/account/billdetails":
			return billDetails(a, today, r.p("billdate"), rest.endsWith("consol"));
		case "rs/account/individualaccount":
			return xml("G3CheckIndividualAccountWS", m("isIndividualAccount", "large".equals(a.kind) ? "N" : "Y", "rtnCode", "0"));
		case "rs/outstandingbal/balancedetails":
			return balance(a, today);
		case "rs/usagequota/datausage":
			return dataUsage(a);
		case "rs/usagequota/otherusage":
			return otherUsage(a);
		case "rs/usagequota/nextbilldate": {
			LocalDate next = a.nextBillDate(today);
			return xml("G3AcctBomNextBillDateWS", m("rtnCd", "0", "g3AcctBomNextBillDateDTO", m("acctNum", a.acctNum,
					"bomNextBillDate", next.format(DMY), "bomStartBillDate", next.minusMonths(1).format(DMY),
					"result", m("errCode", "0"))));
		}
		case "rs/usagequota/currentsystemdatetime":
			return xml("G3CurrentTimeWS", m("currentTime", now().format(StubData.STAMP), "timezone", "GMT+08:00", "rtnCd", "0", "rtnMsg", ""));
		case "rs/usagequota/subgroupcode":
		case "rs/usagequota/checkstudentplan": {
			List<String> codes = a.groupCodes(rest.endsWith("subgroupcode") ? r.p("prdGrp") : r.p("offerGrp"));
			return xml("G3GetSubGroupCodeWS", m("rtnCd", "0", "g3GetSubGroupCodeResultDTO", m("g3SubGroupCodeDTO",
					m("groupExist", codes.isEmpty() ? "N" : "Y", "groupCodeList", codes))));
		}
		case "rs/usagequota/boostupoffer1":
			return boostUpOffers(a, r.p("quotaName"), r.p("validityPeriod"));
		case "rs/usagequota/rechargequota":
			return rechargeQuota(a, r);
		case "rs/usagequota/rechargehistory":
			return rechargeHistory(a, r);
		case "rs/paybill/serviceandcallbarstatus":
			return callBarStatus(a, r, today);
		case "rs/paybill/validateandreleasecallbar":
			return releaseCallBar(a, r);
		case "rs/paybill/paymentreminderstatus":
			return paymentReminder(a, r, today);
		case "rs/prepaid/prepaidautotopupinfo": {
			if (!ownAccount(a, r.p("msisdn")))
				return json(m("returnCode", -3, "returnMsg", "Account does not match the session"));
			List<Object> items = new ArrayList<>();
			for (Map<String, String> t : a.autoTopups) {
				Map<String, Object> item = new LinkedHashMap<>(t);
				item.put("postpaidNum", a.msisdn);
				items.add(item);
			}
			return json(m("returnCode", 0, "returnMsg", "", "prepaidAutoTopupItems", items));
		}
		default:
			return text(404, "No such service: " + r.path);
		}
	}

	/** The "msisdn" field of the pay-bill calls carries the account number (or nothing); the session decides. */
	private static boolean ownAccount(Account a, String value) {
		String v = value.replace("-", "");
		return v.isEmpty() || v.equals(a.acctNum) || v.equals(a.msisdn);
	}

	private Res logon(Req r, String ctx) {
		Account a = data.account(r.p("id"));
		if (a != null && "1010".equals(a.brand))
			return text(414, "Number of the 1010 brand");
		if (a != null && "O2F".equals(a.brand))
			return text(415, "Number of the O2F brand");
		if (a == null || !a.password.equals(r.p("password")))
			return text(403, "Incorrect mobile number or password");
		return withSession(new Res(200, "text/plain", new byte[0]), ctx, a.msisdn);
	}

	private Res billDateList(Account a, LocalDate today) {
		// A slave number's bills are the consolidated bills of its master's account.
		for (Account x : "slave".equals(a.kind) ? data.accounts : List.<Account>of())
			if ("master".equals(x.kind) && x.acctNum.equals(a.acctNum))
				a = x;
		List<Bill> bills = a.statements(today, data.dueDays);
		List<Object> list = new ArrayList<>();
		for (int i = bills.size() - 1; i >= 0; i--) {
			Bill b = bills.get(i);
			list.add(m("acctNum", a.acctNum, "billDate", b.day.format(YMD), "displayBillDate", iso(b.day), "billSendStatus", "S"));
		}
		return xml("G3ViewBillDateListWS", m("rtnCode", "0", "g3ViewBillDTOList", list));
	}

	private Res billDetails(Account a, LocalDate today, String billDate, boolean consol) {
		Bill b = null;
		for (Bill x : "large".equals(a.kind) ? List.<Bill>of() : a.statements(today, data.dueDays))
			if (x.day.format(YMD).equals(billDate))
				b = x;
		String root = consol ? "G3ViewBillDetailsConsolWS" : "G3ViewBillDetailsWS";
		if (b == null)
			return xml(root, m("rtnCode", "1"));
		Map<String, Object> d = m("accountNewCharge", money(b.newCharge), "accountNum", formatAcct(a.acctNum),
				"balanceForward", money(b.forward()), "calAcctNewCharge", money(b.newCharge), "calBalanceFwd", money(b.forward()),
				"calTotalBalance", money(b.total()), "carriedForward", money(b.forward()), "cutOffDate", b.day.format(DMY2),
				"dueDate", b.due.format(DMY2), "previousBalance", money(b.previous), "reprintDetailCharge", money(0),
				"totalBalance", money(b.total()));
		if (!consol) {
			d.put("mobileNum", a.msisdn);
			d.put("reprintSummaryCharge", money(0));
			List<Object> items = new ArrayList<>();
			for (Item i : b.items)
				if (i.msisdn.equals(a.msisdn))
					items.add(feeItem(b, i));
			d.put("summaryFeeItem", items);
			return xml(root, m("rtnCode", "0", "g3ViewBillDetailsDTO", d));
		}
		Set<String> numbers = new LinkedHashSet<>();
		for (Item i : b.items)
			numbers.add(i.msisdn);
		d.put("mktMsgEng", b.mktMsgEng);
		d.put("mktMsgChi", b.mktMsgChi);
		d.put("repintSummaryCharge", money(0));
		d.put("subNum", String.valueOf(numbers.size()));
		d.put("billTrans", transactions(b.paidList));
		d.put("debitAdjustment", transactions(b.debits));
		d.put("summaryFeeGroup", feeGroups(b, numbers, false));
		d.put("breakdownFeeGroup", feeGroups(b, numbers, true));
		return xml(root, m("rtnCode", "0", "g3ViewBillDetailsConsolDTO", d));
	}

	private static String formatAcct(String n) {
		return n.length() < 14 ? n : n.substring(0, 2) + "-" + n.substring(2, 8) + "-" + n.substring(8, 12) + "-" + n.substring(12, 14);
	}

	private static List<Object> transactions(List<Trans> list) {
		List<Object> out = new ArrayList<>();
		for (Trans t : list)
			out.add(m("engName", t.eng, "chiName", t.chi, "transAmt", money(t.amount), "transDate", LocalDate.parse(t.date).format(DMY2)));
		return out;
	}

	/** Per number: its usage, service and incentive items (summary) or its adjustments, type 6000 (breakdown). */
	private static List<Object> feeGroups(Bill b, Set<String> numbers, boolean adjustments) {
		List<Object> groups = new ArrayList<>();
		for (String n : numbers) {
			List<Object> items = new ArrayList<>();
			double total = 0;
			for (Item i : b.items)
				if (i.msisdn.equals(n) && "6000".equals(i.type) == adjustments) {
					items.add(feeItem(b, i));
					total += i.fee;
				}
			if (!items.isEmpty())
				groups.add(m("mobileNum", n, "summaryFeeItem", items, "summaryFee", m("fee", dec(total))));
		}
		return groups;
	}

	private static Map<String, Object> feeItem(Bill b, Item i) {
		return m("feeType", i.type, "engName", i.eng, "chiName", i.chi, "fee", money(i.fee),
				"startDate", i.start != null ? i.start : b.from.format(DMY),
				"endDate", i.end != null ? i.end : b.day.minusDays(1).format(DMY));
	}

	private Res balance(Account a, LocalDate today) {
		List<Bill> bills = a.statements(today, data.dueDays);
		Bill last = bills.isEmpty() ? null : bills.get(bills.size() - 1);
		return xml("G3OutstandingBalanceWS", m("rtnCode", "0", "g3OutstandingBalanceDTO", m("acctNum", a.acctNum,
				"totalOSBal", money(a.outstanding(today, bills)),
				"pymtDueDate", last == null ? null : last.due.atStartOfDay(StubData.HK).format(DUE),
				"currOSBal", dec(last == null ? 0 : last.total()),
				"lastBillDate", last == null ? null : iso(last.day))));
	}

	private Res dataUsage(Account a) {
		ZonedDateTime now = now();
		List<Object> items = new ArrayList<>();
		for (Quota q : a.quotas)
			items.add(usageItem(a, q, now));
		return json(m("apiVersion", 1, "minSupportedApiVersion", 1, "returnCode", 0, "returnMsg", "", "displayServiceItemList", items));
	}

	/** Remaining = entitlement + add-on + carried forward + this period's recharges - used. */
	private Map<String, Object> usageItem(Account a, Quota q, ZonedDateTime now) {
		LocalDate[] period = a.period(q, now.toLocalDate());
		double topup = a.rechargedKB(q, period);
		double total = q.entitlementKB + q.addOnKB + q.carryKB + topup;
		double used = Math.min(q.usedKB, total), left = total - used;
		int percent = total <= 0 ? 0 : (int) Math.round(left * 100 / total);
		int[] bar = percent < 10 ? new int[] { 255, 0, 0 } : percent < 20 ? new int[] { 255, 153, 0 } : new int[] { 0, 204, 0 };
		boolean low = total > 0 && percent < 20;
		String eng = total <= 0 ? "No data pass for today" : size(left) + " left of " + size(total) + " (" + size(used) + " used)";
		String chi = total <= 0 ? "今日未有數據日費" : "尚餘 " + size(left) + "，共 " + size(total) + "（已用 " + size(used) + "）";
		Map<String, Object> desc = m("textEng", eng, "textChi", chi, "showWarningIcon", low ? "Y" : "N",
				"qtaConsumed", size(used), "qtaVal", size(q.entitlementKB), "addOnQtaVal", q.addOnKB > 0 ? size(q.addOnKB) : null,
				"maxCarryFwd", "C".equalsIgnoreCase(q.validity) ? size(q.maxCarryKB) : null,
				"textColorR", percent < 10 ? 255 : 0, "textColorG", 0, "textColorB", 0,
				"qtaBalInKB", left, "qtaConsumedInKB", used, "qtaValInKB", q.entitlementKB, "addOnQtaValInKB", q.addOnKB);
		return m("serviceType", q.serviceType, "region", q.region, "showInMainPage", q.showInMain, "planType", q.planType,
				"allowTopup", q.allowTopup, "titleLevel1Eng", q.titleEng, "titleLevel1Chi", q.titleChi,
				"titleLevel2Eng", q.subtitleEng, "titleLevel2Chi", q.subtitleChi,
				"asOfDateEng", "As of " + now.format(DMY_HM), "asOfDateChi", "截至 " + now.format(DMY_HM),
				"usageDescription", desc,
				"usageBar", m("showBar", total > 0 ? "Y" : "N", "barPercent", percent, "colorR", bar[0], "colorG", bar[1], "colorB", bar[2]),
				"quotaTopupInfo", m("topupQuotaName", q.name, "quotaValidityPeriod", q.validity, "initialQuotaInKB", q.entitlementKB),
				"rolloverVASInfo", m("effStartDate", period[0].format(DMY), "effEndDate", period[1].minusDays(1).format(DMY)),
				"g3CouponInfoDTO", q.coupons);
	}

	private Res otherUsage(Account a) {
		Map<String, Object> dto = new LinkedHashMap<>();
		for (String k : new String[] { "localVoiceInter", "localVoiceIntra", "localVideoInter", "localVideoIntra" })
			dto.put(k + "Entitlement", "0");
		for (Map.Entry<String, StubData.Usage> e : a.otherUsage.entrySet()) {
			dto.put(e.getKey() + "Usage", num(e.getValue().used));
			dto.put(e.getKey() + "Entitlement", e.getValue().ent);
			if (e.getValue().unit != null)
				dto.put(e.getKey() + "Unit", e.getValue().unit);
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S z", Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone(StubData.HK));
		dto.put("asOfDate", f.format(Date.from(now().toInstant())));
		dto.put("nonMobileUsageRtnCode", "0");
		dto.put("nonMobileUsageEntitlementRtnCode", "0");
		dto.put("localVoicePeakOffpeakBasedInd", "N");
		return xml("G3OtherUsageWS", m("rtnCode", "0", "g3UsageQuotaDTO", dto));
	}

	private Res boostUpOffers(Account a, String quotaName, String validity) {
		Quota q = a.quota(quotaName);
		List<Object> list = new ArrayList<>();
		if (q != null && "Y".equals(q.allowTopup))
			for (Offer o : data.offers(quotaName, validity))
				list.add(m("boostUpOfferId", o.id, "engDescription", o.eng, "chiDescription", o.chi,
						"rechargeAmount", o.amount, "rechargeValue", String.valueOf(o.valueKB)));
		return xml("G3GetBoostUpOfferWS", m("rtnCd", "0", "g3GetBoostUpOfferResult1DTO",
				m("rtnCd", "0", "rtnMsg", "", "g3BoostUpOffer1DTOList", list)));
	}

	/** Checks the offer against the quota, refuses a repeat on the same day, then adds to history and quota. */
	private Res rechargeQuota(Account a, Req r) {
		Quota q = a.quota(r.p("qtaName"));
		Offer o = q == null ? null : data.offer(q.name, q.validity, r.p("boostUpOfferId"));
		String code, msg;
		if (q == null || !"Y".equals(q.allowTopup)) {
			code = "-90001";
			msg = "This quota cannot be topped up";
		} else if (!q.validity.equalsIgnoreCase(r.p("validityPeriod")) || o == null) {
			code = "-90002";
			msg = "No such offer for this quota";
		} else if (!sameAmount(r.p("rechargeDollarAmount"), o.amount) || !sameAmount(r.p("rechargeQuota"), String.valueOf(o.valueKB))) {
			code = "-90003";
			msg = "Amount or value does not match the offer";
		} else {
			code = duplicate(a, q, o);
			msg = code == null ? "Recharged " + size(o.valueKB) : "Already topped up today";
		}
		if (code == null) {
			a.recharges.add(new Recharge(q.name, o, now().format(StubData.STAMP)));
			code = "0";
		}
		return xml("G3RechargeQuotaWS", m("rtnCd", code, "rtnMsg", msg));
	}

	private String duplicate(Account a, Quota q, Offer o) {
		LocalDate today = now().toLocalDate();
		for (Recharge rc : a.recharges)
			if (rc.quota.equals(q.name) && rc.day().equals(today)) {
				if (rc.offerId.equals(o.id))
					return "-90016";
				if ("D".equalsIgnoreCase(q.validity))
					return "-90017";
			}
		return null;
	}

	private Res rechargeHistory(Account a, Req r) {
		String beg = r.p("begDate"), end = r.p("endDate");
		if (!beg.matches("\\d{8}") || !end.matches("\\d{8}") || beg.compareTo(end) > 0)
			return xml("G3GetRechargeHistWS", m("rtnCd", "0", "g3GetRechargeHistResultDTO", m("rtnCd", "-2", "rtnMsg", "Invalid date range")));
		List<Object> list = new ArrayList<>();
		for (int i = a.recharges.size() - 1; i >= 0; i--) {
			Recharge rc = a.recharges.get(i);
			String day = rc.time.substring(0, 8);
			if (rc.quota.equals(r.p("qtaName")) && day.compareTo(beg) >= 0 && day.compareTo(end) <= 0)
				list.add(m("transactionDateTime", rc.time, "rechargeValueInMB", num(rc.valueKB / 1024)));
		}
		return xml("G3GetRechargeHistWS", m("rtnCd", "0", "g3GetRechargeHistResultDTO", m("rtnCd", "0", "g3RechargeHistDTOList", list)));
	}

	private Res callBarStatus(Account a, Req r, LocalDate today) {
		if (!ownAccount(a, r.p("msisdn")))
			return json(m("rtnCd", -3, "rtnMsg", "Account does not match the session"));
		List<Bill> bills = a.statements(today, data.dueDays);
		Bill last = bills.isEmpty() ? null : bills.get(bills.size() - 1);
		double owed = a.outstanding(today, bills);
		boolean overdue = owed > 0.005 && last != null && today.isAfter(last.due);
		String due = last == null ? "" : last.due.format(DMY);
		String eng = a.barred ? "<b>Outgoing calls are barred</b> because " + money(owed) + " was due on " + due + ". Please pay, then release the call bar."
				: overdue ? "Your payment of " + money(owed) + " was due on " + due + ". Please pay to avoid suspension of service." : "";
		String chi = a.barred ? "<b>撥出服務已暫停</b>，因為 " + money(owed) + " 已於 " + due + " 到期。請繳費後解除暫停。"
				: overdue ? "您的賬款 " + money(owed) + " 已於 " + due + " 到期，請盡快繳付以免服務暫停。" : "";
		return json(m("rtnCd", 0, "rtnMsg", "", "g3ServiceCallBarStatusDTO", m("showServiceStatus", "Y",
				"serviceStatusEng", a.barred ? "Outgoing calls barred" : "Normal", "serviceStatusChi", a.barred ? "暫停撥出服務" : "正常",
				"alertLevel", a.barred ? 2 : overdue ? 1 : 0, "enableReleaseCallBar", a.barred ? "Y" : "N",
				"hasAlertMessage", eng.isEmpty() ? "N" : "Y", "alertMessageEng", eng, "alertMessageChi", chi)));
	}

	private Res releaseCallBar(Account a, Req r) {
		if (!ownAccount(a, r.p("msisdn")))
			return json(m("rtnCd", -3, "rtnMsg", "Account does not match the session"));
		boolean wasBarred = a.barred;
		a.barred = false;
		return json(m("rtnCd", 0, "rtnMsg", "", "g3ValidateAndReleaseCallBarDTO", m("releaseCallBarPending", "N",
				"releaseCallBarSuccess", wasBarred ? "Y" : "N", "validateReleaseCallBarErrorCode", wasBarred ? "0" : "1018",
				"validateReleaseCallBarErrorMsgEng", wasBarred ? "Your outgoing call service has been restored." : "Your line is not barred.",
				"validateReleaseCallBarErrorMsgChi", wasBarred ? "您的撥出服務已經恢復。" : "您的線路並未暫停服務。")));
	}

	/** Y when the customer has reminders on and an unpaid balance falls due within reminderDays (or is overdue). */
	private Res paymentReminder(Account a, Req r, LocalDate today) {
		if (!ownAccount(a, r.p("msisdn")))
			return json(m("rtnCd", -3, "rtnMSg", "Number does not match the session"));
		List<Bill> bills = a.statements(today, data.dueDays);
		Bill last = bills.isEmpty() ? null : bills.get(bills.size() - 1);
		boolean on = a.reminder && last != null && a.outstanding(today, bills) > 0.005
				&& !today.isBefore(last.due.minusDays(data.reminderDays));
		return json(m("rtnCd", 0, "rtnMSg", "", "g3PaymentReminderStatusDTO", m("onPaymentReminder", on ? "Y" : "N")));
	}

	// ---------------------------------------------------------------- ecareapi (access token, wallet order)

	private Res ecareapi(Req r, String rest) throws Exception {
		String method = rest.equals("rs/login") ? "POST" : "GET";
		if (!method.equals(r.method))
			return text(405, method + " only");
		switch (rest) {
		case "rs/login": {
			Account a = data.account(r.p("msisdn"));
			if (a == null || a.brand != null || !a.password.equals(r.p("password")))
				return json(m("returnDto", returnDto("E101", "Incorrect mobile number or password", "流動電話號碼或密碼不正確")));
			String token = newId();
			accessTokens.put(token, a.msisdn);
			return json(m("accessTokenDTO", m("token", token), "returnDto", returnDto("000", "", "")));
		}
		case "rs/createyp":
			return createYouthPlanOrder(r);
		default:
			return text(404, "No such service: " + r.path);
		}
	}

	private Map<String, Object> returnDto(String code, String eng, String chi) {
		return m("errCode", code, "errMsgEn", eng, "errMsgZh", chi, "remark", "", "systemTime", now().format(StubData.STAMP));
	}

	/** A wallet payment order for a student-plan boost-up, signed for the wallet app. */
	private Res createYouthPlanOrder(Req r) throws Exception {
		String msisdn = accessTokens.get(r.p("token"));
		Account a = msisdn == null ? null : data.account(msisdn);
		if (a == null)
			return json(m("returnDto", returnDto("E102", "Invalid or expired token", "憑證無效或已過期")));
		if (!"student".equals(a.kind))
			return json(m("returnDto", returnDto("E103", "Not a student plan", "並非學生計劃")));
		Quota q = a.quota(r.p("quotaName"));
		String region = "Roam".equalsIgnoreCase(r.p("type")) ? "ROAMING" : "Local".equalsIgnoreCase(r.p("type")) ? "LOCAL" : "";
		Offer o = q == null || !region.equals(q.region) ? null : data.offer(q.name, q.validity, r.p("bid"));
		if (o == null)
			return json(m("returnDto", returnDto("E104", "No such offer", "沒有此優惠")));
		boolean zh = "zh".equalsIgnoreCase(r.p("lang"));
		Map<String, String> order = new TreeMap<>();
		order.put("appId", "obmemex-stub");
		order.put("partnerId", "10001");
		order.put("notifyUrl", baseUrl() + "/ecareapi/rs/ypnotify");
		order.put("returnUrl", baseUrl() + "/pages/wallet-return.html");
		order.put("subject", zh ? o.chi : o.eng);
		order.put("body", (zh ? "數據增值 " : "Data boost-up ") + size(o.valueKB) + " " + a.msisdn);
		order.put("merTradeNo", "YP" + now().format(StubData.STAMP) + String.format("%04d", ++orderSeq));
		order.put("currency", "HKD");
		order.put("totalPrice", dec(Double.parseDouble(o.amount)));
		order.put("lang", zh ? "zh" : "en");
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> e : order.entrySet())
			plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((plain + "key=" + data.signKey).getBytes(StandardCharsets.UTF_8));
		StringBuilder sign = new StringBuilder();
		for (byte b : digest)
			sign.append(String.format("%02x", b));
		Map<String, Object> dto = new LinkedHashMap<>(order);
		dto.put("sign", sign.toString());
		dto.put("accessToken", r.p("token"));
		return json(m("studentPlanDTO", dto, "returnDto", returnDto("000", "", "")));
	}

	private Res page(String name) {
		switch (name) {
		case "banner-en.html":
		case "banner-ch.html":
			return html(200, data.banner.getOrDefault(name.substring(7, 9), ""), "");
		case "update.html":
			return html(200, "My Account " + data.app.latestVersion, "<p>Update from the app store.</p>");
		default:
			return html(404, "Not found", "");
		}
	}

	// ---------------------------------------------------------------- common

	private Res bannerUrl(Req r) {
		String lang = r.p("lang");
		if (!"android".equals(r.p("mgroup")) || !("en".equals(lang) || "ch".equals(lang)))
			return json(m("rtnCode", "-1", "rtnMsg", "Unknown group or language"));
		return json(m("rtnCode", "0", "rtnMsg", "", "bannerUrl", baseUrl() + "/pages/banner-" + lang + ".html"));
	}

	/** F below the minimum version, R below the latest unless that version was offered within remindDays, else N. */
	private Res versionCheck(Req r) {
		String v = r.p("appVersion");
		if (!"android".equalsIgnoreCase(r.p("platform")) || !v.matches("\\d+(\\.\\d+)*"))
			return json(m("rtnCd", -1, "rtnMsg", "Unknown platform or version"));
		StubData.AppInfo app = data.app;
		String flag = compareVersions(v, app.minVersion) < 0 ? "F" : compareVersions(v, app.latestVersion) >= 0 ? "N"
				: remindedLately(r.p("lastUpdateVersionPrompted"), r.p("lastUpdatePromptDateTime")) ? "N" : "R";
		return json(m("rtnCd", 0, "rtnMsg", "", "g3VersionControlDTO", m("updateFlag", flag,
				"updateUrl", baseUrl() + "/pages/update.html", "updateTextEng", app.textEng.replace("{v}", app.latestVersion),
				"updateTextChi", app.textChi.replace("{v}", app.latestVersion), "updateVersion", app.latestVersion)));
	}

	private boolean remindedLately(String version, String when) {
		if (!data.app.latestVersion.equals(version) || !when.matches("\\d{14}"))
			return false;
		LocalDateTime t = LocalDateTime.parse(when, StubData.STAMP);
		return t.isAfter(now().toLocalDateTime().minusDays(data.app.remindDays));
	}

	private static int compareVersions(String a, String b) {
		int[] x = Arrays.stream(a.split("\\.")).mapToInt(Integer::parseInt).toArray();
		int[] y = Arrays.stream(b.split("\\.")).mapToInt(Integer::parseInt).toArray();
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? x[i] : 0, i < y.length ? y[i] : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	// ---------------------------------------------------------------- notification

	/** The client's key: the int product of (sum of the chars of each field % 100 + 1). */
	static String authenCode(String... fields) {
		int sum = 1;
		for (String f : fields) {
			int s = 0;
			for (int i = 0; i < f.length(); i++)
				s += f.charAt(i);
			sum *= s % 100 + 1;
		}
		return String.valueOf(sum);
	}

	private Res notification(Req r, String op) {
		String token = r.p("token"), os = r.p("os_type"), mobile = r.p("mobile"), lang = r.p("lang");
		String oldToken = r.p("oldToken"), newToken = r.p("newToken");
		String key;
		switch (op) {
		case "addtoken":
		case "synctoken":
			key = authenCode(token, os, mobile, lang);
			break;
		case "deletetoken":
			key = authenCode(token, os, mobile);
			break;
		case "replacetoken":
			key = authenCode(oldToken, newToken, os, mobile);
			break;
		case "updatealertpreference":
			key = authenCode(token, os, r.p("localalert"), r.p("roamalert"), lang);
			break;
		case "getnotificationsetting":
			key = authenCode(token, os);
			break;
		default:
			return text(404, "No such service: " + r.path);
		}
		boolean setting = op.equals("getnotificationsetting");
		if (!key.equals(r.p("key")))
			return setting ? setting("1", token, null) : basic("1", "Invalid key");
		Set<String> numbers = new LinkedHashSet<>();
		for (String n : mobile.split(","))
			if (!n.trim().isEmpty())
				numbers.add(n.trim());
		for (String n : numbers)
			if (data.account(n) == null)
				return basic("3", "Unknown mobile number " + n);
		Registration reg = registrations.get(op.equals("replacetoken") ? oldToken : token);
		switch (op) {
		case "addtoken":
		case "synctoken":
			if (token.isEmpty() || op.equals("addtoken") && numbers.isEmpty())
				return basic("2", "Token and mobile number are required");
			if (reg == null)
				registrations.put(token, reg = new Registration());
			if (op.equals("synctoken"))
				reg.mobiles.clear();
			reg.mobiles.addAll(numbers);
			reg.lang = lang.isEmpty() ? reg.lang : lang;
			return basic("0", (op.equals("addtoken") ? "Token added for " : "Token synchronised for ") + reg.mobiles.size() + " number(s)");
		case "deletetoken":
			if (reg == null)
				return basic("8", "Token not registered");
			reg.mobiles.removeAll(numbers);
			if (reg.mobiles.isEmpty())
				registrations.remove(token);
			return basic("0", "Token removed for " + numbers.size() + " number(s)");
		case "replacetoken":
			if (reg == null || newToken.isEmpty())
				return basic("8", "Token not registered");
			registrations.remove(oldToken);
			registrations.put(newToken, reg);
			reg.mobiles.addAll(numbers);
			return basic("0", "Token replaced");
		case "updatealertpreference":
			if (reg == null)
				return basic("8", "Token not registered");
			if (!r.p("localalert").matches("[YN]") || !r.p("roamalert").matches("[YN]") || !lang.matches("[EC]"))
				return basic("4", "Invalid preference");
			reg.localAlert = r.p("localalert");
			reg.roamAlert = r.p("roamalert");
			reg.lang = lang;
			return basic("0", "Preference updated");
		default:
			return reg == null ? setting("8", token, null) : setting("0", token, reg);
		}
	}

	private static Res basic(String code, String message) {
		return json(m("rtnCode", "0", "g3NotificationBasicDTO", m("code", code, "message", message)));
	}

	private static Res setting(String code, String token, Registration reg) {
		return json(m("rtnCode", "0", "notificationSettingDTO", reg == null ? m("code", code, "token", token)
				: m("code", code, "token", token, "lang", reg.lang, "localAlert", reg.localAlert, "roamAlert", reg.roamAlert)));
	}

	// ---------------------------------------------------------------- prepaid

	private Res prepaid(Req r, String rest) throws IOException {
		if (!"POST".equals(r.method) && !rest.equals("jsp/image.jsp"))
			return text(405, "POST only");
		Card c = data.card(r.p("msisdn"));
		boolean known = c != null && c.password.equals(r.p("password"));
		if (rest.equals("rs/auth/login"))
			return known ? withSession(text(200, "OK"), PREPAID, c.msisdn) : text(403, "Incorrect mobile number or password");
		if (rest.equals("rs/account/addAccount"))
			return prepaidAnswer(c == null ? "89" : known ? "0" : "88");
		Session s = session(r, PREPAID);
		if (s == null)
			return prepaidAnswer("98");
		c = data.card(s.msisdn);
		LocalDate today = now().toLocalDate();
		switch (rest) {
		case "rs/CardInfo/getcardinfo":
			return json(m("returnCd", "0", "returnMsg", "", "cardInfoWSDTO", m("msisdn", c.msisdn,
					"cardStatus", "label_card_pass_card_" + c.status, "iccid", c.iccid, "imsi", c.imsi, "cardType", c.cardType,
					"cardTypeDesc", c.cardTypeDesc, "serialNum", c.serialNum, "cutoffDay", c.cutoffDay,
					"monthlyCharge", dec(total(c.monthly)), "dailyCharge", dec(total(c.daily)), "cardActDate", c.actDate,
					"cardExpDate", c.expDate, "cardBalance", dec(c.balance))));
		case "rs/CardInfo/getAccumulativeChrgSumy":
			return json(m("returnCd", "0", "returnMsg", "", "accumulativeChrgSumyDTO",
					charges(c, r.p("locale").toLowerCase().startsWith("zh"), today)));
		case "rs/Topup/voucherTopupValidate":
			return prepaidAnswer(cardBlock(c));
		case "jsp/image.jsp":
			s.captcha = String.format("%04d", random.nextInt(10000));
			lastCaptcha = s.captcha;
			return png(captcha(s.captcha));
		case "rs/Topup/voucherTopupRecharge":
			return voucherTopup(s, c, r.p("voucherNum"), r.p("validationCode"), today);
		default:
			return text(404, "No such service: " + r.path);
		}
	}

	private static double total(Map<String, Double> charges) {
		double t = 0;
		for (double v : charges.values())
			t += v;
		return t;
	}

	private static String cardBlock(Card c) {
		return "active".equals(c.status) ? "0" : "suspended".equals(c.status) ? "77" : "76";
	}

	private static Res prepaidAnswer(String code) {
		String msg;
		switch (code) {
		case "0": msg = ""; break;
		case "74": msg = "Verification code error"; break;
		case "76": msg = "Card is idle"; break;
		case "77": msg = "Card is halted"; break;
		case "88": msg = "Incorrect password"; break;
		case "89": msg = "Invalid mobile number"; break;
		case "98": msg = "Invalid session"; break;
		case "405400100": msg = "Voucher not found"; break;
		case "405400101": msg = "Voucher already used"; break;
		default: msg = "Voucher expired"; break;
		}
		return json(m("returnCd", code, "returnMsg", msg));
	}

	/** Each CAPTCHA code is good for one try; the voucher must exist, be unused and unexpired. */
	private Res voucherTopup(Session s, Card c, String number, String code, LocalDate today) {
		String expected = s.captcha;
		s.captcha = null;
		if (expected == null || !expected.equals(code))
			return prepaidAnswer("74");
		if (!"0".equals(cardBlock(c)))
			return prepaidAnswer(cardBlock(c));
		Voucher v = data.voucher(number);
		if (v == null)
			return prepaidAnswer("405400100");
		if (v.used)
			return prepaidAnswer("405400101");
		if (today.isAfter(LocalDate.parse(v.expiry)))
			return prepaidAnswer("405400102");
		v.used = true;
		c.balance += v.value;
		LocalDate exp = LocalDate.parse(c.expDate);
		c.expDate = (exp.isBefore(today) ? today : exp).plusDays(v.validityDays).toString();
		return json(m("returnCd", "0", "returnMsg", money(v.value) + " added, balance " + money(c.balance)));
	}

	private Map<String, Object> charges(Card c, boolean zh, LocalDate today) {
		String day = today.format(DMY), month = today.format(DateTimeFormatter.ofPattern("MM/yyyy"));
		Map<String, Object> d = m("msisdn", c.msisdn, "usage_header", zh ? "本地用量" : "Local usage",
				"usage_gprs_header", zh ? "流動數據" : "Mobile data", "usage_wifi_header", "Wi-Fi");
		String[][] kinds = { { "", "voice" }, { "_gprs", "gprs" }, { "_wifi", "wifi" } };
		for (String[] k : kinds) {
			double dv = c.daily.getOrDefault(k[1], 0.0), mv = c.monthly.getOrDefault(k[1], 0.0);
			String dn = k[0].isEmpty() ? "daily" : "daily" + k[0], mn = k[0].isEmpty() ? "monthly" : "monthly" + k[0];
			d.put("display" + (k[0].isEmpty() ? "_daily" : k[0] + "_daily"), dv > 0);
			d.put(dn, day);
			d.put(dn + "_charge", dec(dv));
			d.put("display" + (k[0].isEmpty() ? "_monthly" : k[0] + "_monthly"), mv > 0);
			d.put(mn, month);
			d.put(mn + "_charge", dec(mv));
		}
		List<Object> records = new ArrayList<>();
		for (StubData.Entitlement e : c.entitlements)
			records.add(m("accountKey", e.key, "productOrderKey", e.key + "-" + c.msisdn, "productID", e.product,
					"minMeasureId", 0, "accountType", "DATA", "balanceDesc", e.desc,
					"expireTime", e.expire == null ? null : e.expire.replace("-", "") + "235959", "balance", e.balance, "accountCredit", 0L, "unitType", e.unit != null && e.unit.endsWith("B") ? 1 : 0,
					"bonusBalance", 0.0, "displayUnit", e.unit));
		d.put("display_entitlement", !records.isEmpty());
		d.put("queryBalanceRecordList", records);
		return d;
	}

	// ---------------------------------------------------------------- images

	/** The code drawn as seven-segment digits over a little noise (no fonts needed in headless mode). */
	private BufferedImage captcha(String code) {
		BufferedImage img = new BufferedImage(24 * code.length() + 16, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF4F1E6));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0xB8C4D8));
		for (int i = 0; i < 6; i++)
			g.drawLine(random.nextInt(img.getWidth()), random.nextInt(40), random.nextInt(img.getWidth()), random.nextInt(40));
		g.setColor(new Color(0x1E2D5A));
		for (int i = 0; i < code.length(); i++) {
			int bits = DIGITS[code.charAt(i) - '0'], x = 10 + 24 * i, y = 6 + random.nextInt(3);
			for (int sgm = 0; sgm < 7; sgm++)
				if ((bits >> sgm & 1) != 0)
					g.fillRect(x + SEGMENTS[sgm][0], y + SEGMENTS[sgm][1], SEGMENTS[sgm][2], SEGMENTS[sgm][3]);
		}
		g.dispose();
		return img;
	}

	/** GET <any path>?data=...&width=...&type=...: a QR code of data, width pixels square. */
	private Res qrImage(Req r) throws Exception {
		String text = r.p("data");
		if (text.isEmpty())
			return text(400, "data is required");
		int width = r.p("width").matches("\\d{1,4}") ? Math.max(64, Math.min(1024, Integer.parseInt(r.p("width")))) : 300;
		BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, width, Map.of(EncodeHintType.MARGIN, 1));
		BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < bits.getHeight(); y++)
			for (int x = 0; x < bits.getWidth(); x++)
				img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
		return png(img);
	}
}
