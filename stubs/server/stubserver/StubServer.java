/*
 * Stand-in for the app's backend: the command service behind server_api_url, the error report
 * service and the pages, images and video the data links to, on this machine. All state is in
 * memory, seeded from seed.json beside this class ("{base}" in it is this server's address) and
 * changed by the calls it answers.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
	public static final int PORT = 18080;
	/** The settings private_key and request_id that the app signs with. */
	public static final String PRIVATE_KEY = "stub-private-key", REQUEST_ID = "stub-request-id";
	/** Wrong answers a user may give to one ad's question in a day. */
	static final int MAX_WRONG = 2;

	// What the app has sent: every field below is filled only by the calls the server answers.
	public final Map<String, String> verifyCodes = Collections.synchronizedMap(new HashMap<String, String>());
	public final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final Map<String, String> pushRegistrations = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Every signed request received, its fields plus "cmd" and "valid" (true/false). */
	public final List<Map<String, String>> signedRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Survey answers accepted, "userId|advId" to the answer text sent. */
	public final Map<String, String> surveyAnswers = Collections.synchronizedMap(new HashMap<String, String>());

	private final HttpServer http;
	private final String base;
	/** The settings getConfig answers with (version, urlApp, ...). */
	public final JSONObject config;
	private final JSONObject bonus, banner, promo, pages;
	private final JSONArray areas, events;
	/** The ads and the users (by phone) the server answers from. */
	public final JSONArray ads;
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Integer> wrongAnswers = new HashMap<String, Integer>();
	private final Random random = new Random();
	private int nextUserId;

	private StubServer(int port) throws Exception {
		base = "http://127.0.0.1:" + port;
		String text = new String(StubServer.class.getResourceAsStream("seed.json").readAllBytes(), StandardCharsets.UTF_8);
		JSONObject seed = new JSONObject(text.replace("{base}", base));
		config = seed.getJSONObject("config");
		bonus = seed.getJSONObject("bonus");
		banner = seed.getJSONObject("banner");
		promo = seed.getJSONObject("promo");
		pages = seed.getJSONObject("pages");
		areas = seed.getJSONArray("areas");
		ads = seed.getJSONArray("ads");
		events = seed.getJSONArray("events");
		JSONArray seedUsers = seed.getJSONArray("users");
		for (int i = 0; i < seedUsers.length(); i++) {
			JSONObject u = seedUsers.getJSONObject(i);
			users.put(u.getString("PhoneNumber"), u);
			nextUserId = Math.max(nextUserId, u.getInt("Id") + 1);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	/** Starts the server on 127.0.0.1:port (PORT is the one the settings name). */
	public static StubServer start(int port) throws Exception {
		StubServer server = new StubServer(port);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized int balance(String phone) throws Exception {
		return users.get(phone).getInt("Money");
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/api")) {
				Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				send(ex, 200, "application/json; charset=UTF-8", command(f).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/Service/ErrorService.asmx/sendError")) {
				errorReports.add(form(ex.getRequestURI().getRawQuery()));
				send(ex, 200, "text/xml; charset=UTF-8", "<boolean>true</boolean>".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pages/event/")) {
				JSONObject e = find(events, path.substring(13));
				if (e == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "text/html; charset=UTF-8", html(e.getString("Title"), "<p>" + e.getString("Content") + "</p>"));
				}
			} else if (path.startsWith("/pages/") && pages.has(path.substring(7).replace(".html", ""))) {
				JSONObject page = pages.getJSONObject(path.substring(7).replace(".html", ""));
				send(ex, 200, "text/html; charset=UTF-8", html(page.getString("title"), page.getString("body")));
			} else if (path.startsWith("/images/")) {
				// A small one-colour picture, its colour taken from the name.
				BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 64 * 64; i++) {
					image.setRGB(i % 64, i / 64, path.hashCode() & 0xffffff);
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(ex, 200, "image/png", png.toByteArray());
			} else if (path.startsWith("/media/")) {
				// A tiny file with an MP4 header box: enough to be fetched, not to be watched.
				send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream",
						new byte[] { 0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0 });
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject command(Map<String, String> f) throws Exception {
		String cmd = String.valueOf(f.get("cmd"));
		JSONObject u = users.get(f.get("PhoneNumber"));
		JSONObject auth = byId(f.get("UserId"));
		if (auth != null && !auth.getString("Password").equals(f.get("Password")))
			auth = null;
		JSONObject ad = find(ads, f.get("AdvId"));
		switch (cmd) {
		case "getConfig":
			return reply(0, "").put("data", config);
		case "getVerifyCode": {
			String phone = f.get("PhoneNumber");
			if (phone == null || !phone.matches("\\d{10,11}"))
				return reply(1, "Số điện thoại không hợp lệ");
			if (u == null) {
				u = new JSONObject().put("Id", nextUserId++).put("PhoneNumber", phone).put("Money", 0).put("IsFullInfo", 0)
						.put("Logins", 0).put("Watched", new JSONArray()).put("Paid", new JSONArray())
						.put("History", new JSONArray()).put("Transactions", new JSONArray());
				users.put(phone, u);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			u.put("Password", code);
			verifyCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			return reply(0, "Mã xác nhận đã được gửi tới số " + phone);
		}
		case "loginIClever": {
			if (u == null || !u.getString("Password").equals(f.get("Password")))
				return reply(1, "Số điện thoại hoặc mã xác nhận không đúng");
			int logins = u.getInt("Logins");
			u.put("Logins", logins + 1);
			JSONObject info = new JSONObject();
			for (String key : new String[] { "Id", "PhoneNumber", "Money", "IsFullInfo", "AreaId", "Gender", "Year" })
				info.putOpt(key, u.opt(key));
			// The first login of a user who has not yet named the friend who brought them.
			return reply(0, "Đăng nhập thành công").put("info", info).put("openReward", logins == 0 && !u.optBoolean("RewardClaimed") ? 1 : 0);
		}
		case "getListAdv": {
			JSONObject user = byId(f.get("UserId"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject a = new JSONObject(ads.getJSONObject(i).toString());
				a.put("IsWatched", has(user, "Watched", a.getInt("Id")) ? 1 : 0);
				a.put("Payment", has(user, "Paid", a.getInt("Id")) ? 1 : 0);
				a.put("PriceUser", String.valueOf(a.remove("Price")));
				a.put("Detail", a.optString("Detail"));
				a.remove("RightAnswer");
				list.add(a);
			}
			// Top ads first, then the ones this user has not watched.
			list.sort(Comparator.comparingInt((JSONObject a) -> -a.optInt("IsTop")).thenComparingInt(a -> a.optInt("IsWatched")));
			return page(new JSONArray(list), f);
		}
		case "getHomeBanner":
			return reply(0, "").put("banner", banner);
		case "getAdvertising":
			return new JSONObject(promo.toString()).put("code", 0);
		case "checkExistInstall":
			if (auth == null)
				return reply(-1, "Bạn cần đăng nhập lại");
			if (ad == null || ad.getInt("Type") != 3)
				return reply(1, "Quảng cáo không tồn tại");
			if (has(auth, "Paid", ad.getInt("Id")))
				return reply(-11, "Bạn đã nhận tiền cài đặt ứng dụng này rồi").put("stop", true);
			// Status 3: the app is already on the phone though the user never took the ad.
			if ("3".equals(f.get("Status")) && !has(auth, "Watched", ad.getInt("Id")))
				return reply(-11, "Ứng dụng đã có trên máy nên bạn sẽ không được trả tiền cài đặt. Bạn vẫn muốn tiếp tục?").put("stop", false);
			return reply(0, "OK");
		case "confirmInstall":
			if (auth == null)
				return reply(-1, "Bạn cần đăng nhập lại");
			if (ad == null || ad.getInt("Type") != 3)
				return reply(1, "Quảng cáo không tồn tại");
			if (!has(auth, "Watched", ad.getInt("Id")))
				return reply(2, "Bạn cần xem quảng cáo và trả lời câu hỏi trước khi cài đặt");
			if (has(auth, "Paid", ad.getInt("Id")))
				return reply(3, "Bạn đã được xác nhận cài đặt ứng dụng này rồi");
			auth.getJSONArray("Paid").put(ad.getInt("Id"));
			earn(auth, ad);
			return reply(0, "Xác nhận cài đặt thành công, bạn được cộng " + ad.getInt("Price") + " VNĐ");
		case "CheckAnswerAdv": {
			if (auth == null)
				return reply(-1, "Bạn cần đăng nhập lại");
			if (ad == null)
				return reply(1, "Quảng cáo không tồn tại");
			String key = auth.get("Id") + "|" + ad.get("Id") + "|" + new SimpleDateFormat("yyyyMMdd").format(new Date());
			int wrong = wrongAnswers.getOrDefault(key, 0);
			if (wrong >= MAX_WRONG)
				return reply(3, "Bạn đã trả lời sai quá 2 lần, vui lòng quay lại vào ngày mai");
			if (!ad.optString("RightAnswer").equals(f.get("AnswerCorrect"))) {
				wrongAnswers.put(key, wrong + 1);
				return reply(2, "Câu trả lời chưa đúng, bạn còn " + (MAX_WRONG - wrong - 1) + " lần trả lời");
			}
			if (has(auth, "Watched", ad.getInt("Id")))
				return reply(0, "Trả lời đúng! Bạn đã nhận tiền của quảng cáo này trước đây");
			auth.getJSONArray("Watched").put(ad.getInt("Id"));
			// An install ad pays when the install is confirmed.
			if (ad.getInt("Type") == 3)
				return reply(0, "Trả lời đúng! Hãy cài đặt ứng dụng để nhận " + ad.getInt("Price") + " VNĐ");
			earn(auth, ad);
			return reply(0, "Chúc mừng bạn được cộng " + ad.getInt("Price") + " VNĐ");
		}
		case "CheckAnswerSurvey": {
			if (auth == null)
				return reply(-1, "Bạn cần đăng nhập lại");
			if (ad == null || ad.getInt("Type") != 4)
				return reply(1, "Khảo sát không tồn tại");
			if (has(auth, "Watched", ad.getInt("Id")))
				return reply(2, "Bạn đã tham gia khảo sát này rồi");
			// "questionId,answer#questionId,answer...", one answer in range for every question.
			Map<String, String> given = new HashMap<String, String>();
			for (String pair : String.valueOf(f.get("Answers")).split("#"))
				given.put(pair.split(",")[0], pair.substring(pair.indexOf(',') + 1));
			JSONArray questions = ad.getJSONArray("Detail");
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				String answer = given.get(q.getString("Id"));
				int count = q.getString("Answers").split("\\|").length;
				if (answer == null || !answer.matches("\\d+") || Integer.parseInt(answer) < 1 || Integer.parseInt(answer) > count)
					return reply(3, "Bạn chưa trả lời đủ các câu hỏi của khảo sát");
			}
			surveyAnswers.put(auth.get("Id") + "|" + ad.get("Id"), f.get("Answers"));
			auth.getJSONArray("Watched").put(ad.getInt("Id"));
			earn(auth, ad);
			return reply(0, "Cảm ơn bạn đã tham gia khảo sát, bạn được cộng " + ad.getInt("Price") + " VNĐ");
		}
		case "getListEvent": {
			// Newest first, each with the address of its page here.
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = events.length() - 1; i >= 0; i--) {
				JSONObject e = events.getJSONObject(i);
				list.add(new JSONObject().put("Id", e.get("Id")).put("Title", e.get("Title")).put("CreateDate", e.get("CreateDate"))
						.put("LinkHtml", base + "/pages/event/" + e.get("Id")));
			}
			return page(new JSONArray(list), f);
		}
		case "getHistoryWatched":
		case "getHistoryTransaction": {
			JSONObject user = byId(f.get("UserId"));
			if (user == null)
				return reply(-1, "Tài khoản không tồn tại");
			return page(user.getJSONArray(cmd.equals("getHistoryWatched") ? "History" : "Transactions"), f);
		}
		case "changePassword": {
			JSONObject user = byId(f.get("UserId"));
			if (user == null || !user.getString("Password").equals(f.get("OldPassword")))
				return reply(1, "Mật khẩu cũ không đúng");
			if (String.valueOf(f.get("NewPassword")).length() < 6)
				return reply(2, "Mật khẩu mới phải có ít nhất 6 ký tự");
			user.put("Password", f.get("NewPassword"));
			return reply(0, "Đổi mật khẩu thành công");
		}
		case "changeInformation": {
			if (auth == null)
				return reply(-1, "Bạn cần đăng nhập lại");
			String year = String.valueOf(f.get("Year"));
			if (find(areas, f.get("AreaId")) == null || !String.valueOf(f.get("Gender")).matches("[012]")
					|| !year.matches("\\d{4}") || Integer.parseInt(year) < 1900 || Integer.parseInt(year) > 2014)
				return reply(1, "Thông tin không hợp lệ");
			auth.put("AreaId", Integer.parseInt(f.get("AreaId"))).put("Gender", Integer.parseInt(f.get("Gender")))
					.put("Year", Integer.parseInt(year)).put("IsFullInfo", 1);
			return reply(0, "Cập nhật thông tin thành công");
		}
		case "getListArea":
			return reply(0, "").put("data", areas);
		case "inviteFriend": {
			JSONObject user = byId(f.get("UserId"));
			if (user == null)
				return reply(-1, "Tài khoản không tồn tại");
			if (u == null)
				return reply(1, "Số điện thoại người giới thiệu chưa đăng ký");
			if (u == user)
				return reply(2, "Bạn không thể tự giới thiệu chính mình");
			if (user.has("Referrer"))
				return reply(3, "Bạn đã nhập người giới thiệu rồi");
			user.put("Referrer", u.getString("PhoneNumber"));
			credit(u, bonus.getInt("invite"), "Thưởng giới thiệu bạn " + user.getString("PhoneNumber"));
			return reply(0, "Cảm ơn bạn đã nhập người giới thiệu");
		}
		case "rewardFriend": {
			JSONObject from = users.get(f.get("FromPhoneNumber")), to = users.get(f.get("ToPhoneNumber"));
			if (!signed(f, f.get("FromPhoneNumber") + f.get("ToPhoneNumber")))
				return reply(1, "Yêu cầu không hợp lệ");
			if (to == null || from == null)
				return reply(2, "Số điện thoại chưa đăng ký");
			if (from == to)
				return reply(3, "Bạn không thể nhập số điện thoại của chính mình");
			if (to.optBoolean("RewardClaimed"))
				return reply(4, "Bạn đã nhận thưởng rồi");
			to.put("RewardClaimed", true);
			credit(from, bonus.getInt("reward"), "Thưởng giới thiệu bạn " + to.getString("PhoneNumber"));
			credit(to, bonus.getInt("reward"), "Thưởng nhập số người giới thiệu " + from.getString("PhoneNumber"));
			return reply(0, "Bạn và người giới thiệu đã được cộng " + bonus.getInt("reward") + " VNĐ");
		}
		case "likeFanpage":
			if (!signed(f, f.get("PhoneNumber")))
				return reply(1, "Yêu cầu không hợp lệ");
			if (u == null)
				return reply(2, "Số điện thoại chưa đăng ký");
			if (u.optBoolean("Liked"))
				return reply(3, "Bạn đã nhận thưởng thích fanpage rồi");
			u.put("Liked", true);
			credit(u, bonus.getInt("like"), "Thưởng thích fanpage");
			return reply(0, "Cảm ơn bạn đã thích fanpage, bạn được cộng " + bonus.getInt("like") + " VNĐ");
		case "registerPush":
			if (f.get("RegId") == null || f.get("RegId").isEmpty())
				return reply(1, "Thiếu mã đăng ký");
			pushRegistrations.put(f.get("UserId"), f.get("RegId"));
			return reply(0, "OK");
		default:
			return reply(-2, "Lệnh không hợp lệ: " + cmd);
		}
	}

	/** Checks Scretkey = MD5 hex of private key, request id and the signed values; records it. */
	private boolean signed(Map<String, String> f, String values) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest((PRIVATE_KEY + REQUEST_ID + values).getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b & 0xff));
		boolean valid = hex.toString().equalsIgnoreCase(String.valueOf(f.get("Scretkey")));
		Map<String, String> record = new TreeMap<String, String>(f);
		record.put("valid", String.valueOf(valid));
		signedRequests.add(record);
		return valid;
	}

	/** Pays the ad's price and notes it in the user's earning history. */
	private void earn(JSONObject user, JSONObject ad) throws Exception {
		user.put("Money", user.getInt("Money") + ad.getInt("Price"));
		prepend(user.getJSONArray("History"), new JSONObject().put("Title", ad.get("Title")).put("Icon", ad.get("Icon"))
				.put("PriceUser", String.valueOf(ad.get("Price"))).put("CreateDate", now()));
	}

	/** Pays a bonus and notes it in the user's transactions. */
	private void credit(JSONObject user, int amount, String content) throws Exception {
		user.put("Money", user.getInt("Money") + amount);
		prepend(user.getJSONArray("Transactions"), new JSONObject().put("Content", content + ": +" + amount + " VNĐ").put("CreateDate", now()));
	}

	private static void prepend(JSONArray array, Object value) throws Exception {
		for (int i = array.length(); i > 0; i--)
			array.put(i, array.get(i - 1));
		array.put(0, value);
	}

	private static String now() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
	}

	/** One page of the list: "page" from 1 and "pagesize" (keys in any case), with the total. */
	private static JSONObject page(JSONArray all, Map<String, String> f) throws Exception {
		int size = Integer.parseInt(f.getOrDefault("pagesize", "10")), from = (Integer.parseInt(f.getOrDefault("page", "1")) - 1) * size;
		JSONArray data = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, all.length()); i++)
			data.put(all.get(i));
		return reply(0, "").put("data", data).put("total", all.length());
	}

	private JSONObject byId(String id) {
		for (JSONObject u : users.values())
			if (u.optString("Id").equals(id))
				return u;
		return null;
	}

	private static JSONObject find(JSONArray list, String id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			String key = item.has("Id") ? "Id" : "RegionId";
			if (item.optString(key).equals(id))
				return item;
		}
		return null;
	}

	private static boolean has(JSONObject user, String list, int id) throws Exception {
		JSONArray ids = user == null ? new JSONArray() : user.getJSONArray(list);
		for (int i = 0; i < ids.length(); i++)
			if (ids.getInt(i) == id)
				return true;
		return false;
	}

	private static JSONObject reply(int code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message);
	}

	/** Form or query fields; the app names the same key in different cases, so keys match case aside. */
	private static Map<String, String> form(String text) {
		Map<String, String> f = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		if (text != null && !text.isEmpty())
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return f;
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
