// Stands in for the app's survey server (appLiveURL/appTestURL): accounts, profile, surveys, earnings and media, in memory, seeded from seed.json.
package com.jallelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's calls over http and serves the question media over http and https (video must
 * be https). Every /api call but the sign-in ones needs the "session" parameter from login; an
 * unknown one answers 401 "relogin". The seed's "@HTTP@"/"@HTTPS@" become this server's own URLs.
 */
public class SurveyServer {

	static final File DIR = new File(System.getProperty("server.dir", "stubs/com/jallelin/server"));
	static final String[] META = {"id", "n", "d", "p", "thankYouText", "thankYouTitle", "terminateText", "terminateTitle", "timeLimit", "demo", "revisit"};
	static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "wav", "audio/wav", "mp4", "video/mp4");

	HttpServer http;
	HttpsServer https;
	String httpUrl, httpsUrl;
	JSONObject config;
	JSONArray users, surveys;
	final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** Respondents let past each "term" question (survey/qid), against its termlimit. */
	final Map<String, Integer> passed = new HashMap<String, Integer>();
	/** Mail the server would have sent: "to|subject|text". */
	public final List<String> outbox = new ArrayList<String>();

	public static void main(String[] args) throws Exception {
		SurveyServer server = new SurveyServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Survey server on " + server.url() + ", media also on " + server.httpsUrl);
	}

	public int start(int port) throws Exception {
		return start(port, 0);
	}

	/** Binds loopback (port 0 = any free one), loads the seed and returns the http port. */
	public int start(int port, int securePort) throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, securePort), 0);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
			keys.load(in, "surveys".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "surveys".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		httpUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		httpsUrl = "https://127.0.0.1:" + https.getAddress().getPort();
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8)
				.replace("@HTTPS@", httpsUrl).replace("@HTTP@", httpUrl));
		config = seed.getJSONObject("config");
		users = seed.getJSONArray("users");
		surveys = seed.getJSONArray("surveys");
		http.createContext("/", this::handle);
		https.createContext("/", this::handle);
		http.start();
		https.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** The base URL the app is pointed at, with no trailing slash. */
	public String url() {
		return httpUrl;
	}

	/** For tests: the account whose key has the value, and the account a session id belongs to (null when ended). */
	public synchronized JSONObject user(String key, String value) throws JSONException {
		return find(key, value);
	}

	public synchronized JSONObject sessionUser(String session) {
		return sessions.get(session);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			if (path.startsWith("/media/")) {
				String name = new File(path).getName();
				out = Files.readAllBytes(new File(DIR, "media/" + name).toPath());
				type = TYPES.get(name.substring(name.lastIndexOf('.') + 1));
			} else {
				Map<String, String> params = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				readParams(ex, params, files);
				Object reply;
				synchronized (this) {
					reply = route(path, params, files, ex.getRequestHeaders().getFirst("User-Agent"));
				}
				if (reply == null) {
					status = 401;
					reply = "relogin";
					type = "text/plain";
				} else if (reply instanceof String) {
					type = "text/html; charset=utf-8";
				}
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (NoSuchFileException e) {
			status = 404;
			out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			status = 400;
			out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Query, url-encoded and multipart parameters in one map; file parts by field name. */
	static void readParams(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		decode(ex.getRequestURI().getRawQuery(), params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || !contentType.startsWith("multipart/")) {
			decode(new String(body, StandardCharsets.UTF_8), params);
			return;
		}
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\")?");
		// ISO-8859-1 maps bytes to chars one to one, so file parts come back unchanged.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		// The app's HTTP library (loopj 1.4.4) counts each file part 2 bytes short, so the body may end inside the closing boundary.
		int end = text.lastIndexOf("\r\n--");
		if (end >= 0 && boundary.startsWith(text.substring(end + 2))) {
			text = text.substring(0, end + 2) + boundary + "--\r\n";
		}
		for (String part : text.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = disposition.matcher(head < 0 ? "" : part.substring(0, head));
			if (!m.find()) {
				continue;
			}
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (m.group(2) != null) {
				files.put(m.group(1), value);
			} else {
				params.put(m.group(1), new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	static void decode(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** A reply: JSONObject/JSONArray, or a String sent as HTML; null means the session is unknown. */
	Object route(String path, Map<String, String> p, Map<String, byte[]> files, String userAgent) throws Exception {
		String[] s = path.split("/", 5);
		String call = s.length > 3 ? s[2] + "/" + s[3] : path;
		String arg = s.length > 4 ? s[4] : "";
		switch (call) {
		case "user/login":
			JSONObject user = find("email", p.get("user"));
			if (outdated(userAgent)) {
				return new JSONObject().put("session_id", false).put("update", true).put("msg", "Please update " + config.getString("app") + " to keep taking surveys.");
			}
			if (user == null || !user.getString("pass").equals(p.get("pass"))) {
				return new JSONObject().put("session_id", false).put("update", false).put("msg", "Wrong e-mail or password.");
			}
			return login(user);
		case "user/facebook":
			user = find("fb", p.get("facebookid"));
			if (user == null) {
				user = find("email", p.get("useremail"));
				if (user != null && !"1".equals(p.get("merge"))) {
					return new JSONObject().put("session_id", false).put("confirmmerge", 1)
							.put("msg", "You already have an account as " + user.getString("email") + ". Sign in with its e-mail and password instead? (No links it to Facebook.)");
				}
				if (user == null) {
					user = newUser(p.get("useremail"), "", p.get("firstname"), p.get("lastname"));
				}
				user.put("fb", p.get("facebookid"));
			}
			return login(user);
		case "user/signup":
			String email = p.getOrDefault("email", "").trim();
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return new JSONObject().put("Error", "Please enter a valid e-mail address.");
			}
			if (find("email", email) != null) {
				return new JSONObject().put("Error", "An account with that e-mail already exists.");
			}
			user = newUser(email, p.get("password"), p.get("firstname"), p.get("lastname"));
			return new JSONObject().put("session_id", session(user)).put("email", email).put("noHeard", "1");
		case "user/forgot":
			user = find("email", p.get("email"));
			if (user == null) {
				return new JSONObject().put("reset", false).put("msg", "No account uses that e-mail.");
			}
			mail(user.getString("email"), "Reset your password", httpUrl + "/reset/" + UUID.randomUUID());
			return new JSONObject().put("reset", true).put("msg", "We sent a reset link to " + user.getString("email") + ".");
		case "user/TACAgree":
			user = find("email", p.get("user"));
			if (user != null) {
				user.put("tac", config.getInt("terms"));
			}
			return new JSONObject().put("result", user != null);
		case "user/linkfacebook":
			user = find("id", p.get("userid"));
			JSONObject other = find("fb", p.get("fbid"));
			if (user == null || other != null && other != user) {
				return new JSONObject().put("linked", false).put("msg", user == null ? "Unknown account." : "That Facebook account is linked to another account.");
			}
			user.put("fb", p.get("fbid"));
			return new JSONObject().put("linked", true);
		case "user/logout":
			return new JSONObject().put("result", sessions.remove(p.getOrDefault("session", "")) != null);
		case "/terms/htmlonly":
			return config.getString("termsHtml");
		case "/panel":
			return "<p>Partner survey " + p.get("survey") + "</p><p><a href=\"http://www.panel.example/complete.php\">Finish</a> "
					+ "<a href=\"http://www.panel.example/terminate.php\">Leave</a></p>";
		}
		JSONObject u = sessions.get(p.getOrDefault("session", ""));
		if (u == null) {
			if (!path.startsWith("/api/")) {
				throw new NoSuchFileException(path);
			}
			return null;
		}
		JSONObject survey = arg.isEmpty() ? null : survey(arg);
		switch (call) {
		case "user/ping":
			return new JSONObject().put("result", true);
		case "user/changepass":
			boolean right = u.getString("pass").equals(p.get("oldpass"));
			if (right) {
				u.put("pass", p.get("newpass"));
			}
			return new JSONObject().put("result", right).put("msg", right ? "Your password was changed. Please sign in again." : "Your old password is wrong.");
		case "user/registerdeviceid":
			JSONArray devices = u.getJSONArray("devices");
			for (int i = devices.length() - 1; i >= 0; i--) {
				if (devices.getString(i).equals(arg)) {
					devices.remove(i);
				}
			}
			if (!"1".equals(p.get("remove"))) {
				devices.put(arg);
			}
			return new JSONObject().put("result", true);
		case "profile/save":
			JSONObject data = new JSONObject(p.get("data"));
			JSONObject owner = find("email", data.getString("email"));
			if (owner != null && owner != u) {
				throw new IllegalArgumentException("That e-mail belongs to another account.");
			}
			u.put("first", data.getString("first")).put("last", data.getString("last")).put("email", data.getString("email").trim());
			return new JSONObject().put("result", true);
		case "profile/pickheard":
			u.put("heard", p.get("heard"));
			return new JSONObject().put("result", true);
		case "profile/sharemessage":
			return new JSONObject().put("result", u.getString("first") + " invites you to " + config.getString("app")
					+ ": get paid for your opinions. Sign up with invite code " + u.getString("id") + ".");
		case "profile/email":
			String to = p.getOrDefault("email", "").trim();
			boolean valid = to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
			if (valid) {
				mail(to, u.getString("first") + " invites you to " + config.getString("app"), "Sign up with invite code " + u.getString("id") + ".");
			}
			return new JSONObject().put("result", valid);
		case "profile/help":
			return "<html><body><h2>Help</h2><p>Signed in as " + u.getString("first") + " " + u.getString("last") + " (" + u.getString("email")
					+ ").</p><p>Surveys completed: " + completed(u).length() + ". Balance: $" + money(balance(u))
					+ ".</p><p>Earnings are paid to your e-mail once they reach $" + money(config.getDouble("minPayout"))
					+ ". A survey you don't qualify for closes early and pays nothing.</p></body></html>";
		case "survey/list":
			JSONArray list = new JSONArray();
			for (int i = 0; i < surveys.length(); i++) {
				JSONObject each = surveys.getJSONObject(i);
				if (!each.has("lat") && !each.has("code") && !done(u, each.getString("id"))) {
					list.put(new JSONObject(each, META));
				}
			}
			return list;
		case "survey/location":
			list = new JSONArray();
			double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("long"));
			for (int i = 0; i < surveys.length(); i++) {
				JSONObject each = surveys.getJSONObject(i);
				if (each.has("lat") && !done(u, each.getString("id"))
						&& km(lat, lng, each.getDouble("lat"), each.getDouble("long")) <= each.getDouble("radius")) {
					list.put(new JSONObject(each, META));
				}
			}
			return new JSONObject().put("location_surveys", list);
		case "survey/surveycheck":
		case "survey/poscheck":
			JSONObject found = null;
			for (int i = 0; i < surveys.length(); i++) {
				JSONObject each = surveys.getJSONObject(i);
				String key = call.equals("survey/poscheck") ? each.optString("code") : each.getString("id");
				if (key.equalsIgnoreCase(p.getOrDefault("surveyId", "").trim()) && !done(u, each.getString("id"))) {
					found = each;
				}
			}
			return found == null ? new JSONObject().put("result", false) : new JSONObject().put("result", true).put("survey", new JSONObject(found, META));
		case "survey/start":
			if (survey == null || survey.getJSONArray("questions").length() == 0) {
				return "false";
			}
			if (done(u, arg)) {
				return new JSONObject().put("error", "You have already taken this survey.");
			}
			return survey.getJSONArray("questions");
		case "survey/checkfilter":
			JSONArray answers = new JSONArray(p.get("data"));
			JSONObject screenout = survey.optJSONObject("screenout");
			boolean pass = true;
			for (int i = 0; i < answers.length() && screenout != null; i++) {
				JSONArray out = screenout.optJSONArray(answers.getJSONObject(i).getString("id"));
				for (int j = 0; out != null && j < out.length(); j++) {
					pass &= !out.getString(j).equals(answers.getJSONObject(i).getString("a"));
				}
			}
			return new JSONObject().put("result", pass);
		case "survey/quester":
			JSONObject probe = survey.getJSONObject("questers").getJSONObject(p.get("projectId"));
			String token = p.getOrDefault("token", "");
			// One follow-up per answer: a short first answer gets a token, a reply carrying it ends the probe.
			if (token.isEmpty() && p.getOrDefault("answer", "").trim().split("\\s+").length < probe.getInt("words")) {
				return new JSONObject().put("question", new JSONObject().put("text", probe.getString("text"))).put("token", UUID.randomUUID().toString());
			}
			return new JSONObject().put("question", JSONObject.NULL).put("token", token);
		case "survey/checkterminate":
			JSONArray questions = survey.getJSONArray("questions");
			int limit = 0;
			for (int i = 0; i < questions.length(); i++) {
				if (questions.getJSONObject(i).getString("qid").equals(p.get("qid"))) {
					limit = questions.getJSONObject(i).optInt("termlimit");
				}
			}
			// The quota at a "term" point: the first termlimit respondents go on, later ones are terminated.
			String key = arg + "/" + p.get("qid");
			int count = passed.getOrDefault(key, 0);
			if (count < limit) {
				passed.put(key, count + 1);
			}
			return new JSONObject().put("result", count < limit ? 1 : 0);
		case "survey/end":
			if (done(u, arg)) {
				return new JSONObject().put("result", false).put("msg", "Already submitted.");
			}
			boolean kicked = "1".equals(p.get("kicked"));
			JSONObject media = new JSONObject();
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				media.put(file.getKey(), file.getValue().length);
			}
			u.getJSONArray("done").put(new JSONObject().put("survey", arg).put("name", survey.getString("n"))
					.put("earned", kicked ? 0 : Double.parseDouble(survey.getString("p"))).put("status", "").put("kicked", kicked ? "1" : "0")
					.put("answers", new JSONArray(p.getOrDefault("data", "[]"))).put("media", media)
					.put("lat", p.get("lat")).put("long", p.get("long")).put("time", p.get("time")));
			return new JSONObject().put("result", true);
		case "earnings/list":
			double total = 0;
			list = new JSONArray();
			for (int i = 0; i < completed(u).length(); i++) {
				JSONObject row = completed(u).getJSONObject(i);
				total += row.getDouble("earned");
				list.put(new JSONObject().put("name", row.getString("name")).put("earned", money(row.getDouble("earned"))).put("status", row.getString("status")));
			}
			return new JSONObject().put("total", total).put("surveys", list);
		case "earnings/payout":
			double due = balance(u);
			if (!u.getString("email").equalsIgnoreCase(p.getOrDefault("email", "").trim())) {
				return new JSONObject().put("result", false).put("title", "Payout Failed").put("msg", "Payouts go to the e-mail on your account only.");
			}
			if (due < config.getDouble("minPayout")) {
				return new JSONObject().put("result", false).put("title", "Not Enough Yet")
						.put("msg", "You have $" + money(due) + "; payouts start at $" + money(config.getDouble("minPayout")) + ".");
			}
			for (int i = 0; i < completed(u).length(); i++) {
				completed(u).getJSONObject(i).put("status", "Paid");
			}
			mail(u.getString("email"), "Your payout", "$" + money(due) + " is on its way.");
			return new JSONObject().put("result", true).put("title", "Payout Sent").put("msg", "$" + money(due) + " was sent to " + u.getString("email") + ".");
		}
		throw new NoSuchFileException(path);
	}

	JSONObject login(JSONObject user) throws JSONException {
		boolean newTerms = user.getInt("tac") < config.getInt("terms");
		JSONObject reply = new JSONObject().put("session_id", session(user)).put("user_id", user.getString("id")).put("user_email", user.getString("email"))
				.put("fb_linked", user.getString("fb").isEmpty() ? 0 : 1).put("first", user.getString("first")).put("last", user.getString("last"))
				.put("heard", user.getString("heard")).put("newTAC", newTerms ? 1 : 0).put("firstLogin", user.getInt("logins") == 0 ? 1 : 0)
				.put("noHeard", user.getString("heard").isEmpty() ? "1" : "0").put("heardList", config.getJSONArray("heardList"))
				.put("update", false).put("msg", "");
		// A login that stops at the new terms is not counted, so the one after agreeing is still the first.
		if (!newTerms) {
			user.put("logins", user.getInt("logins") + 1);
		}
		return reply;
	}

	String session(JSONObject user) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, user);
		return id;
	}

	JSONObject newUser(String email, String pass, String first, String last) throws JSONException {
		JSONObject user = new JSONObject().put("id", String.valueOf(users.length() + 1)).put("email", email == null ? "" : email.trim()).put("pass", pass == null ? "" : pass)
				.put("first", first == null ? "" : first.trim()).put("last", last == null ? "" : last.trim()).put("heard", "").put("fb", "")
				.put("tac", config.getInt("terms")).put("logins", 0).put("devices", new JSONArray()).put("done", new JSONArray());
		users.put(user);
		return user;
	}

	/** The user whose key matches the value (case aside); a blank value matches nobody. */
	JSONObject find(String key, String value) throws JSONException {
		for (int i = 0; value != null && !value.trim().isEmpty() && i < users.length(); i++) {
			if (users.getJSONObject(i).getString(key).equalsIgnoreCase(value.trim())) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** Also for tests: the live survey, which a test may reseed before the app fetches it. */
	public JSONObject survey(String id) throws Exception {
		for (int i = 0; i < surveys.length(); i++) {
			if (surveys.getJSONObject(i).getString("id").equals(id)) {
				return surveys.getJSONObject(i);
			}
		}
		return null;
	}

	/** Taken already: completed or terminated. */
	static boolean done(JSONObject user, String surveyId) throws JSONException {
		JSONArray done = user.getJSONArray("done");
		for (int i = 0; i < done.length(); i++) {
			if (done.getJSONObject(i).getString("survey").equals(surveyId)) {
				return true;
			}
		}
		return false;
	}

	static JSONArray completed(JSONObject user) throws JSONException {
		JSONArray done = user.getJSONArray("done"), rows = new JSONArray();
		for (int i = 0; i < done.length(); i++) {
			if (done.getJSONObject(i).getString("kicked").equals("0")) {
				rows.put(done.getJSONObject(i));
			}
		}
		return rows;
	}

	/** Earned and not yet paid out. */
	static double balance(JSONObject user) throws JSONException {
		double due = 0;
		for (int i = 0; i < completed(user).length(); i++) {
			JSONObject row = completed(user).getJSONObject(i);
			due += row.getString("status").equals("Paid") ? 0 : row.getDouble("earned");
		}
		return due;
	}

	static String money(double amount) {
		return String.format("%.2f", amount);
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	/** True when the app's User-Agent ("name/version Android x") names a version below minVersion. */
	boolean outdated(String userAgent) throws JSONException {
		Matcher m = Pattern.compile("/([0-9.]+) Android").matcher(userAgent == null ? "" : userAgent);
		if (!m.find()) {
			return false;
		}
		String[] have = m.group(1).split("\\."), need = config.getString("minVersion").split("\\.");
		for (int i = 0; i < Math.max(have.length, need.length); i++) {
			int diff = Integer.compare(i < have.length ? Integer.parseInt(have[i]) : 0, i < need.length ? Integer.parseInt(need[i]) : 0);
			if (diff != 0) {
				return diff < 0;
			}
		}
		return false;
	}

	void mail(String to, String subject, String text) {
		outbox.add(to + "|" + subject + "|" + text);
		System.out.println("mail to " + to + ": " + subject);
	}
}
