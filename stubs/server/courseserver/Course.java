// Stands in for the course's backend: the state of one course day (seeded from stubs/server/seed.json)
// and the reply of every *.htm endpoint the app posts to, computed from the requests; plus the
// control desk's side (depart a group, answer an event, send a message, set a group's pace state).
// Replies use the app's envelope {"Code":..,"Msg":..}; Code > 0 is success.
package courseserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Course {
	static final String CADDIE = "4", PATROL = "3", CONTROL = "2";

	/** One device (by the app's mid) and who is logged in on it, with what the heartbeat still owes it. */
	static class Session {
		final String mid;
		JsonObject emp;
		long lastSeen = System.currentTimeMillis();
		String kickedMsg, cancelMsg;
		boolean departSeen;
		int sentGroupsVersion = -1;
		/** Each group hole last sent to this pad, by ghcod, so a changed state is sent again. */
		final Map<String, String> sentGhs = new HashMap<>();
		final List<JsonObject> outEvents = new ArrayList<>(), outMsgs = new ArrayList<>(),
				outScores = new ArrayList<>(), outEmps = new ArrayList<>();

		Session(String mid) {
			this.mid = mid;
		}

		String empcod() {
			return emp == null ? "" : s(emp, "empcod");
		}

		String job() {
			return emp == null ? "" : s(emp, "empjob");
		}
	}

	/** A customer group from createGroup.htm. */
	static class Group {
		String grocod, gronum, hgcod, stahol, createdate, statim = "", endtim = "", nowholcod = "", nowholnum = "",
				nowblocks = "", loctim = "", tclid = "";
		int depsta, grosta, version = 1;
		boolean cancelled;
		long groind, startMillis;
		double lon = -1, lat = -1;
		final List<JsonObject> cads = new ArrayList<>(), cars = new ArrayList<>(), cuss = new ArrayList<>(),
				ghs = new ArrayList<>();
		final List<String> padtags = new ArrayList<>();

		boolean active() {
			return !cancelled && depsta != 2;
		}
	}

	final JsonObject seed;
	final List<JsonObject> holes = new ArrayList<>(), emps = new ArrayList<>(), caddies = new ArrayList<>(),
			carts = new ArrayList<>(), devices = new ArrayList<>();
	final List<String> cards = new ArrayList<>();
	final Map<String, JsonObject> pads = new LinkedHashMap<>();
	final Map<String, String> phones = new LinkedHashMap<>();
	final Map<String, Session> sessions = new LinkedHashMap<>();
	final Set<String> loggedOut = new HashSet<>();
	final List<Group> groups = new ArrayList<>();
	final Map<String, JsonObject> events = new LinkedHashMap<>();
	final Map<String, String> eventGroup = new LinkedHashMap<>();
	final List<JsonObject> msgs = new ArrayList<>();
	final Map<String, JsonObject> scores = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	final List<JsonObject> logs = new ArrayList<>();
	final List<byte[]> logFiles = new ArrayList<>();
	int seq, groupsVersion = 1;
	String mapPath = "";

	Course(JsonObject seed) {
		this.seed = seed;
		for (JsonElement e : seed.getAsJsonArray("holes")) holes.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("employees")) emps.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("caddies")) {
			JsonObject c = e.getAsJsonObject();
			c.addProperty("empjob", CADDIE);
			caddies.add(c);
			// A caddie's account is its caddie number with the password 000000 (AppConfig.saveAccount).
			JsonObject emp = new JsonObject();
			emp.addProperty("empcod", s(c, "empcod"));
			emp.addProperty("empnam", s(c, "cadnam"));
			emp.addProperty("empjob", CADDIE);
			emp.addProperty("empnum", s(c, "cadnum"));
			emp.addProperty("cadCode", s(c, "cadcod"));
			emp.addProperty("cadShowNum", s(c, "cadnum"));
			emp.addProperty("empsex", c.has("cadsex") ? c.get("cadsex").getAsInt() : 0);
			emp.addProperty("pwd", "000000");
			emps.add(emp);
		}
		for (JsonElement e : seed.getAsJsonArray("carts")) carts.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("devices")) devices.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("cards")) cards.add(e.getAsString());
	}

	// ---------------------------------------------------------------- helpers

	static String s(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static String ok(Object msg) {
		JsonObject r = new JsonObject();
		r.addProperty("Code", 1);
		if (msg instanceof JsonElement) r.add("Msg", (JsonElement) msg);
		else r.addProperty("Msg", String.valueOf(msg));
		return r.toString();
	}

	static String fail(int code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("Code", code);
		r.addProperty("Msg", msg);
		return r.toString();
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (java.text.ParseException e) {
			return System.currentTimeMillis();
		}
	}

	static JsonArray arr(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) a.add(o.deepCopy());
		return a;
	}

	String next(String prefix) {
		return prefix + String.format("%04d", ++seq);
	}

	Session session(String mid) {
		return sessions.computeIfAbsent(mid, Session::new);
	}

	JsonObject emp(String empcod) {
		for (JsonObject e : emps) if (s(e, "empcod").equals(empcod)) return e;
		return null;
	}

	JsonObject empByAccount(String account) {
		for (JsonObject e : emps) if (s(e, "empnum").equalsIgnoreCase(account)) return e;
		return null;
	}

	JsonObject desk() {
		for (JsonObject e : emps) if (CONTROL.equals(s(e, "empjob"))) return e;
		return emps.get(0);
	}

	boolean online(String empcod) {
		for (Session x : sessions.values()) if (x.kickedMsg == null && x.empcod().equals(empcod)) return true;
		return false;
	}

	JsonObject cleck(JsonObject e) {
		JsonObject c = e.deepCopy();
		c.remove("pwd");
		c.addProperty("online", online(s(e, "empcod")) ? 1 : 0);
		return c;
	}

	JsonArray clecks() {
		JsonArray a = new JsonArray();
		for (JsonObject e : emps) a.add(cleck(e));
		return a;
	}

	/** Tells every other device that this employee's online state changed (heartbeat empinfo). */
	void onlineChanged(JsonObject e, Session except) {
		if (e == null) return;
		for (Session x : sessions.values()) if (x != except && x.emp != null) x.outEmps.add(cleck(e));
	}

	JsonObject hole(String holcod) {
		for (JsonObject h : holes) if (s(h, "holcod").equals(holcod)) return h;
		return null;
	}

	JsonObject holeByNum(String holnum) {
		for (JsonObject h : holes) if (s(h, "holnum").equals(holnum)) return h;
		return null;
	}

	static JsonObject holeJson(JsonObject h) {
		if (h == null) return null;
		JsonObject o = h.deepCopy();
		o.remove("line");
		return o;
	}

	JsonArray holesJson() {
		JsonArray a = new JsonArray();
		for (JsonObject h : holes) a.add(holeJson(h));
		return a;
	}

	JsonObject caddieByNum(String cadnum) {
		for (JsonObject c : caddies) if (s(c, "cadnum").equalsIgnoreCase(cadnum)) return c;
		return null;
	}

	JsonObject caddieByCode(String cadcod) {
		for (JsonObject c : caddies) if (s(c, "cadcod").equals(cadcod)) return c;
		return null;
	}

	JsonObject cartByNum(String carnum) {
		for (JsonObject c : carts) if (s(c, "carnum").equalsIgnoreCase(carnum)) return c;
		return null;
	}

	JsonObject cartByCode(String carcod) {
		for (JsonObject c : carts) if (s(c, "carcod").equals(carcod)) return c;
		return null;
	}

	Group group(String grocod) {
		for (Group g : groups) if (g.grocod.equals(grocod)) return g;
		return null;
	}

	Group groupOfCaddieEmp(String empcod) {
		for (Group g : groups)
			if (g.active()) for (JsonObject c : g.cads) if (s(c, "empcod").equals(empcod)) return g;
		return null;
	}

	Group groupOf(Session x) {
		return x == null || !CADDIE.equals(x.job()) ? null : groupOfCaddieEmp(x.empcod());
	}

	boolean caddieBusy(String cadcod) {
		for (Group g : groups) if (g.active()) for (JsonObject c : g.cads) if (s(c, "cadcod").equals(cadcod)) return true;
		return false;
	}

	boolean cartBusy(String carcod, Group except) {
		for (Group g : groups)
			if (g.active() && g != except) for (JsonObject c : g.cars) if (s(c, "carcod").equals(carcod)) return true;
		return false;
	}

	boolean cardBusy(String card) {
		for (Group g : groups) if (g.active()) for (JsonObject c : g.cuss) if (s(c, "cusnum").equals(card)) return true;
		return false;
	}

	boolean deviceBusy(String tclid) {
		for (Group g : groups) if (g.active() && g.tclid.equals(tclid)) return true;
		return false;
	}

	/** Devices logged in as a caddie of the group. */
	List<Session> groupSessions(Group g) {
		List<Session> list = new ArrayList<>();
		for (Session x : sessions.values())
			for (JsonObject c : g.cads) if (x.kickedMsg == null && x.empcod().equals(s(c, "empcod"))) list.add(x);
		return list;
	}

	void changed(Group g) {
		g.version++;
		groupsVersion++;
	}

	String dict(String type, String tag) {
		String pdtcod = "";
		for (JsonElement e : seed.getAsJsonArray("partyps"))
			if (s(e.getAsJsonObject(), "pdttag").equals(type)) pdtcod = s(e.getAsJsonObject(), "pdtcod");
		for (JsonElement e : seed.getAsJsonArray("pardics")) {
			JsonObject d = e.getAsJsonObject();
			if (s(d, "pdtcod").equals(pdtcod) && s(d, "pdtag").equals(tag)) return s(d, "pdnam");
		}
		return "";
	}

	int stadur(JsonObject hole) {
		JsonObject d = seed.getAsJsonObject("stadur");
		String par = s(hole, "holcue");
		return d.has(par) ? d.get(par).getAsInt() : 15;
	}

	JsonObject pad(String padtag) {
		return pads.computeIfAbsent(padtag, t -> {
			JsonObject p = new JsonObject();
			p.addProperty("padcod", next("P"));
			p.addProperty("padnum", String.valueOf(pads.size() + 1));
			p.addProperty("padtag", t);
			p.addProperty("locsta", 0);
			p.addProperty("onlsta", 1);
			p.addProperty("isprim", 0);
			return p;
		});
	}

	// ---------------------------------------------------------------- JSON of a group

	JsonObject groupJson(Group g) {
		JsonObject o = new JsonObject();
		o.addProperty("grocod", g.grocod);
		o.addProperty("gronum", g.gronum);
		o.addProperty("grolev", "1");
		o.addProperty("hgcod", g.hgcod);
		o.addProperty("stahol", g.stahol);
		o.addProperty("statim", g.statim);
		o.addProperty("endtim", g.endtim);
		o.addProperty("createdate", g.createdate);
		o.addProperty("groind", g.groind);
		o.addProperty("depsta", g.cancelled ? -1 : g.depsta);
		o.addProperty("grosta", g.grosta);
		o.addProperty("onlinestatus", groupSessions(g).isEmpty() ? 0 : 1);
		int std = 0;
		for (JsonObject gh : g.ghs) std += gh.get("stadur").getAsInt();
		o.addProperty("stddur", String.valueOf(std));
		o.addProperty("pladur", String.valueOf(pladur(g)));
		o.addProperty("nowholcod", g.nowholcod);
		o.addProperty("nowholnum", g.nowholnum);
		o.addProperty("nowblocks", g.nowblocks);
		o.addProperty("cusnum", g.cuss.size());
		o.addProperty("rate", 0);
		o.addProperty("timestamps", String.valueOf(g.version));
		if (g.lon > 0) {
			double[] xy = Geo.toMap(g.lon, g.lat, seed);
			o.addProperty("revx", xy[0]);
			o.addProperty("revy", xy[1]);
			o.addProperty("longitude", g.lon);
			o.addProperty("latitude", g.lat);
			o.addProperty("loctim", g.loctim);
		}
		o.add("cads", arr(g.cads));
		o.add("cars", arr(g.cars));
		o.add("cuss", arr(g.cuss));
		JsonArray ps = new JsonArray();
		for (String t : g.padtags) ps.add(pad(t).deepCopy());
		o.add("pads", ps);
		return o;
	}

	static int pladur(Group g) {
		return g.startMillis == 0 ? 0 : (int) ((System.currentTimeMillis() - g.startMillis) / 60000);
	}

	JsonObject groupLoc(Group g) {
		JsonObject full = groupJson(g), o = new JsonObject();
		for (String k : new String[]{"grocod", "revx", "revy", "nowholcod", "nowholnum", "loctim", "pladur"})
			if (full.has(k)) o.add(k, full.get(k));
		return o;
	}

	JsonArray activeGroups() {
		JsonArray a = new JsonArray();
		// Returned groups (depsta 2) stay in the list: the patrol's chat with one locks on it.
		for (Group g : groups) if (!g.cancelled) a.add(groupJson(g));
		return a;
	}

	// ---------------------------------------------------------------- device and login

	String addPad(Form f) {
		pad(f.val("padtag"));
		phones.put(f.val("padtag"), f.val("phoneNum"));
		return ok("注册成功");
	}

	/** empLoginApp.htm, isOperation.htm and getEmpLoginApp.htm. */
	String login(Form f, String kind) {
		String mid = f.val("mid");
		JsonObject e = empByAccount(f.val("username"));
		if (e == null || !s(e, "pwd").equals(f.val("pwd")))
			return fail(kind.equals("isOperation") ? -1 : -2, "用户名或密码错误");
		if (!kind.equals("getEmpLoginApp")) {
			for (Session x : sessions.values()) {
				if (!x.mid.equals(mid) && x.kickedMsg == null && x.empcod().equals(s(e, "empcod"))
						&& System.currentTimeMillis() - x.lastSeen < 600000) {
					if (!"1".equals(f.val("forceLogin"))) return fail(-4, "该账号已在其他设备登录，是否强制登录？");
					x.kickedMsg = "您的账号已在其他设备登录";
				}
			}
		}
		Session x = session(mid);
		if (x.emp != e) {
			JsonObject old = x.emp;
			x.emp = e;
			x.sentGhs.clear();
			x.sentGroupsVersion = -1;
			x.outEvents.clear();
			onlineChanged(old, x);
			onlineChanged(e, x);
		}
		x.kickedMsg = null;
		x.lastSeen = System.currentTimeMillis();
		loggedOut.remove(mid);
		JsonObject m = new JsonObject();
		m.add("logemp", cleck(e));
		m.add("holes", holesJson());
		m.add("emps", clecks());
		if (CADDIE.equals(x.job())) {
			Group g = groupOf(x);
			if (g != null) {
				m.add("group", groupJson(g));
				x.departSeen = g.depsta != 0;
				JsonArray eves = new JsonArray();
				for (Map.Entry<String, String> ev : eventGroup.entrySet())
					if (ev.getValue().equals(g.grocod)) eves.add(events.get(ev.getKey()).deepCopy());
				m.add("eves", eves);
			}
		} else {
			m.add("groups", activeGroups());
			JsonArray ghs = new JsonArray();
			for (Group g : groups)
				if (g.active()) for (JsonObject gh : g.ghs) {
					ghs.add(gh.deepCopy());
					x.sentGhs.put(s(gh, "ghcod"), gh.toString());
				}
			m.add("ghs", ghs);
			x.sentGroupsVersion = groupsVersion;
		}
		JsonArray inss = new JsonArray();
		for (JsonObject msg : msgs) if (reaches(msg, x)) inss.add(incoming(msg));
		m.add("inss", inss);
		x.outMsgs.clear();
		if (!"0".equals(f.val("pamnull"))) {
			m.add("partyps", seed.get("partyps").deepCopy());
			m.add("pardics", seed.get("pardics").deepCopy());
		}
		return ok(m);
	}

	String exitLogin(Form f) {
		Session x = sessions.remove(f.val("mid"));
		loggedOut.add(f.val("mid"));
		if (x != null) onlineChanged(x.emp, x);
		return ok("退出成功");
	}

	// ---------------------------------------------------------------- group creation and life

	String caddyCartList() {
		JsonObject m = new JsonObject();
		JsonArray cs = new JsonArray(), ks = new JsonArray(), types = new JsonArray(), starts = new JsonArray();
		for (JsonObject c : carts) if (!cartBusy(s(c, "carcod"), null)) cs.add(c.deepCopy());
		for (JsonObject c : caddies) if (!caddieBusy(s(c, "cadcod"))) ks.add(c.deepCopy());
		String pdtcod = "";
		for (JsonElement e : seed.getAsJsonArray("partyps"))
			if (s(e.getAsJsonObject(), "pdttag").equals("hole_group")) pdtcod = s(e.getAsJsonObject(), "pdtcod");
		for (JsonElement e : seed.getAsJsonArray("pardics"))
			if (s(e.getAsJsonObject(), "pdtcod").equals(pdtcod)) types.add(e.deepCopy());
		for (JsonElement e : seed.getAsJsonArray("holeLists")) {
			JsonObject h = new JsonObject();
			h.addProperty("holnum", e.getAsString());
			starts.add(h);
		}
		m.add("carts", cs);
		m.add("caddys", ks);
		m.add("holes", types);
		m.add("holeLists", starts);
		m.add("holegroups", seed.get("holegroups").deepCopy());
		return ok(m);
	}

	String lastShownum() {
		List<String> free = new ArrayList<>();
		for (String c : cards) if (!cardBusy(c) && free.size() < 8) free.add(c);
		if (free.size() < 4) return fail(-1, "没有可用的客户卡号");
		return ok(String.join(";", free));
	}

	String unboundDevice() {
		JsonArray a = new JsonArray();
		for (JsonObject d : devices) if (!deviceBusy("TCL_" + s(d, "padtag"))) a.add(d.deepCopy());
		JsonObject m = new JsonObject();
		m.add("device", a);
		return ok(m);
	}

	String addDevice(Form f) {
		String tclid = f.val("tclid");
		String tag = tclid.startsWith("TCL_") ? tclid.substring(4) : tclid;
		if (tag.isEmpty()) return fail(-1, "设备编号为空");
		for (JsonObject d : devices) if (s(d, "padtag").equals(tag)) return fail(-3, "设备" + tag + "已录入");
		JsonObject d = new JsonObject();
		d.addProperty("padtag", tag);
		d.addProperty("padshownum", tag);
		d.addProperty("padcode", "TCL_" + tag);
		d.addProperty("elecquantity", "100");
		phones.put("TCL_" + tag, f.val("phoneNum"));
		devices.add(d);
		return ok("设备" + tag + "录入成功");
	}

	static List<String> split(String v) {
		List<String> list = new ArrayList<>();
		for (String p : v.split("[_;,]")) if (!p.trim().isEmpty() && !p.trim().equals("null")) list.add(p.trim());
		return list;
	}

	String createGroup(Form f) {
		String mid = f.val("mid");
		List<String> cardList = split(f.val("cus"));
		String count = f.val("hole");
		List<String> cadList = split(f.val("cad"));
		List<String> carList = split(f.val("car"));
		if (cadList.isEmpty()) cadList = split(f.val("cadShow"));
		if (cardList.isEmpty()) return fail(-4, "请选择客户");
		if (cadList.isEmpty()) return fail(-4, "请输入球童编号");
		List<JsonObject> cads = new ArrayList<>(), cars = new ArrayList<>();
		for (String n : cadList) {
			JsonObject c = caddieByNum(n);
			if (c == null) return fail(-4, "球童" + n + "不存在");
			if (caddieBusy(s(c, "cadcod"))) return fail(-3, "球童" + n + "已在客户组中");
			cads.add(c);
		}
		for (String n : carList) {
			JsonObject c = cartByNum(n);
			if (c == null) return fail(-4, "球车" + n + "不存在");
			if (cartBusy(s(c, "carcod"), null)) return fail(-4, "球车" + n + "已被使用");
			cars.add(c);
		}
		for (String card : cardList) if (cardBusy(card)) return fail(-4, "客户卡" + card + "已被使用");
		String tclid = "";
		if ("1".equals(f.val("loctype"))) {
			tclid = f.val("tclid");
			boolean known = false;
			for (JsonObject d : devices) known |= ("TCL_" + s(d, "padtag")).equals(tclid);
			if (!known) return fail(-4, "设备" + tclid + "不存在");
			if (deviceBusy(tclid)) return fail(-4, "设备" + tclid + "已绑定其他客户组");
		}
		int holeCount;
		try {
			holeCount = Integer.parseInt(count.trim());
		} catch (NumberFormatException e) {
			holeCount = 18;
		}
		holeCount = Math.max(1, Math.min(holes.size(), holeCount));
		String startNum = f.val("starthole").replaceAll("[^0-9]", "");
		JsonObject start = holeByNum(startNum.isEmpty() ? "1" : String.valueOf(Integer.parseInt(startNum)));
		if (start == null) start = holes.get(0);
		int startIndex = holes.indexOf(start);

		Group g = new Group();
		g.grocod = next("G");
		g.groind = groups.size() + 1;
		g.gronum = String.format("%03d", g.groind);
		g.createdate = now();
		g.stahol = s(start, "holcod");
		g.tclid = tclid;
		g.hgcod = holeCount >= 18 ? "十八洞" : (Integer.parseInt(s(start, "holnum")) <= 9 ? "前九洞" : "后九洞");
		for (JsonObject c : cads) g.cads.add(c.deepCopy());
		for (JsonObject c : cars) g.cars.add(c.deepCopy());
		for (int i = 0; i < cardList.size(); i++) {
			JsonObject c = new JsonObject();
			c.addProperty("cuscod", next("CU"));
			c.addProperty("cusnum", cardList.get(i));
			c.addProperty("cusnam", "客户" + cardList.get(i));
			c.addProperty("cuslev", "1");
			c.addProperty("memnum", 0);
			c.addProperty("cussex", "0");
			c.addProperty("cusind", String.valueOf(i + 1));
			c.addProperty("cadcod", s(cads.get(i % cads.size()), "cadcod"));
			if (!cars.isEmpty()) c.addProperty("carcod", s(cars.get(i % cars.size()), "carcod"));
			g.cuss.add(c);
		}
		for (int k = 0; k < holeCount; k++) {
			JsonObject h = holes.get((startIndex + k) % holes.size());
			JsonObject gh = new JsonObject();
			gh.addProperty("ghcod", g.grocod + "-" + (k + 1));
			gh.addProperty("ghind", k + 1);
			gh.addProperty("ghsta", 0);
			gh.addProperty("grocod", g.grocod);
			gh.addProperty("gronum", g.gronum);
			gh.addProperty("holcod", s(h, "holcod"));
			gh.addProperty("holnum", s(h, "holnum"));
			gh.addProperty("stadur", stadur(h));
			gh.addProperty("pladur", 0);
			g.ghs.add(gh);
		}
		g.padtags.add(mid);
		pad(mid);
		if (!tclid.isEmpty()) {
			JsonObject p = pad(tclid);
			for (JsonObject d : devices) if (("TCL_" + s(d, "padtag")).equals(tclid)) p.addProperty("padnum", s(d, "padshownum"));
			g.padtags.add(tclid);
		}
		groups.add(g);
		changed(g);
		// The creating pad is now logged in as the first caddie (CreateGroupAsy).
		Session x = session(mid);
		JsonObject first = emp(s(cads.get(0), "empcod"));
		if (x.emp != first) {
			JsonObject old = x.emp;
			x.emp = first;
			x.sentGhs.clear();
			onlineChanged(old, x);
			onlineChanged(first, x);
		}
		x.departSeen = false;
		x.kickedMsg = null;
		loggedOut.remove(mid);
		return ok(groupJson(g));
	}

	String groupData(Form f) {
		String empcod = f.val("empcode");
		Group g = groupOfCaddieEmp(empcod);
		if (g == null) return fail(-1, "没有客户组");
		if (g.depsta != 0)
			for (Session x : sessions.values()) if (x.empcod().equals(empcod)) x.departSeen = true;
		return ok(groupJson(g));
	}

	String cancelGroup(Form f) {
		Group g = group(f.val("grocod"));
		if (g == null || !g.active()) return fail(-1, "客户组不存在");
		if (g.depsta != 0) return fail(-1, "客户组已下场，不能取消");
		for (Session x : groupSessions(g)) if (!x.mid.equals(f.val("mid"))) x.cancelMsg = "您的客户组已取消";
		g.cancelled = true;
		changed(g);
		return ok("客户组" + g.gronum + "已取消");
	}

	String goBack(Form f) {
		Group g = group(f.val("grocod"));
		if (g == null || !g.active()) return fail(-1, "客户组不存在");
		g.depsta = 2;
		g.endtim = now();
		changed(g);
		return ok("客户组" + g.gronum + "已回场");
	}

	/** checkGroupStatus.htm: Msg is the group's depsta as a number. */
	String groupStatus(Form f) {
		Group g = group(f.val("groupcode"));
		JsonObject r = new JsonObject();
		r.addProperty("Code", g == null ? -1 : 1);
		r.addProperty("Msg", g == null ? 0 : g.cancelled ? -1 : g.depsta);
		return r.toString();
	}

	String editCustomer(Form f) {
		for (Group g : groups)
			for (JsonObject c : g.cuss)
				if (s(c, "cuscod").equals(f.val("customercode"))) {
					c.addProperty("cusnam", f.val("customername"));
					changed(g);
					return ok("修改成功");
				}
		return fail(-1, "客户不存在");
	}

	String bindCart(Form f) {
		Group g = groupOf(sessions.get(f.val("mid")));
		if (g == null) return fail(-4, "未获得有效组信息");
		List<JsonObject> cars = new ArrayList<>();
		for (String n : split(f.val("ccode"))) {
			JsonObject c = cartByNum(n);
			if (c == null) return fail(-1, "球车" + n + "不存在");
			if (cartBusy(s(c, "carcod"), g)) return fail(-1, "球车" + n + "已被使用");
			cars.add(c);
		}
		if (cars.isEmpty()) return fail(-1, "请选择球车");
		g.cars.clear();
		for (JsonObject c : cars) g.cars.add(c.deepCopy());
		for (int i = 0; i < g.cuss.size(); i++) g.cuss.get(i).addProperty("carcod", s(cars.get(i % cars.size()), "carcod"));
		changed(g);
		JsonObject m = groupJson(g);
		m.add("partyps", seed.get("partyps").deepCopy());
		m.add("pardics", seed.get("pardics").deepCopy());
		return ok(m);
	}

	String recommendCart() {
		JsonArray a = new JsonArray();
		for (JsonObject c : carts) if (!cartBusy(s(c, "carcod"), null) && a.size() < 6) a.add(c.deepCopy());
		if (a.size() == 0) return fail(-1, "暂无可推荐的球车");
		return ok(a);
	}

	// ---------------------------------------------------------------- holes, progress, scores

	String progress(Form f) {
		if (!sessions.containsKey(f.val("mid"))) return fail(-3, "当前设备不合法");
		Group g = group(f.val("grocod"));
		if (g == null) return fail(-4, "未获得有效组信息");
		if (!g.active()) return fail(-1, "当前客户组无效");
		JsonObject m = new JsonObject();
		JsonArray list = arr(g.ghs);
		// minutes played on each hole: from coming to it until leaving it (or now)
		for (JsonElement e : list) {
			JsonObject gh = e.getAsJsonObject();
			if (gh.has("pintim")) gh.addProperty("pladur", (millis(gh.has("poutim") ? s(gh, "poutim") : now()) - millis(s(gh, "pintim"))) / 60000);
		}
		m.add("groholelist", list);
		m.add("appGroupE", groupJson(g));
		return ok(m);
	}

	/** completeHole.htm: the hole of the group's plan switches between finished (1) and not (0). */
	String completeHole(Form f) {
		Group g = group(f.val("grocod"));
		if (g == null || !g.active()) return fail(-1, "当前客户组无效");
		for (JsonObject gh : g.ghs)
			if (s(gh, "holcod").equals(f.val("holecode"))) {
				boolean done = gh.get("ghsta").getAsInt() == 1;
				gh.addProperty("ghsta", done ? 0 : 1);
				if (!done) gh.addProperty("poutim", now());
				changed(g);
				return ok(s(gh, "holnum") + "号洞已设为" + (done ? "未完成" : "完成"));
			}
		return fail(-1, "球洞不在本组的规划中");
	}

	/** updateStartHole.htm: the plan starts at the given hole, the others follow in their order. */
	String startHole(Form f) {
		Group g = group(f.val("grocod"));
		if (g == null || !g.active()) return fail(-1, "当前客户组无效");
		int at = -1;
		for (int i = 0; i < g.ghs.size(); i++) if (s(g.ghs.get(i), "holcod").equals(f.val("startholecode"))) at = i;
		if (at < 0) return fail(-1, "球洞不在本组的规划中");
		List<JsonObject> plan = new ArrayList<>(g.ghs.subList(at, g.ghs.size()));
		plan.addAll(g.ghs.subList(0, at));
		g.ghs.clear();
		g.ghs.addAll(plan);
		for (int i = 0; i < plan.size(); i++) plan.get(i).addProperty("ghind", i + 1);
		g.stahol = f.val("startholecode");
		changed(g);
		return ok("开始洞已改为" + s(plan.get(0), "holnum") + "号洞");
	}

	String groupHoles(Form f) {
		Group g = group(f.val("grocod"));
		if (g == null || !g.active()) return fail(-1, "当前客户组无效");
		return ok(arr(g.ghs));
	}

	/** Holes of the device's group that were skipped and are still to play. */
	String mendHoles(Form f) {
		Group g = groupOf(sessions.get(f.val("mid")));
		if (g == null) return fail(-1, "未获得有效组信息");
		JsonArray a = new JsonArray();
		for (JsonObject gh : g.ghs) {
			int st = gh.get("ghsta").getAsInt();
			if (st == 2 || st == 4) a.add(holeJson(hole(s(gh, "holcod"))));
		}
		return ok(a);
	}

	String scoring(Form f) {
		JsonArray data;
		try {
			data = new Gson().fromJson(f.get("data"), JsonArray.class);
		} catch (RuntimeException e) {
			return fail(-1, "成绩数据有误");
		}
		if (data == null) return fail(-1, "成绩数据有误");
		Session from = sessions.get(f.val("mid"));
		for (JsonElement e : data) {
			JsonObject d = e.getAsJsonObject();
			String cuscod = s(d, "ccode").isEmpty() ? f.val("customercode") : s(d, "ccode");
			JsonObject sc = new JsonObject();
			sc.addProperty("cuscod", cuscod);
			sc.addProperty("scoind", s(d, "sindex"));
			sc.addProperty("holcod", s(d, "hcode"));
			sc.addProperty("foutim", s(d, "ftime").isEmpty() ? now() : s(d, "ftime"));
			sc.addProperty("reacue", d.has("rcues") ? d.get("rcues").getAsInt() : 0);
			sc.addProperty("puscue", d.has("pcues") ? d.get("pcues").getAsInt() : 0);
			JsonObject h = hole(s(d, "hcode"));
			sc.addProperty("holcue", h == null ? 0 : h.get("holcue").getAsInt());
			scores.put(cuscod + "|" + s(d, "hcode"), sc);
			for (Session x : sessions.values()) if (x != from && x.emp != null) x.outScores.add(sc.deepCopy());
		}
		return ok("保存成功");
	}

	String getScoring(Form f) {
		JsonArray a = new JsonArray();
		for (JsonObject sc : scores.values()) if (s(sc, "cuscod").equals(f.val("cuscode"))) a.add(sc.deepCopy());
		return ok(a);
	}

	/** The day's competition: every customer of today's groups that are not cancelled. */
	List<JsonObject> raceCustomers() {
		List<JsonObject> list = new ArrayList<>();
		for (Group g : groups) if (!g.cancelled) list.addAll(g.cuss);
		return list;
	}

	String competition() {
		JsonObject r = seed.getAsJsonObject("competition").deepCopy();
		if (s(r, "comtim").isEmpty()) r.addProperty("comtim", now().substring(0, 10));
		List<JsonObject> cus = raceCustomers();
		r.addProperty("people_count", cus.size());
		r.add("cuslist", arr(cus));
		JsonArray a = new JsonArray();
		a.add(r);
		return ok(a);
	}

	String competitionScoring() {
		Set<String> codes = new HashSet<>();
		for (JsonObject c : raceCustomers()) codes.add(s(c, "cuscod"));
		JsonArray a = new JsonArray();
		for (JsonObject sc : scores.values()) if (codes.contains(s(sc, "cuscod"))) a.add(sc.deepCopy());
		return ok(a);
	}

	// ---------------------------------------------------------------- events

	/** changeCart, changeCaddy, skipHole, mendHole and offHole: a pending event for the desk. */
	String apply(Form f, int type) {
		Session x = sessions.get(f.val("mid"));
		Group g = f.val("grocod").isEmpty() ? groupOf(x) : group(f.val("grocod"));
		if (g == null || !g.active()) return fail(-4, "未获得有效组信息");
		JsonObject ev = new JsonObject(), res = new JsonObject();
		ev.addProperty("evecod", next("EV"));
		ev.addProperty("evetyp", type);
		ev.addProperty("evesta", 1);
		ev.addProperty("result", 0);
		ev.addProperty("hantim", "");
		ev.addProperty("everea", f.val("reason"));
		ev.addProperty("subtim", f.val("subtim").isEmpty() ? now() : f.val("subtim"));
		ev.addProperty("empcod", f.val("empcod").isEmpty() && x != null ? x.empcod() : f.val("empcod"));
		ev.addProperty("groupcode", g.grocod);
		switch (type) {
		case 1: {
			JsonObject car = cartByCode(f.val("carcod"));
			if (car == null) return fail(-1, "球车不存在");
			res.add("oldcar", car.deepCopy());
			break;
		}
		case 2: {
			JsonObject cad = caddieByCode(f.val("cadcod"));
			if (cad == null) return fail(-1, "球童不存在");
			res.add("oldcad", cad.deepCopy());
			break;
		}
		case 3: {
			JsonObject h = hole(f.val("aplcod"));
			if (h == null) return fail(-1, "球洞不存在");
			res.add("applyhole", holeJson(h));
			break;
		}
		case 4: {
			List<String> codes = split(f.val("mencods"));
			if (codes.isEmpty() || hole(codes.get(0)) == null) return fail(-1, "请选择补打的球洞");
			res.add("selectedhole", holeJson(hole(codes.get(0))));
			ev.addProperty("mencods", String.join(",", codes));
			break;
		}
		case 6: {
			res.addProperty("retime1", f.val("retime"));
			JsonObject h = hole(g.nowholcod);
			if (h != null) res.add("rehole", holeJson(h));
			break;
		}
		}
		ev.add("everes", res);
		events.put(s(ev, "evecod"), ev);
		eventGroup.put(s(ev, "evecod"), g.grocod);
		for (Session o : groupSessions(g)) if (o != x) o.outEvents.add(ev.deepCopy());
		return ok(ev);
	}

	/** The desk's answer. Agreeing applies the new cart, caddie, hole or times the type asks for. */
	String answer(Form f) {
		// Without evecod: the latest event still waiting for an answer.
		JsonObject ev = events.get(f.val("evecod"));
		if (f.val("evecod").isEmpty())
			for (JsonObject e : events.values()) if (e.get("result").getAsInt() == 0) ev = e;
		if (ev == null) return fail(-1, "没有待处理的事件");
		Group g = group(eventGroup.get(s(ev, "evecod")));
		boolean agree = !"0".equals(f.val("agree")) && !"false".equals(f.val("agree"));
		List<Session> to = groupSessions(g);
		JsonObject res = ev.getAsJsonObject("everes");
		String time = f.val("time");
		if (agree) {
			switch (ev.get("evetyp").getAsInt()) {
			case 1: {
				JsonObject old = res.getAsJsonObject("oldcar");
				JsonObject car = f.val("carnum").isEmpty() ? null : cartByNum(f.val("carnum"));
				if (car == null) for (JsonObject c : carts) if (car == null && !cartBusy(s(c, "carcod"), null)) car = c;
				if (car == null) return fail(-1, "没有可换的球车");
				for (int i = 0; i < g.cars.size(); i++)
					if (s(g.cars.get(i), "carcod").equals(s(old, "carcod"))) g.cars.set(i, car.deepCopy());
				for (JsonObject c : g.cuss) if (s(c, "carcod").equals(s(old, "carcod"))) c.addProperty("carcod", s(car, "carcod"));
				res.add("newcar", car.deepCopy());
				break;
			}
			case 2: {
				JsonObject old = res.getAsJsonObject("oldcad");
				JsonObject cad = f.val("cadnum").isEmpty() ? null : caddieByNum(f.val("cadnum"));
				if (cad == null) for (JsonObject c : caddies) if (cad == null && !caddieBusy(s(c, "cadcod"))) cad = c;
				if (cad == null) return fail(-1, "没有可换的球童");
				for (int i = 0; i < g.cads.size(); i++)
					if (s(g.cads.get(i), "cadcod").equals(s(old, "cadcod"))) g.cads.set(i, cad.deepCopy());
				for (JsonObject c : g.cuss) if (s(c, "cadcod").equals(s(old, "cadcod"))) c.addProperty("cadcod", s(cad, "cadcod"));
				res.add("newcad", cad.deepCopy());
				break;
			}
			case 3: {
				String apl = s(res.getAsJsonObject("applyhole"), "holcod");
				JsonObject dest = f.val("holnum").isEmpty() ? null : holeByNum(f.val("holnum"));
				for (int i = 0; i < g.ghs.size(); i++)
					if (s(g.ghs.get(i), "holcod").equals(apl)) {
						g.ghs.get(i).addProperty("ghsta", 2);
						if (dest == null && i + 1 < g.ghs.size()) dest = hole(s(g.ghs.get(i + 1), "holcod"));
					}
				if (dest != null) res.add("desthole", holeJson(dest));
				res.addProperty("destintime", time.isEmpty() ? time(System.currentTimeMillis() + 600000) : time);
				break;
			}
			case 4: {
				JsonObject sel = res.getAsJsonObject("selectedhole");
				JsonObject rat = f.val("holnum").isEmpty() ? hole(s(sel, "holcod")) : holeByNum(f.val("holnum"));
				if (rat == null) rat = hole(s(sel, "holcod"));
				for (JsonObject gh : g.ghs) if (s(gh, "holcod").equals(s(rat, "holcod"))) gh.addProperty("ghsta", 5);
				res.add("ratifyhole", holeJson(rat));
				res.addProperty("ratifyintime", time.isEmpty() ? now() : time);
				break;
			}
			case 6: {
				JsonObject re = f.val("holnum").isEmpty() ? hole(g.nowholcod) : holeByNum(f.val("holnum"));
				if (re == null && !g.ghs.isEmpty()) re = hole(s(g.ghs.get(0), "holcod"));
				if (re != null) res.add("rehole", holeJson(re));
				String t1 = s(res, "retime1");
				res.addProperty("retime2", !time.isEmpty() ? time : !t1.isEmpty() ? t1 : time(System.currentTimeMillis() + 1800000));
				break;
			}
			}
			changed(g);
		}
		ev.addProperty("result", agree ? 1 : 2);
		ev.addProperty("evesta", agree ? 4 : -1);
		ev.addProperty("hantim", now());
		for (Session x : groupSessions(g)) if (!to.contains(x)) to.add(x);
		for (Session x : to) x.outEvents.add(ev.deepCopy());
		return ok(ev);
	}

	// ---------------------------------------------------------------- chat

	/** A stored message as the app reads it (ChatMsg.parse). */
	static JsonObject incoming(JsonObject msg) {
		JsonObject o = msg.deepCopy();
		o.remove("endtyp");
		return o;
	}

	/** Whether a message is meant for this device. */
	boolean reaches(JsonObject msg, Session x) {
		if (x.emp == null || s(msg, "cretor").equals(x.empcod())) return false;
		if (s(msg, "from").equals(x.mid)) return false;
		String end = s(msg, "endcod"), eve = s(msg, "evecod");
		Group mine = groupOf(x);
		if (!eve.isEmpty()) {
			Group g = group(eventGroup.getOrDefault(eve, ""));
			return (mine != null && mine == g) || (!CADDIE.equals(x.job()) && (end.equals(x.job()) || end.equals("0")));
		}
		if (end.equals(x.empcod()) || end.equals(x.job()) || end.equals("0")) return true;
		Group g = group(end);
		if (g != null) return mine == g || !CADDIE.equals(x.job());
		return false;
	}

	String sendMsg(Form f, String base) {
		Session x = sessions.get(f.val("mid"));
		String id = f.val("iid").isEmpty() ? next("M") : f.val("iid");
		String cretor = f.val("creat").isEmpty() && x != null ? x.empcod() : f.val("creat");
		JsonObject sender = emp(cretor);
		if (sender == null && x != null) sender = x.emp;
		Group cg = group(cretor);
		JsonObject m = new JsonObject();
		m.addProperty("padiid", id);
		m.addProperty("instyp", f.val("instyp").isEmpty() ? "1" : f.val("instyp"));
		m.addProperty("cretor", cretor);
		m.addProperty("crenam", cg != null ? cg.gronum : s(sender, "empnam"));
		m.addProperty("jobstr", dict("emp_post", s(sender, "empjob")));
		m.addProperty("endcod", f.val("endcod"));
		m.addProperty("evecod", f.val("evecod"));
		m.addProperty("cretim", now());
		m.addProperty("insval", f.get("insval"));
		m.addProperty("insdur", f.val("insdur").matches("-?\\d+") ? f.val("insdur") : "0");
		m.addProperty("endtyp", f.val("endtyp"));
		JsonObject reply = new JsonObject();
		reply.addProperty("iid", id);
		reply.addProperty("systim", s(m, "cretim"));
		if (f.files.containsKey("ins")) {
			String name = f.fileNames.getOrDefault("ins", "");
			String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ("3".equals(s(m, "instyp")) ? ".jpg" : ".mp3");
			String path = "files/" + id.replaceAll("[^A-Za-z0-9_-]", "") + ext;
			files.put(path, f.files.get("ins"));
			// Voice content is read relative to the app's server address; pictures are used as given.
			m.addProperty("insval", "3".equals(s(m, "instyp")) ? base + path : path);
			reply.addProperty("inspath", path);
		}
		m.addProperty("from", f.val("mid"));
		msgs.add(m);
		for (Session o : sessions.values()) if (reaches(m, o)) o.outMsgs.add(deliver(m));
		return ok(reply);
	}

	static JsonObject deliver(JsonObject m) {
		JsonObject o = incoming(m);
		o.remove("from");
		return o;
	}

	/** msgHistroyApp.htm: the page of older messages of one conversation, oldest first. */
	String history(Form f) {
		String me = f.val("empCode"), peer = f.val("endEmpCode"), eve = f.val("eventCode"),
				grp = f.val("groupCode"), before = f.val("strTime");
		Set<String> mine = new HashSet<>();
		if (!me.isEmpty()) {
			mine.add(me);
			JsonObject e = emp(me);
			if (e != null) mine.add(s(e, "empjob"));
		}
		Group g = group(grp);
		if (g != null) {
			mine.add(g.grocod);
			for (JsonObject c : g.cads) mine.add(s(c, "empcod"));
			mine.add(CADDIE);
		}
		mine.add("0");
		List<JsonObject> page = new ArrayList<>();
		for (JsonObject m : msgs) {
			if (!before.isEmpty() && s(m, "cretim").compareTo(before) >= 0) continue;
			String from = s(m, "cretor"), to = s(m, "endcod");
			boolean hit = !eve.isEmpty() ? eve.equals(s(m, "evecod"))
					: s(m, "evecod").isEmpty() && ((from.equals(peer) && mine.contains(to))
					|| (to.equals(peer) && (mine.contains(from) || group(peer) != null)));
			if (hit) page.add(m);
		}
		page.sort(Comparator.comparing(m -> s(m, "cretim")));
		if (page.size() > 20) page = page.subList(page.size() - 20, page.size());
		JsonArray a = new JsonArray();
		for (JsonObject m : page) a.add(deliver(m));
		return ok(a);
	}

	String uploadLogs(Form f) {
		JsonObject l = new JsonObject();
		l.addProperty("index", logs.size());
		l.addProperty("name", f.get("insFile Name"));
		l.addProperty("file", f.fileNames.getOrDefault("ins", ""));
		l.addProperty("size", f.files.containsKey("ins") ? f.files.get("ins").length : 0);
		l.addProperty("time", now());
		logs.add(l);
		logFiles.add(f.files.getOrDefault("ins", new byte[0]));
		return ok("上传成功");
	}

	// ---------------------------------------------------------------- heartbeat

	String heartbeat(Form f) {
		String mid = f.val("mid");
		Session x = sessions.get(mid);
		JsonObject p = new JsonObject();
		if (x == null || x.emp == null) {
			// A device the server does not know (e.g. after a restart) whose employee it knows logs
			// in again by itself (make -3); one that logged out or was logged out is told so.
			p.addProperty("make", emp(f.val("bandcode")) != null && !loggedOut.contains(mid) ? -3 : -1);
			p.addProperty("makeV", "设备未登录，请重新登录");
			return ok(p);
		}
		if (x.kickedMsg != null) {
			sessions.remove(mid);
			loggedOut.add(mid);
			p.addProperty("make", -1);
			p.addProperty("makeV", x.kickedMsg);
			return ok(p);
		}
		if (x.cancelMsg != null) {
			p.addProperty("make", -2);
			p.addProperty("makeV", x.cancelMsg);
			x.cancelMsg = null;
			return ok(p);
		}
		x.lastSeen = System.currentTimeMillis();
		Group g = groupOf(x);
		double lon = parse(f.val("locx")), lat = parse(f.val("locy"));
		if (lon > 0 && lat > 0) {
			JsonObject pad = pad(mid);
			double[] xy = Geo.toMap(lon, lat, seed);
			pad.addProperty("revx", xy[0]);
			pad.addProperty("revy", xy[1]);
			pad.addProperty("locsta", 1);
			pad.addProperty("loctim", f.val("loct").isEmpty() ? now() : f.val("loct"));
			if (g != null) located(g, lon, lat, s(pad, "loctim"));
		}
		p.addProperty("make", 0);
		boolean caddie = CADDIE.equals(x.job());
		if (caddie && g != null) {
			p.addProperty("departstatus", g.depsta == 1 && !x.departSeen ? 1 : 0);
			JsonObject h = hole(g.nowholcod);
			if (h != null) p.add("lochole", holeJson(h));
		}
		if (!caddie) {
			if (x.sentGroupsVersion != groupsVersion) {
				p.add("groups", activeGroups());
				x.sentGroupsVersion = groupsVersion;
			}
			JsonArray locs = new JsonArray();
			for (Group o : groups) if (o.active() && o.lon > 0) locs.add(groupLoc(o));
			if (locs.size() > 0) p.add("grolocs", locs);
		}
		JsonArray ghs = new JsonArray();
		for (Group o : groups)
			if (o.active() && (!caddie || o == g))
				for (JsonObject gh : o.ghs) if (!gh.toString().equals(x.sentGhs.put(s(gh, "ghcod"), gh.toString()))) ghs.add(gh.deepCopy());
		if (ghs.size() > 0) p.add("ghs", ghs);
		drain(p, "eveinfo", x.outEvents);
		drain(p, "comsco", x.outScores);
		drain(p, "empinfo", x.outEmps);
		drain(p, "insinfo", x.outMsgs);
		if (caddie && g != null) {
			if (!String.valueOf(g.version).equals(f.val("timestamps"))) p.add("group", groupJson(g));
			JsonArray ps = new JsonArray();
			for (String t : g.padtags) ps.add(pad(t).deepCopy());
			p.add("padinfo", ps);
		}
		if (!caddie) {
			JsonArray ps = new JsonArray();
			for (JsonObject pd : pads.values()) ps.add(pd.deepCopy());
			if (ps.size() > 0) p.add("pads", ps);
		}
		return ok(p);
	}

	static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static void drain(JsonObject p, String key, List<JsonObject> out) {
		if (out.isEmpty()) return;
		p.add(key, arr(out));
		out.clear();
	}

	/** A caddie pad's fix moves its group: the hole it is on, the part of it, and holes finished. */
	void located(Group g, double lon, double lat, String loctim) {
		g.lon = lon;
		g.lat = lat;
		g.loctim = loctim;
		if (g.depsta != 1) return;
		JsonObject best = null;
		double bestDist = 150, bestAlong = 0;
		for (JsonObject h : holes) {
			if (!h.has("line")) continue;
			JsonArray l = h.getAsJsonArray("line");
			double[] d = Geo.toSegment(lon, lat, l.get(0).getAsDouble(), l.get(1).getAsDouble(),
					l.get(2).getAsDouble(), l.get(3).getAsDouble());
			if (d[0] < bestDist) {
				bestDist = d[0];
				bestAlong = d[1];
				best = h;
			}
		}
		if (best == null) return;
		String blocks = bestAlong < 0.15 ? "1" : bestAlong < 0.8 ? "2" : "3";
		String holcod = s(best, "holcod");
		int at = -1;
		for (int i = 0; i < g.ghs.size(); i++) if (s(g.ghs.get(i), "holcod").equals(holcod)) at = i;
		if (at < 0 || (holcod.equals(g.nowholcod) && blocks.equals(g.nowblocks))) return;
		if (!holcod.equals(g.nowholcod)) {
			for (int i = 0; i < at; i++) {
				JsonObject gh = g.ghs.get(i);
				if (gh.get("ghsta").getAsInt() == 0) {
					// Played holes are finished; holes the group never came to are skipped without leave.
					gh.addProperty("ghsta", gh.has("pintim") ? 1 : 4);
					if (gh.has("pintim")) gh.addProperty("poutim", now());
				}
			}
			JsonObject cur = g.ghs.get(at);
			if (!cur.has("pintim")) cur.addProperty("pintim", now());
		}
		g.nowholcod = holcod;
		g.nowholnum = s(best, "holnum");
		g.nowblocks = blocks;
		changed(g);
	}

	// ---------------------------------------------------------------- the control desk (admin)

	Group pick(Form f, int depsta) {
		Group g = group(f.val("grocod"));
		if (g == null)
			for (Group o : groups) if (o.active() && (depsta < 0 || o.depsta == depsta)) g = o;
		return g;
	}

	String depart(Form f) {
		Group g = pick(f, 0);
		if (g == null || !g.active()) return fail(-1, "没有待下场的客户组");
		g.depsta = 1;
		g.startMillis = System.currentTimeMillis();
		g.statim = now();
		changed(g);
		return ok(groupJson(g));
	}

	String grosta(Form f) {
		Group g = pick(f, -1);
		if (g == null) return fail(-1, "客户组不存在");
		g.grosta = (int) parse(f.val("grosta"));
		changed(g);
		return ok(groupJson(g));
	}

	String deskMessage(Form f, String base) {
		JsonObject desk = desk();
		Form m = new Form();
		m.params.put("creat", s(desk, "empcod"));
		m.params.put("instyp", "1");
		m.params.put("insval", f.get("text"));
		m.params.put("insdur", "0");
		m.params.put("evecod", f.val("evecod"));
		String to = f.val("to");
		if (to.isEmpty() && f.val("evecod").isEmpty()) {
			Group g = pick(f, -1);
			to = g == null ? "0" : g.grocod;
		}
		m.params.put("endcod", to.isEmpty() ? s(desk, "empcod") : to);
		m.params.put("endtyp", group(to) != null ? "1" : "2");
		m.params.put("mid", "desk");
		return sendMsg(m, base);
	}

	String state() {
		JsonObject o = new JsonObject();
		JsonArray gs = new JsonArray();
		for (Group g : groups) {
			JsonObject j = groupJson(g);
			j.addProperty("cancelled", g.cancelled);
			j.add("ghs", arr(g.ghs));
			gs.add(j);
		}
		o.add("groups", gs);
		o.add("events", arr(new ArrayList<>(events.values())));
		JsonArray ss = new JsonArray();
		for (Session x : sessions.values()) {
			JsonObject j = new JsonObject();
			j.addProperty("mid", x.mid);
			j.addProperty("empcod", x.empcod());
			j.addProperty("empjob", x.job());
			j.addProperty("lastSeen", time(x.lastSeen));
			ss.add(j);
		}
		o.add("sessions", ss);
		o.add("messages", arr(msgs));
		o.add("scores", arr(new ArrayList<>(scores.values())));
		o.add("pads", arr(new ArrayList<>(pads.values())));
		o.add("logs", arr(logs));
		o.add("phones", new Gson().toJsonTree(phones));
		o.addProperty("mapPath", mapPath);
		return ok(o);
	}

	static JsonObject load(String text) {
		return new Gson().fromJson(text, JsonObject.class);
	}

	/** Positions: WGS-84 to the map's coordinates (revx/revy), and distance to a tee-green line. */
	static class Geo {
		static final double R = 6378137.0;

		/** Web Mercator (102100/3857, the map files' coordinates) unless the seed's mapWkid is 4326. */
		static double[] toMap(double lon, double lat, JsonObject seed) {
			int wkid = seed.has("mapWkid") ? seed.get("mapWkid").getAsInt() : 102100;
			if (wkid == 4326) return new double[]{lon, lat};
			double x = Math.toRadians(lon) * R;
			double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * R;
			return new double[]{x, y};
		}

		/** {metres from the point to the segment, fraction along it (0 tee .. 1 green)}. */
		static double[] toSegment(double lon, double lat, double lon1, double lat1, double lon2, double lat2) {
			double k = Math.cos(Math.toRadians(lat)) * 111320, m = 110574;
			double px = (lon - lon1) * k, py = (lat - lat1) * m, dx = (lon2 - lon1) * k, dy = (lat2 - lat1) * m;
			double len = dx * dx + dy * dy;
			double t = len == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / len));
			return new double[]{Math.hypot(px - t * dx, py - t * dy), t};
		}
	}
}
