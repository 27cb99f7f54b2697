// Stub HTTP server standing in for the agent's feed (www.appfeeds.example), the stats server (www.app-maker.example), the CSV geocoder (maps.google.com), TwitPic (twitpic.com), Twitter (api.twitter.com), Facebook (www.facebook.com sign-in dialog, graph.facebook.com photo upload) and the loan broker's page; it serves the data files in stubs/server/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One server on port 80 of the address www.appfeeds.example resolves to (127.0.0.1 through
 * stubs/server/hosts); it tells the stood-in servers apart by the Host header.
 */
public class StubServer {

	private static final String STARTED_KEY = "stubserver.started";
	private static final String REQUESTS_KEY = "stubserver.requests";
	/** System property: requests whose host + path + query contain its value get 503. */
	public static final String DOWN_KEY = "stubserver.down";
	// a test drops the XML element of this name from every reply
	public static final String DROP_KEY = "stubserver.drop";
	// a test empties the XML elements whose names match this pattern in every reply
	public static final String BLANK_KEY = "stubserver.blank";
	private static final String AGENT_ID = "768";
	// the Twitter account that signs in through the stand-in's authorize page
	private static final String TWITTER_USER = "agentfan";
	private static final String TWITTER_USER_ID = "1";
	// the Facebook account that signs in through the stand-in's OAuth dialog
	private static final String FACEBOOK_EMAIL = "agentfan@example.com";
	private static final String FACEBOOK_PASSWORD = "secret";
	private static final String FACEBOOK_USER_ID = "2";
	private static final int PAGE = 25;
	private static final double EARTH_RADIUS_MILES = 3958.8;

	private static File data;
	private static String[] columns;
	private static final List<Map<String, String>> listings = new ArrayList<Map<String, String>>();
	// upper-case name -> {lat, lon}, in the order of towns.tsv
	private static final Map<String, String[]> towns = new LinkedHashMap<String, String[]>();
	private static final Map<String, String[]> districts = new HashMap<String, String[]>();
	private static final Map<String, String[]> postcodes = new HashMap<String, String[]>();
	private static final Properties twitpicAccounts = new Properties();
	private static final Properties buttons = new Properties();

