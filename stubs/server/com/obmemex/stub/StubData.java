/*
 * Data of the stand-in carrier server (StubServer): accounts, bills, usage quotas, boost-up offers,
 * prepaid cards and vouchers, read with Gson from /stubdata.json on the class path
 * (stubs/server-data). Each server instance loads its own copy and changes it in memory only.
 * Bill balances, outstanding amounts and usage periods are worked out here from that data.
 */
package com.obmemex.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StubData {
	static final ZoneId HK = ZoneId.of("Asia/Hong_Kong");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	String clock, deviceMsisdn, signKey;
	int reminderDays = 7, dueDays = 21;
	AppInfo app;
	Map<String, String> banner = new LinkedHashMap<>();
	List<Account> accounts = new ArrayList<>();
	List<Offer> offers = new ArrayList<>();
	List<Card> prepaid = new ArrayList<>();
	List<Voucher> vouchers = new ArrayList<>();

	static StubData load() throws IOException {
		InputStream in = StubData.class.getResourceAsStream("/stubdata.json");
		if (in == null)
			throw new IOException("stubdata.json is not on the class path");
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, StubData.class);
		}
	}

	Account account(String msisdn) {
		for (Account a : accounts)
			if (a.msisdn.equals(msisdn))
				return a;
		return null;
	}

	Card card(String msisdn) {
		for (Card c : prepaid)
			if (c.msisdn.equals(msisdn))
				return c;
		return null;
	}

	Voucher voucher(String number) {
		for (Voucher v : vouchers)
			if (v.number.equals(number))
				return v;
		return null;
	}

	List<Offer> offers(String quota, String validity) {
		List<Offer> out = new ArrayList<>();
		for (Offer o : offers)
			if (o.quota.equals(quota) && o.validity.equalsIgnoreCase(validity))
				out.add(o);
		return out;
	}

	Offer offer(String quota, String validity, String id) {
		for (Offer o : offers(quota, validity))
			if (o.id.equals(id))
				return o;
		return null;
	}

	static final class AppInfo {
		String latestVersion, minVersion, textEng, textChi;
		int remindDays = 7;
	}

	static final class Account {
		String msisdn, password, acctNum, kind = "normal", brand;
		int billDay = 1;
		boolean barred, reminder;
		double openingBalance;
		List<Trans> payments = new ArrayList<>();
		List<Bill> bills = new ArrayList<>();
		List<Quota> quotas = new ArrayList<>();
		List<Recharge> recharges = new ArrayList<>();
		Map<String, Usage> otherUsage = new LinkedHashMap<>();
		List<Map<String, String>> autoTopups = new ArrayList<>();

		Quota quota(String name) {
			for (Quota q : quotas)
				if (q.name.equals(name))
					return q;
			return null;
		}

		/** Group codes by product or offer group, as subgroupcode and checkstudentplan report them. */
		List<String> groupCodes(String group) {
			List<String> out = new ArrayList<>();
			if ("QUOTA BASED".equals(group)) {
				if ("master".equals(kind)) out.add("QB-MASTER");
				if ("slave".equals(kind)) out.add("QB-SLAVE");
			}
			if ("student".equals(kind) && ("QUOTA BASED".equals(group) || "STUDENT".equals(group)))
				out.add("STUDENT");
			return out;
		}

		/** Bills issued up to today, oldest first, each with its balances worked out. */
		List<Bill> statements(LocalDate today, int dueDays) {
			List<Bill> sorted = new ArrayList<>(bills);
			sorted.sort(Comparator.comparing(b -> b.date));
			List<Bill> out = new ArrayList<>();
			double previous = openingBalance;
			LocalDate last = LocalDate.MIN;
			for (Bill b : sorted) {
				b.day = LocalDate.parse(b.date);
				if (b.day.isAfter(today))
					break;
				b.from = b.day.minusMonths(1);
				b.due = b.day.plusDays(dueDays);
				b.previous = previous;
				b.paidList = paymentsBetween(last, b.day);
				b.paid = sum(b.paidList);
				b.newCharge = sum(b.debits);
				for (Item i : b.items)
					b.newCharge += i.fee;
				previous = b.total();
				last = b.day;
				out.add(b);
			}
			return out;
		}

		/** The latest bill's total less payments made since, or the opening balance less payments. */
		double outstanding(LocalDate today, List<Bill> statements) {
			Bill last = statements.isEmpty() ? null : statements.get(statements.size() - 1);
			double due = last == null ? openingBalance : last.total();
			return due - sum(paymentsBetween(last == null ? LocalDate.MIN : last.day, today));
		}

		private List<Trans> paymentsBetween(LocalDate after, LocalDate upTo) {
			List<Trans> out = new ArrayList<>();
			for (Trans t : payments) {
				LocalDate d = LocalDate.parse(t.date);
				if (d.isAfter(after) && !d.isAfter(upTo))
					out.add(t);
			}
			return out;
		}

		LocalDate nextBillDate(LocalDate today) {
			LocalDate d = onBillDay(today);
			return d.isAfter(today) ? d : onBillDay(today.plusMonths(1));
		}

		private LocalDate onBillDay(LocalDate month) {
			return month.withDayOfMonth(Math.min(Math.max(1, billDay), month.lengthOfMonth()));
		}

		/** The quota's current period [from, to): the day for a day pass, the contract for rollover, else the bill cycle. */
		LocalDate[] period(Quota q, LocalDate today) {
			if ("D".equalsIgnoreCase(q.validity))
				return new LocalDate[] { today, today.plusDays(1) };
			if ("R".equalsIgnoreCase(q.validity) && q.effStart != null && q.effEnd != null)
				return new LocalDate[] { LocalDate.parse(q.effStart), LocalDate.parse(q.effEnd).plusDays(1) };
			LocalDate next = nextBillDate(today);
			return new LocalDate[] { next.minusMonths(1), next };
		}

		double rechargedKB(Quota q, LocalDate[] period) {
			double kb = 0;
			for (Recharge r : recharges) {
				LocalDate d = r.day();
				if (r.quota.equals(q.name) && !d.isBefore(period[0]) && d.isBefore(period[1]))
					kb += r.valueKB;
			}
			return kb;
		}
	}

	static double sum(List<Trans> list) {
		double s = 0;
		for (Trans t : list)
			s += t.amount;
		return s;
	}

	static final class Bill {
		String date, mktMsgEng, mktMsgChi;
		List<Item> items = new ArrayList<>();
		List<Trans> debits = new ArrayList<>();
		transient LocalDate day, from, due;
		transient double previous, paid, newCharge;
		transient List<Trans> paidList;

		double forward() {
			return previous - paid;
		}

		double total() {
			return forward() + newCharge;
		}
	}

	static final class Item {
		String msisdn, type, eng, chi, start, end;
		double fee;
	}

	static final class Trans {
		String date, eng, chi;
		double amount;
	}

	static final class Quota {
		String name, serviceType, region, validity, planType, titleEng, titleChi, subtitleEng, subtitleChi;
		String showInMain = "Y", allowTopup = "N", effStart, effEnd;
		double entitlementKB, addOnKB, carryKB, maxCarryKB, usedKB;
		List<Map<String, String>> coupons = new ArrayList<>();
	}

	static final class Recharge {
		String quota, offerId, amount, time;
		double valueKB;

		Recharge() {
		}

		Recharge(String quota, Offer o, String time) {
			this.quota = quota;
			this.offerId = o.id;
			this.amount = o.amount;
			this.valueKB = o.valueKB;
			this.time = time;
		}

		LocalDate day() {
			return LocalDate.parse(time.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
		}
	}

	static final class Usage {
		double used;
		String ent, unit;
	}

	static final class Offer {
		String quota, validity, id, eng, chi, amount;
		long valueKB;
	}

	static final class Card {
		String msisdn, password, status, cardType, cardTypeDesc, iccid, imsi, serialNum, cutoffDay, actDate, expDate;
		double balance;
		Map<String, Double> daily = new LinkedHashMap<>(), monthly = new LinkedHashMap<>();
		List<Entitlement> entitlements = new ArrayList<>();
	}

	static final class Entitlement {
		String key, product, desc, unit, expire;
		long balance;
	}

	static final class Voucher {
		String number, expiry;
		double value;
		int validityDays;
		boolean used;
	}
}
