/*
 * Stand-in for the app's back end: the answers of ZD_Interface.aspx. Each request element's "ino"
 * picks a rule below; the reply element is computed from the request and the state, which is the
 * seed file's JSON kept in memory and changed in place. A bad request gets its own C and Msg.
 */
package stubserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BackEnd {

	/** A refused request: its code and message go into the reply element. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final JSONObject db;
	private final Map<String, String> smsCodes = new HashMap<String, String>(); // "telno#type" -> code
	private final Set<String> verified = new HashSet<String>(); // phones whose reset code was checked (34)
	private final Map<String, String> picMd5s = new HashMap<String, String>();
	private final Random random = new Random();
	private String checkMsg;

	BackEnd(JSONObject seed) throws Exception {
		db = seed;
		// Seed times are "-10d 08:00" (days from today, time of day) or "yyyy-MM-dd HH:mm".
		for (Iterator<String> it = db.keys(); it.hasNext();) {
			JSONArray a = db.optJSONArray(it.next());
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.optJSONObject(i);
				for (String k : new String[] { "time", "ptime", "otime", "btime", "etime", "created" }) {
					if (o != null && o.opt(k) instanceof String) {
						o.put(k, seedTime(o.getString(k)));
					}
				}
			}
		}
	}

	synchronized String answer(String json) {
		checkMsg = "0";
		JSONArray reqs;
		try {
			reqs = new JSONObject(json).getJSONArray("data");
		} catch (JSONException e) {
			reqs = new JSONArray();
		}
		if (reqs.length() == 0) { // a request with nothing asked is refused as a whole
			return obj("C", 400, "Msg", "没有请求", "CheckMsg", checkMsg, "Data", new JSONArray()).toString();
		}
		JSONArray data = new JSONArray();
		StringBuilder log = new StringBuilder("[stubserver]");
		for (int i = 0; i < reqs.length(); i++) {
			JSONObject q = reqs.optJSONObject(i) != null ? reqs.optJSONObject(i) : new JSONObject();
			int ino = q.optInt("ino");
			JSONObject r = obj("Ino", ino, "C", 200, "Msg", "");
			try {
				handle(ino, q, r);
			} catch (Exception e) {
				if (!(e instanceof Fail)) {
					e.printStackTrace();
				}
				r = obj("Ino", ino, "C", e instanceof Fail ? ((Fail) e).code : 500,
						"Msg", e instanceof Fail ? e.getMessage() : "服务器错误");
			}
			data.put(r);
			log.append(' ').append(ino).append(':').append(r.optInt("C"));
		}
		System.out.println(log);
		return obj("C", 200, "Msg", "", "CheckMsg", checkMsg, "Data", data).toString();
	}

	private void handle(int ino, JSONObject q, JSONObject r) throws Exception {
		long now = System.currentTimeMillis();
		JSONObject u, o, it;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		switch (ino) {
		case 1: // version
		case 50:
			JSONObject v = db.getJSONObject("version");
			// A test puts out another release through this property (the sandboxes share no statics).
			r.put("Ver", System.getProperty("stubserver.ver", v.getString("Ver"))).put("Ismupdate", v.getInt("Ismupdate")).put("Url", v.getString("Url"))
					.put("Vcontent", v.getString("Vcontent"));
			break;

		// ---- users ----
		case 2: // login by phone and MD5 password; a new token each time
		case 49:
			u = find("users", "telno", q.optString("uname").trim());
			if (u == null || !u.getString("pwd").equalsIgnoreCase(q.optString("upwd"))) {
				throw new Fail(400, "用户名或密码错误");
			}
			u.put("token", UUID.randomUUID().toString().replace("-", ""));
			checkMsg = u.getString("token");
			r.put("Uid", u.getString("uid")).put("Token", u.getString("token")).put("Uvantages", num(u.getDouble("balance")))
					.put("Uintegral", num(u.getDouble("points"))).put("Urealname", u.getString("realname"));
			break;
		case 33: // SMS code: type 1 register (phone must be new), 2 reset (phone must be known)
			String tel = q.optString("telno").trim();
			int type = q.optInt("type", 1);
			if (!tel.matches("1\\d{10}")) {
				throw new Fail(400, "请输入正确的手机号码");
			}
			if (type == 1 && find("users", "telno", tel) != null) {
				throw new Fail(400, "该手机号已注册");
			}
			if (type != 1 && find("users", "telno", tel) == null) {
				throw new Fail(400, "该手机号尚未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(tel + "#" + type, code);
			// Unlike a real SMS gateway, nothing reaches the phone here: the code is printed and
			// kept in the system property stubserver.sms.<telno>, where code running in the same
			// JVM can read it. A second request for the same phone and type replaces both the
			// stored code and the property.
			System.setProperty("stubserver.sms." + tel, code);
			System.out.println("[stubserver] SMS to " + tel + ": 您的验证码是" + code);
			break;
		case 34: // check a reset code
			tel = q.optString("telno").trim();
			if (!q.optString("verifyno").trim().equals(smsCodes.get(tel + "#" + q.optInt("type", 2)))) {
				throw new Fail(400, "验证码错误");
			}
			verified.add(tel);
			break;
		case 35: // reset the password of a phone that passed 34 (or sends the code again)
			tel = q.optString("telno").trim();
			u = find("users", "telno", tel);
			if (!verified.contains(tel) && !q.optString("verifyno").trim().equals(smsCodes.get(tel + "#2"))) {
				throw new Fail(400, "请先验证手机号");
			}
			if (u == null) {
				throw new Fail(400, "该手机号尚未注册");
			}
			u.put("pwd", need(q, "upwd"));
			verified.remove(tel);
			smsCodes.remove(tel + "#2");
			break;
		case 3: // register with the code sent by 33
		case 51:
			tel = q.optString("uname").trim();
			if (find("users", "telno", tel) != null) {
				throw new Fail(400, "该手机号已注册");
			}
			if (!q.optString("verifyno").trim().equals(smsCodes.get(tel + "#1"))) {
				throw new Fail(400, "验证码错误");
			}
			u = obj("uid", nextId(), "telno", tel, "pwd", need(q, "upwd"), "token", "", "nickname", "", "realname", "",
					"tel", tel, "email", "", "sex", 0, "birthday", "", "cityid", 9, "golfyear", "", "psaverage", "",
					"balance", 0, "points", 0);
			smsCodes.remove(tel + "#1");
			db.getJSONArray("users").put(u);
			r.put("Uid", u.getString("uid")).put("Uvantages", "0");
			break;
		case 4: // change password
			u = user(q);
			u.put("pwd", need(q, "upwd"));
			r.put("Uid", u.getString("uid"));
			break;
		case 15: // profile
			u = user(q);
			r.put("Uid", u.getString("uid")).put("Username", u.getString("telno")).put("Uvantages", num(u.getDouble("balance")))
					.put("Uintegral", num(u.getDouble("points"))).put("Ubirthday", u.getString("birthday"))
					.put("Ucityid", u.getString("cityid")).put("Uemail", u.getString("email"))
					.put("Ugolfyear", u.getString("golfyear")).put("Unickname", u.getString("nickname"))
					.put("Upsaverage", u.getString("psaverage")).put("Urealname", u.getString("realname"))
					.put("Utel", u.getString("tel")).put("Usex", u.getInt("sex"));
			break;
		case 53: // profile update
			u = user(q);
			for (String k : new String[] { "nickname", "realname", "tel", "email", "birthday", "golfyear", "psaverage" }) {
				if (q.has("u" + k)) {
					u.put(k, q.optString("u" + k));
				}
			}
			u.put("sex", q.optInt("usex", u.getInt("sex"))).put("cityid", q.optInt("ucityid", u.getInt("cityid")));
			r.put("Uid", u.getString("uid"));
			break;
		case 19: // feedback
			u = user(q);
			db.put("feedback", list("feedback").put(obj("uid", u.getString("uid"), "content", need(q, "content"), "time", now)));
			System.out.println("[stubserver] feedback from " + u.getString("telno") + ": " + q.optString("content"));
			break;

		// ---- courses and practice ranges ----
		case 5: // search courses by city, keyword and date (the price is the date's)
		case 38:
			for (JSONObject c : search("courses", q)) {
				rows.add(gRow(c, q, day(q)));
			}
			page(q, r, rows);
			break;
		case 57: // search practice ranges
			for (JSONObject t : search("ranges", q)) {
				JSONObject g = gRow(t, q, day(q));
				rows.add(obj("tid", g.get("Gid"), "tname", g.get("Gname"), "tpic", g.get("GolfPic"), "tpicmd5", g.get("GolfPicMD5"),
						"tpcheap", g.get("Ischeap"), "tplace", g.get("Gplace"), "tmark", g.get("Gmark"),
						"istelreserve", g.get("Istelreserve"), "tcity", t.getString("city"), "isgooffsite", t.getInt("gooffsite"),
						"isrecommend", g.get("Isrecommend"), "tsort", t.getInt("sort"), "tprice", g.get("Gprice"),
						"tstate", t.get("onlinereserve"), "distance", g.get("Distance"), "isnowpay", g.get("Isnowpay")));
			}
			page(q, r, rows);
			break;
		case 6: // courses within range km of the user, nearest first (all of them when the position is unknown)
			List<JSONObject> near = new ArrayList<JSONObject>();
			for (JSONObject c : all("courses")) {
				if (km(c, q) <= q.optDouble("range", 50)) {
					near.add(c);
				}
			}
			near.sort((a, b) -> Double.compare(km(a, q), km(b, q)));
			for (JSONObject c : near) {
				rows.add(gRow(c, q, now));
			}
			page(q, r, rows);
			break;
		case 37: // keyword suggestions
		case 66:
			String kw = q.optString("gkeyword").trim();
			for (JSONObject c : all(ino == 37 ? "courses" : "ranges")) {
				if (kw.length() > 0 && (c.getString("name").contains(kw) || c.getString("place").contains(kw))) {
					String city = db.getJSONObject("cities").optString(c.getString("city"));
					rows.add(ino == 37
							? obj("Gid", c.get("id"), "Gname", c.get("name"), "Cityid", c.getString("city"), "Cityname", city,
									"Isrecommend", c.get("recommend"), "Istelreserve", c.get("telreserve"),
									"Isonlinereserve", c.get("onlinereserve"))
							: obj("tid", c.get("id"), "tname", c.get("name"), "cityid", c.getString("city"), "cityname", city,
									"tmark", mark(c.getString("id")), "isrecommend", c.get("recommend"),
									"istelreserve", c.get("telreserve")));
				}
			}
			r.put("Model", new JSONArray(rows));
			break;
		case 8: // course details
			it = need("courses", "id", q.optString("gid"), "球场不存在");
			r.put("Model", new JSONArray().put(obj("Gid", it.get("id"), "GolfPic", it.get("pic"), "GolfPicMD5", picMd5(it.getString("pic")),
					"Gname", it.get("name"), "Gplace", it.get("place"), "Gmark", mark(it.getString("id")), "Gdetails", it.get("details"),
					"Gtel", it.get("tel"), "Glongitude", it.get("lng"), "Glatitude", it.get("lat"), "Gsupplier", it.get("supplier"),
					"Gsuppliertel", it.get("suppliertel"), "CommentCount", "" + comments(it.getString("id")).size(),
					"Isonlinereserve", it.get("onlinereserve"))));
			break;
		case 58: // practice range details
			it = need("ranges", "id", q.optString("tid"), "练习场不存在");
			r.put("Model", new JSONArray().put(obj("tid", it.get("id"), "tpic", it.get("pic"), "tpicmd5", picMd5(it.getString("pic")),
					"tname", it.get("name"), "tplace", it.get("place"), "tmark", mark(it.getString("id")), "tContent", it.get("details"),
					"ttel", it.get("tel"), "tlongitude", it.get("lng"), "tlatitude", it.get("lat"), "tcity", it.getString("city"),
					"isgooffsite", it.get("gooffsite"), "tstate", it.get("onlinereserve"),
					"tsupplier", it.get("supplier"), "tsuppliertel", it.get("suppliertel"), "commentCount", "" + comments(it.getString("id")).size())));
			break;
		case 23: // course lanes
			it = need("courses", "id", q.optString("gid"), "球场不存在");
			JSONArray lanes = it.optJSONArray("lanes") != null ? it.getJSONArray("lanes") : new JSONArray();
			for (int i = 0; i < lanes.length(); i++) {
				JSONObject l = lanes.getJSONObject(i);
				rows.add(obj("Pic", l.get("pic"), "Picmd5", picMd5(l.getString("pic")), "Content", l.get("content")));
			}
			r.put("Model", new JSONArray(rows));
			break;
		case 22: // prices of the day and tee time: base price by weekday/weekend, bookable inside the package's hours
		case 48:
		case 59:
			it = ino == 59 ? need("ranges", "id", q.optString("tid"), "练习场不存在")
					: need("courses", "id", q.optString("gid"), "球场不存在");
			long ptime = q.optLong("ptime", 0);
			if (ptime <= 0) {
				throw new Fail(400, "请选择打球时间");
			}
			JSONArray packages = it.getJSONArray("packages");
			for (int i = 0; i < packages.length(); i++) {
				JSONObject p = packages.getJSONObject(i);
				long online = Math.round(base(it, ptime) + p.getDouble("add"));
				long cash = p.getLong("cash");
				long cheap = Math.min(online, p.optLong("cheap", it.getLong("cheap"))); // a package may have its own offer
				rows.add(obj("Pid", p.get("id"), "Ptid", p.get("id"), "Gprice", "" + online, "Tprice", "" + online,
						"Pcontent", p.get("content"), "Ptype", p.get("type"), "PFlag", open(it, p, ptime) ? 0 : 1,
						"Bptime", p.get("from"), "Eptime", p.get("to"), "Ischeap", cheap > 0 ? 1 : 0,
						"CheapPrice", "" + (online - cheap), "Costprice", "" + Math.round(online * 0.85), "Payprice", "" + cash,
						"Totalprice", "" + (online + cash), "Pmemo", p.get("memo"), "Tmemo", p.get("memo")));
			}
			r.put("Scheduledtime", format("yyyy-MM-dd HH:mm:ss", ptime)).put("Model", new JSONArray(rows));
			break;

		// ---- comments and collects ----
		case 10: // comments of a course or range, newest first
			for (JSONObject c : sorted(comments(q.optString("gid")), "time")) {
				rows.add(obj("Comid", c.get("id"), "Ccontent", c.get("content"), "Cuname", c.get("uname"), "Cuid", c.get("uid"),
						"Ctime", "" + c.getLong("time"), "Cmark", num(c.getDouble("mark"))));
			}
			page(q, r, rows);
			break;
		case 9: // add a comment (type "1" course, "2" range); the count and average mark follow
		case 56:
			u = user(q);
			it = need("2".equals(q.optString("type")) ? "ranges" : "courses", "id", q.optString("gid"), "球场不存在");
			String content = need(q, "content");
			double m = q.optDouble("mark", 0);
			if (!(m > 0 && m <= 5)) {
				throw new Fail(400, "请为球场打分");
			}
			String uname = u.getString("nickname").length() > 0 ? u.getString("nickname")
					: u.getString("telno").replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2");
			db.getJSONArray("comments").put(obj("id", nextId(), "gid", it.get("id"), "uid", u.get("uid"), "uname", uname,
					"content", content, "mark", m, "time", now));
			r.put("DataCount", comments(it.getString("id")).size()).put("Gmark", mark(it.getString("id")));
			break;
		case 24: // collect flag (0 when not logged in)
			r.put("CollectFlag", collect(q.optString("uid"), q.optString("gid")) >= 0 ? 1 : 0);
			break;
		case 11: // collect / uncollect (ctype 0 course, 1 range); the new flag comes back
		case 61:
			u = user(q);
			it = need(q.optInt("ctype") == 1 ? "ranges" : "courses", "id", q.optString("gid"), "球场不存在");
			int at = collect(u.getString("uid"), it.getString("id"));
			if (at >= 0) {
				db.getJSONArray("collects").remove(at);
			} else {
				db.getJSONArray("collects").put(obj("uid", u.get("uid"), "gid", it.get("id"), "ctype", q.optInt("ctype")));
			}
			r.put("CollectFlag", at >= 0 ? 0 : 1);
			break;
		case 7: // collected courses (ctype "0") or ranges ("1")
		case 62:
			u = user(q);
			String kind = "1".equals(q.optString("ctype")) ? "ranges" : "courses";
			for (JSONObject c : all("collects")) {
				it = find(kind, "id", c.getString("gid"));
				if (c.getString("uid").equals(u.getString("uid")) && it != null) {
					rows.add(gRow(it, q, now));
				}
			}
			page(q, r, rows);
			break;

		// ---- orders ----
		case 63: // the phone's clock must agree with the server's to book
			if (Math.abs(q.optLong("adate", 0) - now) > 10 * 60 * 1000) {
				throw new Fail(400, "手机时间与服务器时间不一致，请校准后再预订");
			}
			break;
		case 12: // book: oclass "1" course, "2" range, "3" golf event
		case 60:
		case 67:
			u = user(q);
			String oclass = q.optString("oclass", "1");
			it = need("3".equals(oclass) ? "events" : "2".equals(oclass) ? "ranges" : "courses",
					"3".equals(oclass) ? "aid" : "id", q.optString("gid"), "预订的项目不存在");
			ptime = q.optLong("ptime", 0);
			double oprice = Math.round(q.optDouble("oprice", -1) * 100) / 100.0;
			if (ptime <= now) {
				throw new Fail(400, "打球时间已过，请重新选择");
			}
			if (!(oprice >= 0)) {
				throw new Fail(400, "订单金额不正确");
			}
			if ("3".equals(oclass) ? !"0".equals(acstate(it)) : it.getInt("onlinereserve") != 1) {
				throw new Fail(400, "3".equals(oclass) ? "该活动已不能报名" : "该球场不支持在线预订");
			}
			JSONObject p = "3".equals(oclass) ? null : find(it.getJSONArray("packages"), "id", q.optString("ptid"));
			if (p != null && !open(it, p, ptime)) {
				throw new Fail(400, "该时段不可预订");
			}
			JSONObject info = oinfo(q.opt("oinfo"));
			JSONArray accompany = info.optJSONArray("accompany") != null ? info.getJSONArray("accompany") : new JSONArray();
			for (int i = 0; i < accompany.length(); i++) {
				JSONObject a = find("partners", "aid", accompany.getJSONObject(i).optString("aid"));
				if (a != null && busy(a, ptime)) {
					throw new Fail(400, a.getString("nickname") + "当天不能预约，请另选");
				}
			}
			for (String k : new String[] { "pcontent", "palyname", "palyertel", "gsupplier", "gsuppliertel" }) {
				info.put(k, info.isNull(k) ? "" : info.getString(k));
			}
			info.put("palynumber", info.optInt("palynumber", 1));
			o = obj("oid", nextId(), "uid", u.get("uid"), "oclass", oclass, "gid", q.optString("gid"), "gname", it.get("name"),
					"ptid", q.optString("ptid"), "oprice", oprice, "ptime", ptime, "otime", now,
					"ostate", oprice > 0 ? 1 : 5, "score", "", "oinfo", info.toString());
			db.getJSONArray("orders").put(o);
			r.put("Model", new JSONArray().put(obj("Oid", o.get("oid"))));
			break;
		case 17: // the user's orders, newest first
		case 65:
			u = user(q);
			for (JSONObject x : sorted(all("orders"), "otime")) {
				if (x.getString("uid").equals(u.getString("uid"))) {
					rows.add(orderRow(x));
				}
			}
			page(q, r, rows);
			break;
		case 18: // rounds played (paid orders whose time has passed), with their scores
			u = user(q);
			for (JSONObject x : sorted(all("orders"), "ptime")) {
				if (x.getString("uid").equals(u.getString("uid")) && state(x) == 6) {
					rows.add(orderRow(x));
				}
			}
			page(q, r, rows);
			break;
		case 20: // order details
			user(q);
			o = order(q);
			r.put("Model", new JSONArray().put(orderRow(o)));
			break;
		case 21: // cancel an order not paid yet (unpaid, or waiting for an offline payment)
			user(q);
			o = order(q);
			if (o.getInt("ostate") != 1 && o.getInt("ostate") != 5) {
				throw new Fail(400, "该订单不能取消");
			}
			o.put("ostate", 3);
			break;
		case 25: // pay an order from the balance
		case 39:
			u = user(q);
			o = order(q);
			if (o.getInt("ostate") != 1) {
				throw new Fail(400, "该订单不需要支付");
			}
			if (u.getDouble("balance") < o.getDouble("oprice")) {
				throw new Fail(400, "余额不足，请先充值");
			}
			u.put("balance", u.getDouble("balance") - o.getDouble("oprice"));
			expense(u, o.getDouble("oprice"), 1);
			paid(o);
			r.put("Model", new JSONArray().put(obj("Oid", o.get("oid"), "Ostate", 4)));
			break;
		case 26: // an outside payment (UnionPay / Alipay) of an order succeeded; after 31 it confirms the paid order
		case 31:
			o = order(q);
			if (ino == 26 && o.getInt("ostate") == 4) {
				r.put("Model", new JSONArray().put(obj("Oid", o.get("oid"), "Ostate", 4)));
				break;
			}
			if (o.getInt("ostate") != 1 && o.getInt("ostate") != 5) {
				throw new Fail(400, "该订单已处理");
			}
			paid(o);
			r.put("Model", new JSONArray().put(obj("Oid", o.get("oid"), "Ostate", 4)));
			break;
		case 68: // will pay offline: the order waits for the transfer
			o = order(q);
			if (o.getInt("ostate") != 1) {
				throw new Fail(400, "该订单不需要支付");
			}
			o.put("ostate", 5);
			r.put("Model", new JSONArray().put(obj("Oid", o.get("oid"))));
			break;
		case 29: // score of a played round
			o = order(q);
			String score = q.optString("score").trim();
			if (state(o) != 6) {
				throw new Fail(400, "只能登记已打完的球局");
			}
			if (!score.matches("[1-9]\\d{0,2}")) {
				throw new Fail(400, "请输入正确的杆数");
			}
			o.put("score", score);
			break;
		case 30: // UnionPay order request, signed, for an unpaid order or recharge
		case 40:
			o = find("orders", "oid", q.optString("oid"));
			o = o != null ? o : find("recharges", "oid", q.optString("oid"));
			if (o == null || o.getInt("ostate") != 1) {
				throw new Fail(400, o == null ? "订单不存在" : "该订单不需要支付");
			}
			JSONObject up = db.getJSONObject("unionpay");
			String time = format("yyyyMMddHHmmss", o.getLong("otime"));
			String amount = "" + Math.round(o.getDouble("oprice") * 100); // in fen
			r.put("RespCode", "0000").put("MerchantId", up.getString("merchantId")).put("MerchantOrderId", o.getString("oid"))
					.put("MerchantOrderTime", time).put("MerchantOrderAmt", amount)
					.put("Sign", md5(up.getString("merchantId") + o.getString("oid") + time + amount + up.getString("key")));
			break;

		// ---- balance and points ----
		case 27: // recharge order
			u = user(q);
			double money = Math.round(q.optDouble("oprice", 0) * 100) / 100.0;
			if (!(money > 0)) {
				throw new Fail(400, "请输入正确的充值金额");
			}
			o = obj("oid", nextId(), "uid", u.get("uid"), "oprice", money, "otime", now, "ostate", 1, "oinfo", q.optString("oinfo"));
			db.put("recharges", list("recharges").put(o));
			r.put("Model", new JSONArray().put(obj("Oid", o.get("oid"))));
			break;
		case 28: // recharge paid: the balance grows
		case 32:
			o = need("recharges", "oid", q.optString("oid"), "充值订单不存在");
			if (o.getInt("ostate") != 1) {
				throw new Fail(400, "该充值订单已处理");
			}
			o.put("ostate", 4);
			u = find("users", "uid", o.getString("uid"));
			u.put("balance", u.getDouble("balance") + o.getDouble("oprice"));
			expense(u, o.getDouble("oprice"), 2);
			r.put("Model", new JSONArray().put(obj("Oid", o.get("oid"), "Ostate", 4)));
			break;
		case 36: // point card: an unknown, wrong or used card is refused
			u = user(q);
			JSONObject card = find("cards", "no", q.optString("zdno").trim());
			if (card == null || !card.getString("pwd").equals(q.optString("zdpwd").trim())) {
				throw new Fail(400, "卡号或密码错误");
			}
			if (card.getBoolean("used")) {
				throw new Fail(400, "该卡已被使用");
			}
			card.put("used", true);
			u.put("balance", u.getDouble("balance") + card.getDouble("amount"));
			expense(u, card.getDouble("amount"), 2);
			r.put("Uvantages", num(u.getDouble("balance")));
			break;
		case 46: // points to balance at exchangeRate points a yuan, whole yuan only
			u = user(q);
			int rate = db.getInt("exchangeRate");
			long yuan = Math.min(q.optLong("integral", 0), u.getLong("points")) / rate;
			if (yuan < 1) {
				throw new Fail(400, "积分满" + rate + "才能兑换");
			}
			u.put("points", u.getLong("points") - yuan * rate).put("balance", u.getDouble("balance") + yuan);
			expense(u, yuan, 2);
			pointRecord(u, "", yuan * rate, yuan, 0);
			r.put("Vantagesnew", num(u.getDouble("balance"))).put("Integralnew", num(u.getDouble("points")));
			break;
		case 16: // balance records: vtype 0 all, 1 paid, 2 income, 3 refund
			u = user(q);
			for (JSONObject x : sorted(all("expenses"), "time")) {
				if (x.getString("uid").equals(u.getString("uid")) && (q.optInt("vtype") == 0 || x.getInt("vtype") == q.optInt("vtype"))) {
					rows.add(obj("Vdid", x.get("id"), "Uid", x.get("uid"), "Vantages", num(x.getDouble("amount")),
							"Vtype", x.getString("vtype"), "Vdealtime", "" + x.getLong("time"), "Vbalance", num(x.getDouble("balance"))));
				}
			}
			if (rows.isEmpty()) {
				throw new Fail(404, "暂无记录");
			}
			page(q, r, rows);
			break;
		case 47: // points records: Edtype 0 exchanged, 1 earned
			u = user(q);
			for (JSONObject x : sorted(all("pointrecords"), "time")) {
				if (x.getString("uid").equals(u.getString("uid")) && x.getInt("type") == q.optInt("Edtype")) {
					rows.add(obj("BalanceIntegral", num(x.getDouble("balance")), "EdCtime", "" + x.getLong("time"), "Edid", x.get("id"),
							"Edintegral", num(x.getDouble("points")), "Edmoney", num(x.getDouble("money")), "Edtype", x.get("type"),
							"Oid", x.get("oid"), "Uid", x.get("uid")));
				}
			}
			if (rows.isEmpty()) {
				throw new Fail(404, "暂无记录");
			}
			page(q, r, rows);
			break;

		// ---- partners (coaches atype "0", caddies "1") ----
		case 41: // by city and type, free on gdate
			for (JSONObject a : all("partners")) {
				if ((q.optInt("ctiyid") <= 0 || a.getInt("city") == q.optInt("ctiyid"))
						&& (q.optString("atype").length() == 0 || a.getString("type").equals(q.optString("atype")))
						&& (q.optLong("gdate") <= 0 || !busy(a, q.optLong("gdate")))) {
					rows.add(obj("Aid", a.get("aid"), "Nickname", a.get("nickname"), "Apic", a.get("pic"),
							"Apicmd5", picMd5(a.getString("pic")), "Age", a.get("age"), "Introduction", a.get("intro"),
							"Aprice", a.get("price")));
				}
			}
			page(q, r, rows);
			break;
		case 42: // partner details
			JSONObject a = need("partners", "aid", q.optString("aid"), "该伙伴不存在");
			r.put("Model", new JSONArray().put(obj("Aid", a.get("aid"), "Nickname", a.get("nickname"), "Apic", a.get("pic"),
					"Apicmd5", picMd5(a.getString("pic")), "Age", a.get("age"), "Introduction", a.get("intro"),
					"GolfYear", a.get("golfyear"), "Education", a.get("education"), "Height", a.get("height"), "Hobby", a.get("hobby"),
					"BestScore", a.get("bestscore"), "Handicap", a.get("handicap"), "Qualification", a.get("qualification"),
					"Truename", a.get("truename"), "Tel", a.get("tel"), "Longitude", a.get("lng"), "Latitude", a.get("lat"),
					"Memo", a.get("memo"), "AType", a.get("type"), "ACount", a.get("count"), "Aprice", a.get("price"),
					"City", db.getJSONObject("cities").optString(a.getString("city")), "AptContent", a.get("aptcontent"),
					"Isgooffsite", a.get("gooffsite"))));
			break;
		case 43: // photos, at most 8
			a = need("partners", "aid", q.optString("aid"), "该伙伴不存在");
			for (int i = 0; i < a.getJSONArray("pics").length() && i < 8; i++) {
				String pic = a.getJSONArray("pics").getString(i);
				rows.add(obj("Pic", pic, "Picmd5", picMd5(pic)));
			}
			r.put("Model", new JSONArray(rows));
			break;
		case 44: // getdays days from gdate: "1" on weekly rest days and days already booked
			a = need("partners", "aid", q.has("Aid") ? q.optString("Aid") : q.optString("aid"), "该伙伴不存在");
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(q.optLong("gdate", now));
			for (int i = 0; i < q.optInt("getdays", 7); i++, c.add(Calendar.DATE, 1)) {
				rows.add(obj("IsRest", busy(a, c.getTimeInMillis()) ? "1" : "0"));
			}
			r.put("Model", new JSONArray(rows));
			break;

		// ---- golf events (actype 2 travel, 4 bank, 3 training), news (atype 1, 2, 3, 0), ads ----
		case 54:
			for (JSONObject e : sorted(all("events"), "created")) {
				if (e.getInt("kind") == q.optInt("actype")) {
					rows.add(obj("Aid", e.get("aid"), "Aname", e.get("name"), "Apic", e.get("pic"), "Apicmd5", picMd5(e.getString("pic")),
							"Acontent", e.get("content"), "Acreatetime", "" + e.getLong("created")));
				}
			}
			page(q, r, rows);
			break;
		case 55:
			JSONObject e = need("events", "aid", q.optString("aid"), "活动不存在");
			double cheap = e.getDouble("cheap");
			r.put("Model", new JSONArray().put(obj("Aid", e.get("aid"), "Aname", e.get("name"), "Apic", e.get("pic"),
					"Apicmd5", picMd5(e.getString("pic")), "Acontent", e.get("content"), "Aprice", num(e.getDouble("price")),
					"Apexplain", e.get("explain"), "Acheapprice", cheap > 0 ? num(cheap) : "", "Acstate", acstate(e),
					"Acity", db.getJSONObject("cities").optString(e.getString("city")), "Isgooffsite", e.get("gooffsite"),
					"Isassignbank", e.get("assignbank"), "Costprice", num(e.getDouble("cost")), "Aform", e.get("form"),
					"Aintroduction", e.get("intro"), "Betime", format("yyyy-MM-dd HH:mm", e.getLong("btime")) + " 至 "
							+ format("yyyy-MM-dd HH:mm", e.getLong("etime")),
					"Btime", "" + e.getLong("btime"), "Payprice", num(e.getDouble("payprice")),
					"Totalprice", num(e.getDouble("price") - cheap), "Paymemo", e.get("paymemo"))));
			break;
		case 13:
			for (JSONObject n : sorted(all("news"), "created")) {
				if (n.getInt("kind") == q.optInt("atype")) {
					rows.add(article(n));
				}
			}
			page(q, r, rows);
			break;
		case 14: // a news item, or an event (ads of type 1 name an event)
			JSONObject n = find("news", "aid", q.optString("aid"));
			n = n != null ? n : need("events", "aid", q.optString("aid"), "资讯不存在");
			r.put("Model", new JSONArray().put(article(n)));
			break;
		case 45:
			for (JSONObject ad : all("ads")) {
				rows.add(obj("Advid", ad.get("advid"), "Atitle", ad.get("title"), "Atype", ad.get("type"),
						"Acontent", String.valueOf(ad.get("content")), "Pic", ad.get("pic"), "Picmd5", picMd5(ad.getString("pic"))));
			}
			r.put("Model", new JSONArray(rows));
			break;
		default:
			throw new Fail(404, "未知的请求");
		}
	}

	// ---- users ----

	/** The request's user; a token that is not the user's current one means the session expired. */
	private JSONObject user(JSONObject q) throws JSONException {
		JSONObject u = find("users", "uid", q.optString("uid"));
		if (u == null) {
			throw new Fail(400, "请先登录");
		}
		if (q.optString("token").length() > 0 && !q.optString("token").equals(u.getString("token"))) {
			checkMsg = "1";
			throw new Fail(500, "登录已过期，请重新登录");
		}
		return u;
	}

	private void expense(JSONObject u, double amount, int vtype) throws JSONException {
		db.getJSONArray("expenses").put(obj("id", nextId(), "uid", u.get("uid"), "amount", amount, "vtype", vtype,
				"time", System.currentTimeMillis(), "balance", u.getDouble("balance")));
	}

	private void pointRecord(JSONObject u, String oid, long points, double money, int type) throws JSONException {
		db.getJSONArray("pointrecords").put(obj("id", nextId(), "uid", u.get("uid"), "oid", oid, "points", points, "money", money,
				"type", type, "time", System.currentTimeMillis(), "balance", u.getLong("points")));
	}

	// ---- orders ----

	/** The order named by oid, and it must be the requesting user's when the request names one. */
	private JSONObject order(JSONObject q) throws JSONException {
		JSONObject o = find("orders", "oid", q.optString("oid"));
		String uid = q.optString("uid");
		if (o == null || (uid.length() > 0 && !uid.equals("-1") && !uid.equals(o.getString("uid")))) {
			throw new Fail(404, "订单不存在");
		}
		return o;
	}

	/** 1 unpaid, 2 payment failed, 3 cancelled, 4 paid, 5 processing, 6 done (paid and played). */
	private int state(JSONObject o) throws JSONException {
		int s = o.getInt("ostate");
		return s == 4 && o.getLong("ptime") < System.currentTimeMillis() ? 6 : s;
	}

	/** The order is paid: the user earns earnRate points a yuan. */
	private void paid(JSONObject o) throws JSONException {
		o.put("ostate", 4);
		JSONObject u = find("users", "uid", o.getString("uid"));
		long points = (long) (o.getDouble("oprice") * db.getInt("earnRate"));
		if (points > 0) {
			u.put("points", u.getLong("points") + points);
			pointRecord(u, o.getString("oid"), points, 0, 1);
		}
	}

	private JSONObject orderRow(JSONObject o) throws JSONException {
		return obj("Oid", o.get("oid"), "Gid", o.get("gid"), "Gname", o.get("gname"), "Oprice", num(o.getDouble("oprice")),
				"Ptime", "" + o.getLong("ptime"), "Otime", "" + o.getLong("otime"), "Ostate", state(o), "Score", o.getString("score"),
				"Oinfo", String.valueOf(o.get("oinfo")));
	}

	private static JSONObject oinfo(Object text) {
		try {
			return text instanceof JSONObject ? (JSONObject) text : new JSONObject(String.valueOf(text));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** A partner is busy on a weekly rest day (0 Sunday … 6 Saturday) or when a live order books them that day. */
	private boolean busy(JSONObject a, long time) throws JSONException {
		JSONArray rest = a.getJSONArray("rest");
		for (int i = 0; i < rest.length(); i++) {
			if (rest.getInt(i) == cal(time).get(Calendar.DAY_OF_WEEK) - 1) {
				return true;
			}
		}
		for (JSONObject o : all("orders")) {
			JSONArray acc = oinfo(o.get("oinfo")).optJSONArray("accompany");
			for (int i = 0; acc != null && o.getInt("ostate") != 3 && i < acc.length(); i++) {
				if (a.getString("aid").equals(acc.getJSONObject(i).optString("aid"))
						&& format("yyyyMMdd", o.getLong("ptime")).equals(format("yyyyMMdd", time))) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- courses, ranges, events ----

	private List<JSONObject> search(String kind, JSONObject q) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String kw = q.optString("gkeyword").trim();
		for (JSONObject c : all(kind)) {
			if ((q.optInt("ctiyid") <= 0 || c.getInt("city") == q.optInt("ctiyid"))
					&& (kw.length() == 0 || c.getString("name").contains(kw) || c.getString("place").contains(kw))) {
				found.add(c);
			}
		}
		return found;
	}

	/** A list row of a course or range; Gprice is the day's lowest online price. */
	private JSONObject gRow(JSONObject c, JSONObject q, long day) throws JSONException {
		long lowest = Long.MAX_VALUE;
		JSONArray packages = c.getJSONArray("packages");
		for (int i = 0; i < packages.length(); i++) {
			lowest = Math.min(lowest, Math.round(base(c, day) + packages.getJSONObject(i).getDouble("add")));
		}
		double km = km(c, q);
		return obj("Gid", c.get("id"), "GolfPic", c.get("pic"), "GolfPicMD5", picMd5(c.getString("pic")), "Gprice", "" + lowest,
				"Gname", c.get("name"), "Gplace", c.get("place"), "Distance", km < 0 ? "--" : String.format(Locale.US, "%.1f", km),
				"Gmark", mark(c.getString("id")), "Isrecommend", c.get("recommend"), "Istelreserve", c.get("telreserve"),
				"Isonlinereserve", c.get("onlinereserve"), "Ischeap", c.getInt("cheap") > 0 ? 1 : 0, "Isnowpay", c.get("nowpay"),
				"Glongitude", c.get("lng"), "Glatitude", c.get("lat"));
	}

	/** The weekday or weekend base price of the day. */
	private static double base(JSONObject c, long time) throws JSONException {
		int dow = cal(time).get(Calendar.DAY_OF_WEEK);
		return c.getDouble(dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? "weekend" : "weekday");
	}

	/** Bookable online: the place takes online bookings, the time is to come and inside the package's hours. */
	private static boolean open(JSONObject c, JSONObject p, long time) throws JSONException {
		String hm = format("HH:mm", time);
		return c.getInt("onlinereserve") == 1 && time > System.currentTimeMillis()
				&& hm.compareTo(p.getString("from")) >= 0 && hm.compareTo(p.getString("to")) < 0;
	}

	/** Kilometres from the user to the place, or -1 when the request gives no position. */
	private static double km(JSONObject c, JSONObject q) {
		double lng = q.optDouble("ulongitude", 0), lat = q.optDouble("ulatitude", 0);
		if (lng == 0 && lat == 0) {
			return -1;
		}
		double dLat = Math.toRadians(c.optDouble("lat") - lat), dLng = Math.toRadians(c.optDouble("lng") - lng);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.optDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private List<JSONObject> comments(String gid) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : all("comments")) {
			if (c.getString("gid").equals(gid)) {
				list.add(c);
			}
		}
		return list;
	}

	/** The average of the comments' marks, "0" when there is none. */
	private String mark(String gid) throws JSONException {
		double sum = 0;
		List<JSONObject> list = comments(gid);
		for (JSONObject c : list) {
			sum += c.getDouble("mark");
		}
		return list.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / list.size());
	}

	/** The index of the user's collect of gid, or -1. */
	private int collect(String uid, String gid) throws JSONException {
		JSONArray cs = db.getJSONArray("collects");
		for (int i = 0; i < cs.length(); i++) {
			if (cs.getJSONObject(i).getString("uid").equals(uid) && cs.getJSONObject(i).getString("gid").equals(gid)) {
				return i;
			}
		}
		return -1;
	}

	/** "0" while an event can be booked: not full and not started. */
	private static String acstate(JSONObject e) throws JSONException {
		return !e.getBoolean("full") && e.getLong("btime") > System.currentTimeMillis() ? "0" : "1";
	}

	private JSONObject article(JSONObject n) throws JSONException {
		return obj("Aid", n.get("aid"), "Aname", n.get("name"), "Apic", n.get("pic"), "Apicmd5", picMd5(n.getString("pic")),
				"Adetails", n.get("content"), "Acreatetime", "" + n.getLong("created"));
	}

	// ---- helpers ----

	private static long day(JSONObject q) {
		return q.optLong("gdate", 0) > 0 ? q.optLong("gdate", 0) : System.currentTimeMillis();
	}

	private void page(JSONObject q, JSONObject r, List<JSONObject> rows) throws JSONException {
		int no = Math.max(1, q.optInt("pageno", 1));
		int size = q.optInt("getcount", 10) > 0 ? q.optInt("getcount", 10) : 10;
		JSONArray model = new JSONArray();
		for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) {
			model.put(rows.get(i));
		}
		r.put("PageCount", (rows.size() + size - 1) / size).put("Model", model);
	}

	private List<JSONObject> all(String name) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = list(name);
		for (int i = 0; i < a.length(); i++) {
			list.add(a.optJSONObject(i));
		}
		return list;
	}

	private static List<JSONObject> sorted(List<JSONObject> list, final String newestKey) {
		list.sort((x, y) -> Long.compare(y.optLong(newestKey), x.optLong(newestKey)));
		return list;
	}

	private JSONArray list(String name) {
		return db.optJSONArray(name) != null ? db.optJSONArray(name) : new JSONArray();
	}

	private JSONObject find(String name, String key, String value) {
		return find(list(name), key, value);
	}

	private static JSONObject find(JSONArray a, String key, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optJSONObject(i).optString(key).equals(value)) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject need(String name, String key, String value, String msg) {
		JSONObject o = find(name, key, value);
		if (o == null) {
			throw new Fail(404, msg);
		}
		return o;
	}

	private static String need(JSONObject q, String key) {
		String v = q.optString(key).trim();
		if (v.length() == 0) {
			throw new Fail(400, key.equals("content") ? "请输入内容" : "请求缺少" + key);
		}
		return v;
	}

	private String nextId() throws JSONException {
		db.put("nextId", db.getLong("nextId") + 1);
		return db.getString("nextId");
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	/** Money, points and marks as the screens show them: "580", "12.5", "0.05". */
	private static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d).replaceAll("\\.?0+$", "");
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(time);
	}

	private static Calendar cal(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	private static long seedTime(String s) throws Exception {
		Matcher m = Pattern.compile("([+-]\\d+)d (\\d+):(\\d+)").matcher(s);
		if (!m.matches()) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, Integer.parseInt(m.group(1)));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
		c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private String picMd5(String name) {
		if (name.length() == 0) {
			return "";
		}
		if (!picMd5s.containsKey(name)) {
			try {
				picMd5s.put(name, md5(BackEndServer.png(name)));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return picMd5s.get(name);
	}

	private static String md5(String s) {
		try {
			return md5(s.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