	// Twitter stand-in state: request token -> {secret, callback, verifier}, access token -> secret
	private static final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private static final Map<String, String> accessTokens = new HashMap<String, String>();
	// Facebook stand-in state: the access tokens its dialog gave out
	private static final List<String> facebookTokens = new ArrayList<String>();
	private static final Random random = new Random();
	private static long nextId = 1000;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stub server on " + InetAddress.getByName("www.appfeeds.example").getHostAddress() + ":80");
		Thread.currentThread().join();
	}

	/** Starts the server once per JVM; a server already bound to the port counts as running. */
	public static synchronized void start() {
		if ("true".equals(System.getProperty(STARTED_KEY))) return;
		log();
		try {
			load(new File(System.getProperty("stubserver.data", "stubs/server/data")));
			final HttpServer server = HttpServer.create(
					new InetSocketAddress(InetAddress.getByName("www.appfeeds.example"), 80), 50);
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			// the dispatcher thread takes the daemon flag of the thread that starts it
			Thread starter = new Thread(server::start, "stubserver-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			// another class loader or process serves the port already
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stub server failed to start", e);
		}
		System.setProperty(STARTED_KEY, "true");
	}

	/** The requests seen so far, as host + path + "?" + query (see handle). */
	public static synchronized List<String> requests() {
		List<String> log = log();
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	// kept in the system properties so every class loader of the JVM shares one list
	@SuppressWarnings("unchecked")
	private static List<String> log() {
		Properties props = System.getProperties();
		props.putIfAbsent(REQUESTS_KEY, Collections.synchronizedList(new ArrayList<String>()));
		return (List<String>) props.get(REQUESTS_KEY);
	}

	private static void load(File dir) throws IOException {
		data = dir;
		List<String> lines = Files.readAllLines(new File(dir, "listings.tsv").toPath(), StandardCharsets.UTF_8);
		columns = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty()) continue;
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < columns.length; i++) row.put(columns[i], i < cells.length ? cells[i] : "");
			listings.add(row);
			addPostcode(row.get("PC"), row.get("latitude"), row.get("longitude"));
		}
		lines = Files.readAllLines(new File(dir, "towns.tsv").toPath(), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			String[] c = line.split("\t");
			String[] at = new String[] { c[1], c[2] };
			towns.put(c[0].toUpperCase(Locale.UK), at);
			districts.putIfAbsent(c[3].toUpperCase(Locale.UK), at);
		}
		String branches = new String(read(new File(dir, "feed/branches_details.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<branch>(.*?)</branch>", Pattern.DOTALL).matcher(branches);
		while (m.find()) {
			addPostcode(tag(m.group(1), "postcode"), tag(m.group(1), "latitude"), tag(m.group(1), "longitude"));
		}
		try (InputStream in = new FileInputStream(new File(dir, "twitpic_accounts.properties"))) {
			twitpicAccounts.load(in);
		}
		try (InputStream in = new FileInputStream(new File(dir, "buttons.properties"))) {
			buttons.load(in);
		}
	}

	private static void addPostcode(String pc, String lat, String lon) {
		if (pc != null && !pc.isEmpty() && decimal(lat) != 0 && decimal(lon) != 0) {
			postcodes.put(pc.replace(" ", "").toUpperCase(Locale.UK), new String[] { lat, lon });
		}
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	/** A reply: status, content type, body and an optional Location header. */
	private static class Reply {
		int status;
		String type;
		byte[] body;
		String location;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = ex.getRequestURI().getRawPath();
			String rawQuery = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> params = form(rawQuery);
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			StringBuilder entry = new StringBuilder(host).append(path);
			if (rawQuery != null) entry.append('?').append(rawQuery);

			Reply reply;
			String down = System.getProperty(DOWN_KEY);
			if (down != null && entry.indexOf(down) >= 0) {
				// a test has taken this part of the server down
				reply = new Reply(503, "text/plain", "Service unavailable");
			} else synchronized (StubServer.class) {
				reply = route(ex, host, path, params, body, contentType, entry);
			}
			String drop = System.getProperty(DROP_KEY), blank = System.getProperty(BLANK_KEY);
			if (reply.type != null && reply.type.startsWith("text/xml")) {
				String xml = new String(reply.body, StandardCharsets.UTF_8);
				if (drop != null) xml = xml.replaceAll("<" + drop + ">.*?</" + drop + ">", "");
				if (blank != null) xml = xml.replaceAll("<(" + blank + ")>.*?</", "<$1></");
				reply.body = xml.getBytes(StandardCharsets.UTF_8);
			}
			log().add(entry.toString());

			if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
			if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
		} catch (Exception e) {
			e.printStackTrace();
			byte[] msg = ("stub server error: " + e).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, msg.length);
			ex.getResponseBody().write(msg);
		} finally {
			ex.close();
		}
	}

	private static Reply route(HttpExchange ex, String host, String path, Map<String, String> q, byte[] body,
			String contentType, StringBuilder entry) throws IOException {
		String method = ex.getRequestMethod();
		if (host.equals("www.appfeeds.example")) {
			if (path.startsWith("/buttons/")) return button(path);
			if (path.startsWith("/feed/")) {
				if (!AGENT_ID.equals(q.get("agent_id"))) return notFound();
				String name = path.substring("/feed/".length());
				switch (name) {
				case "app_property_settings.php":
				case "branches_details.php":
				case "adverts.php":
				case "app_property_vendorlogin.php":
				case "content.php":
					return file(new File(data, "feed/" + name.replace(".php", ".xml")), "text/xml; charset=utf-8");
				case "locations.php":
					return locations();
				case "property_search.php":
					return search(q);
				case "property_image.php":
					return picture(q);
				case "image.php":
					return image(q.get("file"));
				default:
					return notFound();
				}
			}
		} else if (host.equals("www.app-maker.example")) {
			if (path.matches("/feed/stats_log_[A-Za-z_]+\\.php")) return new Reply(200, "text/plain", "OK");
		} else if (host.equals("maps.google.com")) {
			if (path.equals("/maps/geo")) return geocode(q.get("q"));
			return notFound();
		} else if (host.equals("twitpic.com")) {
			if (path.equals("/api/uploadAndPost")) {
				if (!method.equals("POST")) return new Reply(405, "text/plain", "POST only");
				return twitpic(body, contentType, entry);
			}
			return notFound();
		} else if (host.equals("api.twitter.com")) {
			return twitter(ex, method, path, q, entry);
		} else if (host.equals("www.facebook.com") && path.equals("/dialog/oauth")) {
			return facebookDialog(method, q);
		} else if (host.equals("graph.facebook.com")) {
			if (!path.equals("/me/photos")) return notFound();
			if (!method.equals("POST")) return new Reply(405, "text/plain", "POST only");
			return facebookPhoto(q, body, contentType, entry);
		}
		return page(host, path);
	}

	private static Reply notFound() {
		return new Reply(404, "text/plain", "Not found");
	}

	private static Reply file(File f, String type) throws IOException {
		if (!f.isFile()) return notFound();
		return new Reply(200, type, read(f));
	}

	private static byte[] read(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}

	// small HTML pages kept under data/pages/HOST/PATH
	private static Reply page(String host, String path) throws IOException {
		if (host.isEmpty() || host.contains("..") || path.contains("..") || path.contains("\\")) return notFound();
		File f = new File(new File(data, "pages/" + host), path.equals("/") ? "index.html" : path);
		return file(f, "text/html; charset=utf-8");
	}

	// logo, icon, splash and advert images by file name
	private static Reply image(String name) throws IOException {
		if (name == null || !name.matches("[A-Za-z0-9_.-]+\\.png") || name.contains("..")) return notFound();
		return file(new File(data, "images/" + name), "image/png");
	}

	// any button image of any colour set: the last path segment picks the PNG
	private static Reply button(String path) throws IOException {
		if (!path.endsWith(".png")) return notFound();
		String name = path.substring(path.lastIndexOf('/') + 1);
		return file(new File(data, "buttons/" + buttons.getProperty(name, "action.png")), "image/png");
	}

	private static Reply locations() {
		TreeSet<String> names = new TreeSet<String>();
		for (Map<String, String> l : listings) names.add(l.get("TN"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<locations>\n");
		for (String n : names) xml.append("<location>").append(esc(n)).append("</location>\n");
		return new Reply(200, "text/xml; charset=utf-8", xml.append("</locations>\n").toString());
	}

	/**
	 * goal: the listing's SR ("1" sale, "2" rent, "3" student rent; empty = any). type: "0" or empty
	 * any, else the listing's PT ("1" house, "4" flat). bd: at least that many bedrooms. min/max:
	 * inclusive bounds on PR ("0" POA passes unless min > 0). location: "" any, "byCoordinates" with
	 * lat, lon and radius in miles (listings without coordinates, given as 0, are left out), else the town (TN).
	 * Matches are sorted by PRIORITY, then price, highest first; from/to pick entries [from, to),
	 * counted from 0; nrofprops is the number of all matches.
	 */
	private static Reply search(Map<String, String> q) {
		String goal = q.getOrDefault("goal", "");
		String type = q.getOrDefault("type", "");
		long bd = number(q.get("bd"), 0);
		long min = number(q.get("min"), 0);
		long max = number(q.get("max"), Long.MAX_VALUE);
		String location = q.getOrDefault("location", "").trim();
		double lat = 0, lon = 0, radius = 0;
		boolean near = location.equals("byCoordinates");
		if (near) {
			lat = decimal(q.get("lat"));
			lon = decimal(q.get("lon"));
			radius = decimal(q.get("radius"));
		}
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> l : listings) {
			if (!goal.isEmpty() && !goal.equals(l.get("SR"))) continue;
			if (!type.isEmpty() && !type.equals("0") && !type.equals(l.get("PT"))) continue;
			if (number(l.get("BD"), 0) < bd) continue;
			long price = number(l.get("PR"), 0);
			if (price < min || price > max) continue;
			if (near) {
				if (decimal(l.get("latitude")) == 0 || decimal(l.get("longitude")) == 0) continue;
				if (miles(lat, lon, decimal(l.get("latitude")), decimal(l.get("longitude"))) > radius) continue;
			} else if (!location.isEmpty() && !location.equalsIgnoreCase(l.get("TN"))) {
				continue;
			}
			hits.add(l);
		}
		hits.sort(Comparator.<Map<String, String>>comparingLong(l -> number(l.get("PRIORITY"), 0))
				.thenComparingLong(l -> number(l.get("PR"), 0)).reversed());
		int from = (int) Math.max(0, Math.min(hits.size(), number(q.get("from"), 0)));
		int to = (int) Math.max(from, Math.min(hits.size(), number(q.get("to"), from + PAGE)));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<entries nrofprops=\"")
				.append(hits.size()).append("\">\n");
		for (Map<String, String> l : hits.subList(from, to)) {
			xml.append("<entry>\n");
			for (String c : columns) xml.append('<').append(c).append('>').append(esc(l.get(c))).append("</").append(c).append(">\n");
			xml.append("</entry>\n");
		}
		return new Reply(200, "text/xml; charset=utf-8", xml.append("</entries>\n").toString());
	}

	// photos (file=N), floorplans (file=FPS_N) and EPCs (file=EPCS_N), N from 1 to the listing's count
	private static Reply picture(Map<String, String> q) throws IOException {
		String file = q.getOrDefault("file", "");
		String count, png;
		if (file.startsWith("FPS_")) {
			count = "floorplans";
			png = "floorplan.png";
			file = file.substring(4);
		} else if (file.startsWith("EPCS_")) {
			count = "epc";
			png = "epc.png";
			file = file.substring(5);
		} else {
			count = "nrofpics";
			png = null;
		}
		long seq = number(file, 0);
		for (Map<String, String> l : listings) {
			if (!l.get("PID").equals(q.get("pid"))) continue;
			if (seq < 1 || seq > number(l.get(count), 0)) return notFound();
			if (png == null) png = "thumb".equals(q.get("size")) ? "thumb.png" : "photo" + ((seq - 1) % 3 + 1) + ".png";
			return file(new File(data, "pictures/" + png), "image/png");
		}
		return notFound();
	}

	// "200,accuracy,lat,lon" for a known postcode (8), town (4) or postcode district (4); else 602
	private static Reply geocode(String address) {
		// Only q is read and the reply is always CSV, while Google's geocoder answered in whatever
		// format its output parameter named.
		String text = address == null ? "" : address.toUpperCase(Locale.UK);
		String[] at = null;
		String accuracy = "4";
		Matcher m = Pattern.compile("\\b([A-Z]{1,2}[0-9][0-9A-Z]?)\\s*([0-9][A-Z]{2})\\b").matcher(text);
		while (at == null && m.find()) {
			at = postcodes.get(m.group(1) + m.group(2));
			if (at != null) accuracy = "8";
		}
		if (at == null) {
			List<String> names = new ArrayList<String>(towns.keySet());
			names.sort(Comparator.comparingInt(String::length).reversed());
			for (String n : names) {
				if (Pattern.compile("\\b" + Pattern.quote(n) + "\\b").matcher(text).find()) {
					at = towns.get(n);
					break;
				}
			}
		}
		if (at == null) {
			m = Pattern.compile("\\b([A-Z]{1,2}[0-9][0-9A-Z]?)\\b").matcher(text);
			while (at == null && m.find()) at = districts.get(m.group(1));
		}
		String csv = at == null ? "602,0,0,0" : "200," + accuracy + "," + at[0] + "," + at[1];
		return new Reply(200, "text/plain; charset=utf-8", csv);
	}

	private static Reply twitpic(byte[] body, String contentType, StringBuilder entry) {
		Map<String, byte[]> parts = multipart(body, contentType);
		String user = text(parts.get("username"));
		String password = text(parts.get("password"));
		String message = text(parts.get("message"));
		entry.append(" username=").append(user).append(" message=").append(message);
		String xml;
		// The account is looked up in twitpic_accounts.properties, while TwitPic checked the name
		// and password with Twitter.
		if (user.isEmpty() || !password.equals(twitpicAccounts.getProperty(user))) {
			xml = "<rsp stat=\"fail\"><err code=\"1001\" msg=\"Invalid twitter username or password\" /></rsp>";
		} else if (parts.get("media") == null || parts.get("media").length == 0) {
			xml = "<rsp stat=\"fail\"><err code=\"1002\" msg=\"Image not found\" /></rsp>";
		} else {
			// Nothing is posted to Twitter, although TwitPic's uploadAndPost also sent the message
			// there as a status update.
			long id = ++nextId;
			String media = Long.toString(id * 7919, 36);
			xml = "<rsp status=\"ok\"><statusid>" + id + "</statusid><userid>" + esc(user) + "</userid><mediaid>" + media
					+ "</mediaid><mediaurl>http://twitpic.com/" + media + "</mediaurl></rsp>";
		}
		return new Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml + "\n");
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	// multipart/form-data: field name -> content (a file's bytes for file fields); empty without a boundary
	private static Map<String, byte[]> multipart(byte[] body, String contentType) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
		if (!boundary.find()) return parts;
		byte[] delim = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
			int head = indexOf(body, blank, start);
			if (head >= 0 && head < end) {
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(headers);
				if (name.find()) {
					byte[] content = new byte[end - (head + blank.length)];
					System.arraycopy(body, head + blank.length, content, 0, content.length);
					parts.put(name.group(1), content);
				}
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// OAuth 1.0a over plain http; tokens must match, signatures are not checked
	private static Reply twitter(HttpExchange ex, String method, String path, Map<String, String> q, StringBuilder entry) {
		Map<String, String> p = new HashMap<String, String>(q);
		p.putAll(oauthHeader(ex.getRequestHeaders().getFirst("Authorization")));
		String form = "application/x-www-form-urlencoded";
		switch (path) {
		case "/oauth/request_token": {
			if (!method.equals("POST")) return new Reply(405, "text/plain", "POST only");
			String callback = p.getOrDefault("oauth_callback", "");
			if (p.getOrDefault("oauth_consumer_key", "").isEmpty() || callback.isEmpty()) {
				return new Reply(401, "text/plain", "Failed to validate oauth signature and token");
			}
			String token = token(), secret = token();
			requestTokens.put(token, new String[] { secret, callback, null });
			return new Reply(200, form, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		}
		case "/oauth/authorize": {
			String token = p.getOrDefault("oauth_token", "");
			String[] rt = requestTokens.get(token);
			if (rt == null) return new Reply(401, "text/html; charset=utf-8", "<html><body>Invalid request token.</body></html>");
			// The token is approved at once, with no sign-in or allow page, where Twitter's
			// authorize page has the user log in and approve the app first.
			rt[2] = token();
			if (rt[1].equals("oob")) {
				return new Reply(200, "text/html; charset=utf-8", "<html><body>PIN: " + rt[2] + "</body></html>");
			}
			Reply r = new Reply(302, "text/html; charset=utf-8", "");
			r.location = rt[1] + (rt[1].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + rt[2];
			return r;
		}
		case "/oauth/access_token": {
			if (!method.equals("POST")) return new Reply(405, "text/plain", "POST only");
			String token = p.getOrDefault("oauth_token", "");
			String[] rt = requestTokens.get(token);
			if (rt == null || rt[2] == null || !rt[2].equals(p.get("oauth_verifier"))) {
				return new Reply(401, "text/plain", "Invalid request token or verifier");
			}
			requestTokens.remove(token);
			String access = TWITTER_USER_ID + "-" + token(), secret = token();
			accessTokens.put(access, secret);
			return new Reply(200, form, "oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id="
					+ TWITTER_USER_ID + "&screen_name=" + TWITTER_USER);
		}
		case "/1.1/statuses/update.json": {
			if (!method.equals("POST")) return new Reply(405, "text/plain", "POST only");
			String json = "application/json; charset=utf-8";
			if (!accessTokens.containsKey(p.getOrDefault("oauth_token", ""))) {
				return new Reply(401, json, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token\"}]}");
			}
			// Identical statuses are all accepted, while Twitter refuses a duplicate of a recent
			// status and one over its length limit.
			String status = q.getOrDefault("status", "");
			if (status.isEmpty()) {
				return new Reply(403, json, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status\"}]}");
			}
			entry.append(" status=").append(status);
			long id = ++nextId;
			return new Reply(200, json, "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + json(status)
					+ "\",\"user\":{\"id\":" + TWITTER_USER_ID + ",\"screen_name\":\"" + TWITTER_USER + "\"}}");
		}
		default:
			return notFound();
		}
	}

	// the OAuth dialog (implicit flow): GET shows the login form, which posts back to the same URL;
	// the account's password redirects with #access_token=..., Cancel with ?error=access_denied
	private static Reply facebookDialog(String method, Map<String, String> q) {
		String redirect = q.getOrDefault("redirect_uri", "");
		if (q.getOrDefault("client_id", "").isEmpty() || redirect.isEmpty()) {
			return new Reply(400, "text/html; charset=utf-8", "<html><body>Invalid client_id or redirect_uri.</body></html>");
		}
		Reply r = new Reply(302, "text/html; charset=utf-8", "");
		if (method.equals("POST") && q.containsKey("cancel")) {
			r.location = redirect + "?error=access_denied&error_code=200&error_reason=user_denied";
			return r;
		}
		// A correct login redirects at once, where Facebook would first ask the user to grant the
		// app's permissions.
		if (method.equals("POST") && FACEBOOK_EMAIL.equals(q.get("email")) && FACEBOOK_PASSWORD.equals(q.get("pass"))) {
			String token = token();
			facebookTokens.add(token);
			// This stub never expires the token, whatever expires_in (5183999 seconds, just under
			// 60 days) says.
			r.location = redirect + "#access_token=" + token + "&expires_in=5183999";
			return r;
		}
		String wrong = method.equals("POST") ? "<p>The password that you've entered is incorrect.</p>" : "";
		return new Reply(200, "text/html; charset=utf-8", "<html><body><h1>Log in to Facebook</h1>" + wrong
				+ "<form method=\"post\">Email <input name=\"email\"> Password <input name=\"pass\" type=\"password\">"
				+ "<input type=\"submit\" value=\"Log In\"> <input type=\"submit\" name=\"cancel\" value=\"Cancel\"></form></body></html>");
	}

	// Graph API photo upload: multipart access_token, message and source (the picture)
	private static Reply facebookPhoto(Map<String, String> q, byte[] body, String contentType, StringBuilder entry) {
		Map<String, byte[]> parts = multipart(body, contentType);
		String token = parts.containsKey("access_token") ? text(parts.get("access_token")) : q.getOrDefault("access_token", "");
		String json = "application/json; charset=utf-8";
		if (!facebookTokens.contains(token)) {
			return new Reply(400, json, "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
		}
		byte[] source = parts.getOrDefault("source", new byte[0]);
		if (source.length == 0) {
			return new Reply(400, json, "{\"error\":{\"message\":\"(#324) Requires upload file\",\"type\":\"OAuthException\",\"code\":324}}");
		}
		entry.append(" message=").append(text(parts.get("message"))).append(" picture=").append(source.length);
		long id = ++nextId;
		return new Reply(200, json, "{\"id\":\"" + id + "\",\"post_id\":\"" + FACEBOOK_USER_ID + "_" + id + "\"}");
	}

	private static String token() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 24; i++) s.append(Character.forDigit(random.nextInt(36), 36));
		return s.toString();
	}

	// Authorization: OAuth k="v", k2="v2" (values percent-encoded)
	private static Map<String, String> oauthHeader(String header) {
		Map<String, String> p = new HashMap<String, String>();
		if (header == null || !header.regionMatches(true, 0, "OAuth ", 0, 6)) return p;
		Matcher m = Pattern.compile("([A-Za-z_]+)=\"([^\"]*)\"").matcher(header.substring(6));
		while (m.find()) p.put(m.group(1), decode(m.group(2)));
		return p;
	}

	private static Map<String, String> form(String s) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) return p;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static long number(String s, long fallback) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			try {
				return (long) Double.parseDouble(s.trim());
			} catch (RuntimeException e2) {
				return fallback;
			}
		}
	}

	private static double decimal(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String json(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.toString();
	}
}
