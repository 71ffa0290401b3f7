// Stands in for the network servers the app names (qt.gtimg.cn, hq.sinajs.cn, stockserver.example, dx1.stonedt.com, stockdata.example, cloud/sync/server/market hosts) on 127.0.0.1:80, 3199, 8080, and 443 (TLS) for the update download host.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elvator.support.auth.syncv1.SyncType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A plain HTTP/1.1 server on sockets: the app's clients send raw UTF-8 and spaces in request lines
 * (keyword=浦发银行&starttime=2024-01-01 10:00:00), which com.sun.net.httpserver rejects with 400.
 * It answers from stubs/data/stocks.txt; what it cannot match gets 404.
 */
public final class StockServer {
	static final Charset GBK = Charset.forName("GBK"), UTF8 = StandardCharsets.UTF_8, ISO = StandardCharsets.ISO_8859_1;
	static final int PAGE_SIZE = 3, KEEP_BACKUPS = 5;
	static final String MIRROR = "https://www.market.example/MarketSite/download/";
	/** The TLS identity of market.example and www.market.example (self-signed; the JVM trusts it through -Djavax.net.ssl.trustStore in pom.xml). */
	static final String KEYSTORE = "market.p12", KEYSTORE_PASSWORD = "changeit";

	static File dataDir;
	static long dataTime;
	static final Map<String, String[]> stocks = new LinkedHashMap<String, String[]>(); // sh600000 -> S line
	static final Map<String, List<String[]>> bars = new HashMap<String, List<String[]>>(); // sh600000 -> D lines
	static final List<String[]> articles = new ArrayList<String[]>();
	static final List<String[]> apps = new ArrayList<String[]>();

	static final Set<String> tokens = new HashSet<String>();
	static final List<Backup> backups = new ArrayList<Backup>();
	static int nextBackupId = 1;
	/** Feedback forms received, newest last. */
	public static final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	/** The form of the last update check received. */
	public static volatile Map<String, String> updateCheck;

	private static boolean started;

	static final class Backup {
		int id, type;
		String token, date;
		byte[] zip;
	}

	static final class Req {
		String method, host, path;
		int port;
		final Map<String, String> headers = new HashMap<String, String>(), params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		byte[] body = new byte[0];

		String p(String key) {
			return params.get(key);
		}
	}

	static final class Resp {
		final int code;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Resp(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private StockServer() {
	}

	/** Loads the data and listens on 127.0.0.1:80, 3199 and 8080, and with TLS on 443; later calls do nothing. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		try {
			load(new File(System.getProperty("stubs.data", new File(System.getProperty("user.dir"), "stubs/data").getPath())));
		} catch (IOException e) {
			throw new IllegalStateException("stand-in data not readable", e);
		}
		final ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		});
		for (int port : new int[] { 80, 3199, 8080, 443 }) {
			final ServerSocket ss;
			try {
				ss = port == 443 ? tls().getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
						: new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			} catch (BindException e) {
				continue; // already served (by another class loader of the same run)
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			pool.execute(() -> {
				while (true) {
					try {
						final Socket s = ss.accept();
						pool.execute(() -> serve(s));
					} catch (IOException e) {
						return;
					}
				}
			});
		}
	}

	static SSLContext tls() throws IOException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(new File(dataDir, KEYSTORE).toPath())) {
				ks.load(in, KEYSTORE_PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			return c;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static void load(File dir) throws IOException {
		dataDir = dir;
		File f = new File(dir, "stocks.txt");
		dataTime = f.lastModified();
		for (String line : Files.readAllLines(f.toPath(), UTF8)) {
			String[] a = line.split("\\|", -1);
			switch (a[0]) {
			case "S":
				stocks.put(prefix(a[1], a[3]) + a[1], a);
				break;
			case "D":
				bars.computeIfAbsent(a[1], k -> new ArrayList<String[]>()).add(a);
				break;
			case "A":
				articles.add(a);
				break;
			case "U":
				apps.add(a);
				break;
			default:
			}
		}
	}

	/** Exchange prefix of a stock: Shanghai for sh_a/sh_b/kcb and indices 000…, Beijing for bj, else Shenzhen. */
	static String prefix(String code, String market) {
		if (market.startsWith("sh") || market.equals("kcb") || (market.equals("index") && code.startsWith("000"))) {
			return "sh";
		}
		return market.equals("bj") ? "bj" : "sz";
	}

	// ---------------------------------------------------------------- HTTP

	static void serve(Socket so) {
		try (Socket s = so) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line = readLine(in);
			// A request line with no space, or a connection that closes before sending one, is
			// dropped without any answer, where an HTTP/1.1 server is expected to reply 400 Bad
			// Request to a malformed request line.
			if (line == null || line.indexOf(' ') < 0) {
				return;
			}
			Req r = new Req();
			r.method = line.substring(0, line.indexOf(' '));
			String target = new String(line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')).getBytes(ISO), UTF8);
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO));
				out.flush();
			}
			r.body = readBody(in, r.headers);
			String host = r.headers.containsKey("host") ? r.headers.get("host") : "";
			r.host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			r.port = s.getLocalPort();
			int q = target.indexOf('?');
			r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
			if (q >= 0) {
				parse(target.substring(q + 1), r.params);
			}
			String type = r.headers.containsKey("content-type") ? r.headers.get("content-type") : "";
			if (type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(r.body, UTF8), r.params);
			} else if (type.startsWith("multipart/form-data")) {
				multipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			}
			Resp resp;
			try {
				resp = route(r);
			} catch (Exception e) {
				e.printStackTrace();
				resp = error(500);
			}
			// The reason phrase depends only on the code: every code below 300 says "OK" and every
			// other code says "Error". So 206 also reads "OK", and 302, 404 and 416 all read
			// "Error", unlike the standard phrases ("Partial Content", "Found", "Not Found").
			StringBuilder h = new StringBuilder("HTTP/1.1 ").append(resp.code).append(resp.code < 300 ? " OK" : " Error").append("\r\n");
			h.append("Content-Type: ").append(resp.type).append("\r\nContent-Length: ").append(resp.body.length).append("\r\n");
			for (Map.Entry<String, String> e : resp.headers.entrySet()) {
				h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			}
			// Each connection carries exactly one request and is then closed. An HTTP/1.1 server
			// keeps connections open by default, so a client here must reconnect for every
			// request.
			h.append("Connection: close\r\n\r\n");
			out.write(h.toString().getBytes(ISO));
			if (!"HEAD".equals(r.method)) {
				out.write(resp.body);
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			b.write(c);
		}
		if (c == -1 && b.size() == 0) {
			return null;
		}
		return b.toString("ISO-8859-1").replaceFirst("\r$", "");
	}

	static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if (headers.containsKey("content-length")) {
			return in.readNBytes(Integer.parseInt(headers.get("content-length")));
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
				b.write(in.readNBytes(n));
			}
			for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
				// trailers
			}
		}
		return b.toByteArray();
	}

	static void parse(String query, Map<String, String> into) {
		for (String kv : query.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) {
				into.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
			}
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // raw text as the JDK client sends it
		}
	}

	static void multipart(Req r, String boundary) {
		Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
		for (String part : new String(r.body, ISO).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) {
				continue;
			}
			String data = part.substring(h + 4);
			byte[] bytes = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO);
			if (part.substring(0, h).contains("filename=")) {
				r.files.put(m.group(1), bytes);
			} else {
				r.params.put(m.group(1), new String(bytes, UTF8));
			}
		}
	}

	static Resp route(Req r) throws Exception {
		String at = r.host + ":" + r.port + r.path;
		if (at.startsWith("qt.gtimg.cn:80/q=")) {
			return quotes(r.path.substring(3), true);
		}
		if (at.startsWith("hq.sinajs.cn:80/list=")) {
			if (Integer.getInteger("stubs.sina.status") != null) { // a test's outage: Sina answers this status
				return error(Integer.getInteger("stubs.sina.status"));
			}
			return quotes(r.path.substring(6), false);
		}
		if (at.startsWith("stockdata.example:3199/api/")) {
			return articles(r, r.path.substring(5));
		}
		if (at.startsWith("www.market.example:443/MarketSite/download/")) {
			return download(r, decode(r.path.substring(r.path.lastIndexOf('/') + 1)));
		}
		if (at.startsWith("www.market.example:8080/MarketSite/download/")) { // the old plain address sends the client to the secure one
			Resp moved = new Resp(302, "text/plain; charset=UTF-8", new byte[0]);
			moved.headers.put("Location", "https://www.market.example" + r.path);
			return moved;
		}
		if (at.startsWith("cloud.example:8080/cloud/apisync/") || at.startsWith("sync.example:8080/dmcloud/apisync/")) {
			return sync(r, r.path.substring(r.path.lastIndexOf('/') + 1));
		}
		switch (at) {
		case "stockserver.example:80/GetStockList.do":
			return stockList(r.p("stockType"));
		case "stockserver.example:80/GetKLine.do":
			return kline(r.p("code"), r.p("type"));
		case "dx1.stonedt.com:3199/auth/token":
			return token(r.p("appid"), r.p("appsecret"));
		case "market.example:443/market/checkupdate.do":
			updateCheck = r.params;
			return checkUpdate(r.p("name"));
		case "www.market.example:443/MarketSite/getfullurl.do":
			return fullUrl(r.p("package"));
		case "www.server.example:8080/Server01WebSite/site/post/getSchoolmates":
			return feedback(r);
		default:
			return error(404);
		}
	}

	static Resp error(int code) {
		return new Resp(code, "text/plain; charset=UTF-8", ("error " + code).getBytes(UTF8));
	}

	static Resp json(Object o) {
		// non-ASCII as \\u escapes, so any client charset reads it
		return new Resp(200, "application/json;charset=UTF-8", JSON.toJSONString(o, SerializerFeature.BrowserCompatible).getBytes(UTF8));
	}

	static JSONObject api(int code, String result) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("result", result);
		return o;
	}

	static String f2(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static double d(String[] a, int i) {
		return a.length > i && !a[i].isEmpty() ? Double.parseDouble(a[i]) : 0;
	}

	// ---------------------------------------------------------------- quotes

	/** Tencent (v_sh600000 full, v_s_sh600000 short) or Sina (hq_str_…) lines for a comma list; Tencent's codes must all be known. */
	static Resp quotes(String list, boolean tencent) {
		StringBuilder sb = new StringBuilder();
		for (String q : list.split(",")) {
			if (q.isEmpty()) {
				continue;
			}
			boolean brief = q.startsWith("s_");
			String key = brief ? q.substring(2) : q;
			String[] s = stocks.get(key);
			List<String[]> b = bars.get(key);
			if ((s == null || b == null) && !tencent) { // Sina answers an unknown code with an empty quote
				sb.append("var hq_str_").append(q).append("=\"\";\n");
				continue;
			}
			if (s == null || b == null) {
				return error(404);
			}
			String[] f = tencent ? (brief ? tencentShort(s, b) : tencentFull(s, b)) : (brief ? sinaShort(s, b) : sinaFull(s, b));
			sb.append(tencent ? "v_" : "var hq_str_").append(q).append("=\"").append(String.join(tencent ? "~" : ",", f)).append("\";\n");
		}
		if (sb.length() == 0) {
			return error(404);
		}
		return new Resp(200, tencent ? "text/html; charset=GBK" : "application/javascript; charset=GBK", sb.toString().getBytes(GBK));
	}

	/** Today's numbers from the last daily bar; the previous close is the bar before. */
	static double[] today(List<String[]> b) {
		String[] t = b.get(b.size() - 1);
		double prev = b.size() > 1 ? d(b.get(b.size() - 2), 6) : d(t, 3);
		return new double[] { d(t, 3), d(t, 4), d(t, 5), d(t, 6), d(t, 7), prev };
	}

	/** Amount in 万元: volume (lots of 100 shares) at the bar's mean price; an index's shares at 12 yuan. */
	static double amount(String[] s, double[] t) {
		double mean = "index".equals(s[3]) ? 12 : (t[0] + t[1] + t[2] + t[3]) / 4;
		return t[4] * 100 * mean / 10000;
	}

	static String market(String[] s) {
		String p = prefix(s[1], s[3]);
		return p.equals("sh") ? "1" : p.equals("sz") ? "51" : "62";
	}

	static String kind(String[] s) {
		return "index".equals(s[3]) ? "ZS" : s[3].endsWith("_b") ? "GP-B" : "GP-A";
	}

	static String[] tencentFull(String[] s, List<String[]> b) {
		double[] t = today(b);
		double price = t[3], prev = t[5], flt = d(s, 7), tot = d(s, 6), eps = d(s, 8), bps = d(s, 9);
		long vol = (long) t[4];
		boolean index = "index".equals(s[3]);
		String[] f = new String[50];
		Arrays.fill(f, "");
		f[0] = market(s);
		f[1] = s[2];
		f[2] = s[1];
		f[3] = f2(price);
		f[4] = f2(prev);
		f[5] = f2(t[0]);
		f[6] = String.valueOf(vol);
		f[7] = String.valueOf(vol * 52 / 100);
		f[8] = String.valueOf(vol - vol * 52 / 100);
		for (int i = 0; i < 5 && !index; i++) {
			f[9 + 2 * i] = f2(price - 0.01 * (i + 1));
			f[10 + 2 * i] = String.valueOf(Math.max(1, vol / (50 * (i + 2))));
			f[19 + 2 * i] = f2(price + 0.01 * (i + 1));
			f[20 + 2 * i] = String.valueOf(Math.max(1, vol / (50 * (i + 3))));
		}
		f[30] = b.get(b.size() - 1)[2].replace("-", "") + "150000";
		f[31] = f2(price - prev);
		f[32] = f2((price - prev) * 100 / prev);
		f[33] = f[41] = f2(t[1]);
		f[34] = f[42] = f2(t[2]);
		f[35] = f2(price) + "/" + vol + "/" + (long) (amount(s, t) * 10000);
		f[36] = String.valueOf(vol);
		f[37] = f2(amount(s, t));
		f[43] = f2((t[1] - t[2]) * 100 / prev);
		if (!index) {
			double limit = s[3].equals("cyb") || s[3].equals("kcb") ? 0.2 : s[3].equals("bj") ? 0.3 : 0.1;
			f[38] = f2(t[4] / (flt * 10000));
			f[39] = eps == 0 ? "" : f2(price / eps);
			f[44] = f2(price * flt);
			f[45] = f2(price * tot);
			f[46] = bps == 0 ? "" : f2(price / bps);
			f[47] = f2(prev * (1 + limit));
			f[48] = f2(prev * (1 - limit));
		}
		f[49] = kind(s);
		return f;
	}

	static String[] tencentShort(String[] s, List<String[]> b) {
		double[] t = today(b);
		double price = t[3], prev = t[5];
		return new String[] { market(s), s[2], s[1], f2(price), f2(price - prev), f2((price - prev) * 100 / prev),
				String.valueOf((long) t[4]), f2(amount(s, t)), "", "index".equals(s[3]) ? "" : f2(price * d(s, 6)), kind(s) };
	}

	static String[] sinaFull(String[] s, List<String[]> b) {
		double[] t = today(b);
		double price = t[3];
		long vol = (long) t[4];
		List<String> f = new ArrayList<String>(Arrays.asList(s[2], f2(t[0]), f2(t[5]), f2(price), f2(t[1]), f2(t[2]),
				f2(price - 0.01), f2(price + 0.01), String.valueOf(vol * 100), String.valueOf((long) (amount(s, t) * 10000))));
		for (int side = 0; side < 2; side++) {
			for (int i = 0; i < 5; i++) {
				f.add(String.valueOf(Math.max(100, vol / (50 * (i + 2 + side)) * 100)));
				f.add(f2(price + (side == 0 ? -0.01 : 0.01) * (i + 1)));
			}
		}
		f.add(b.get(b.size() - 1)[2]);
		f.add("15:00:00");
		f.add("00");
		return f.toArray(new String[0]);
	}

	static String[] sinaShort(String[] s, List<String[]> b) {
		double[] t = today(b);
		return new String[] { s[2], f2(t[3]), f2(t[3] - t[5]), f2((t[3] - t[5]) * 100 / t[5]), String.valueOf((long) t[4]),
				String.valueOf(Math.round(amount(s, t))) };
	}

	// ---------------------------------------------------------------- stock server

	static Resp stockList(String market) {
		if (market.equals("closed")) { // a market under maintenance: a page, not JSON
			return new Resp(200, "text/html; charset=UTF-8", "<html>系统维护中</html>".getBytes(UTF8));
		}
		JSONArray list = new JSONArray();
		for (String[] s : stocks.values()) {
			if (s[3].equals(market) && !market.equals("index")) {
				JSONObject o = new JSONObject(true);
				o.put("code", s[1]);
				o.put("name", s[2]);
				o.put("pinyin", s[4]);
				o.put("py", s[5]);
				list.add(o);
			}
		}
		if (list.isEmpty()) {
			return error(404);
		}
		JSONObject o = api(200, "获取成功");
		o.put("updateTime", dataTime);
		o.put("stockList", list);
		return json(o);
	}

	/** Bars of a kind: minute / fiveday (intraday points of the last 1 / 5 days), day, week, month, year (merged days); threeyears: the weeks of the last three years. */
	static Resp kline(String code, String type) {
		List<String[]> b = code == null ? null : bars.get(code);
		String k = type == null ? "" : type.toLowerCase(Locale.ROOT).replace("kline_", "");
		if (b == null) {
			return error(404);
		}
		JSONArray out = new JSONArray();
		switch (k) {
		case "min":
		case "minute":
			intraday(b.get(b.size() - 1), new String[] { "0930", "1000", "1030", "1100", "1130", "1330", "1400", "1430", "1500" }, out);
			break;
		case "fday":
		case "fiveday":
			for (String[] day : b.subList(Math.max(0, b.size() - 5), b.size())) {
				intraday(day, new String[] { "1030", "1130", "1400", "1500" }, out);
			}
			break;
		case "day":
		case "week":
		case "month":
		case "year":
		case "oneyear":
		case "threeyears":
			String[] group = null;
			String groupKey = null;
			for (String[] day : b) {
				LocalDate date = LocalDate.parse(day[2]);
				if (k.equals("threeyears") && date.isBefore(LocalDate.parse(b.get(b.size() - 1)[2]).minusYears(3))) {
					continue;
				}
				String key = k.equals("day") ? day[2] : k.equals("week") || k.equals("threeyears") ? date.get(IsoFields.WEEK_BASED_YEAR) + "w" + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
						: k.equals("month") ? day[2].substring(0, 7) : day[2].substring(0, 4);
				if (!key.equals(groupKey)) {
					group = day.clone();
					groupKey = key;
					out.add(null);
				} else {
					group[2] = day[2];
					group[4] = String.valueOf(Math.max(d(group, 4), d(day, 4)));
					group[5] = String.valueOf(Math.min(d(group, 5), d(day, 5)));
					group[6] = day[6];
					group[7] = String.valueOf((long) (d(group, 7) + d(day, 7)));
				}
				out.set(out.size() - 1, node(group[2], d(group, 3), d(group, 4), d(group, 5), d(group, 6), d(group, 7)));
			}
			break;
		default:
			return error(404);
		}
		return json(out);
	}

	/** Points of one day: the price goes open → low → high → close on a rising day (open → high → low → close else). */
	static void intraday(String[] day, String[] times, JSONArray out) {
		double o = d(day, 3), h = d(day, 4), l = d(day, 5), c = d(day, 6), vol = d(day, 7);
		double[] path = c >= o ? new double[] { o, l, h, c } : new double[] { o, h, l, c };
		double last = o;
		for (int i = 0; i < times.length; i++) {
			double x = (i + 1) * 3.0 / times.length;
			int seg = Math.min(2, (int) x);
			double p = Math.round((path[seg] + (path[seg + 1] - path[seg]) * (x - seg)) * 100) / 100.0;
			out.add(node(day[2].replace("-", "") + times[i], last, Math.max(last, p), Math.min(last, p), p, Math.floor(vol / times.length)));
			last = p;
		}
	}

	static JSONObject node(String date, double open, double high, double low, double close, double volume) {
		JSONObject n = new JSONObject(true);
		n.put("date", date);
		n.put("open", open);
		n.put("high", high);
		n.put("low", low);
		n.put("close", close);
		n.put("volume", (long) volume);
		return n;
	}

	// ---------------------------------------------------------------- articles

	static synchronized Resp token(String appid, String secret) {
		JSONObject o = new JSONObject(true);
		if (appid == null || appid.isEmpty() || secret == null || secret.isEmpty()) {
			o.put("code", 400);
			o.put("message", "缺少appid或appsecret");
			return json(o);
		}
		String token = "st-" + Integer.toHexString((appid + ":" + secret).hashCode());
		tokens.add(token);
		o.put("code", 200);
		o.put("message", token);
		return json(o);
	}

	static final Map<String, String> LISTS = new HashMap<String, String>(), DETAILS = new HashMap<String, String>();
	static {
		LISTS.put("articles", "articles");
		LISTS.put("announcementlist", "announcement");
		LISTS.put("hotnewslist", "hotnews");
		LISTS.put("searchreportlist", "searchreport");
		DETAILS.put("articledetail", "articles");
		DETAILS.put("announcementdetail", "announcement");
		DETAILS.put("searchreportdetail", "searchreport");
	}

	/** Lists by keyword and page ({code,page,page_count,data}), details by article_public_id (the bare object); a known token is needed. */
	static Resp articles(Req r, String api) {
		synchronized (StockServer.class) {
			if (!tokens.contains(r.headers.get("authorization"))) {
				return error(401);
			}
		}
		if (DETAILS.containsKey(api)) {
			for (String[] a : articles) {
				if (a[1].equals(DETAILS.get(api)) && a[3].equals(r.p("article_public_id"))) {
					return json(article(a));
				}
			}
			return error(404);
		}
		if (!LISTS.containsKey(api)) {
			return error(404);
		}
		String keyword = r.p("keyword");
		List<String[]> found = new ArrayList<String[]>();
		for (String[] a : articles) {
			if (a[1].equals(LISTS.get(api)) && keyword != null && !keyword.isEmpty() && (a[2].equals(keyword) || a[5].contains(keyword))) {
				found.add(a);
			}
		}
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(r.p("page")));
		} catch (Exception e) {
			// first page
		}
		JSONArray data = new JSONArray();
		for (String[] a : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
			data.add(article(a));
		}
		JSONObject o = new JSONObject(true);
		o.put("code", 200);
		o.put("page", page);
		o.put("page_count", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		o.put("data", data);
		return json(o);
	}

	/** One article under the field names of every list and detail bean of its kind. */
	static JSONObject article(String[] a) {
		JSONObject o = new JSONObject(true);
		o.put("article_public_id", a[3]);
		o.put("title", a[5]);
		o.put("topic", a[5]);
		o.put("publishtime", a[4]);
		o.put("publish_time", a[4]);
		o.put("reportDate", a[4]);
		o.put("sourcewebsitename", a[6]);
		o.put("source_name", a[6]);
		o.put("org", a[6]);
		o.put("author", a[7]);
		JSONArray authors = new JSONArray();
		for (String name : a[7].isEmpty() ? new String[0] : a[7].split(",")) {
			JSONObject au = new JSONObject(true);
			au.put("auth", name);
			au.put("authcode", "");
			authors.add(au);
		}
		o.put("authorList", authors.toJSONString());
		o.put("codename", a[2]);
		for (String[] s : stocks.values()) {
			if (s[2].equals(a[2])) {
				o.put("code", s[1]);
				break;
			}
		}
		if (a[1].equals("announcement")) {
			o.put("rtype", "公告");
			o.put("noticeid", a[3]);
		}
		o.put("content", a[8]);
		o.put("text", a[8]);
		return o;
	}

	// ---------------------------------------------------------------- cloud sync, feedback

	/** backup.do keeps the file (the last 5 per token and type), backuplist.do lists them, restore.do gives one back, backupdelete.do drops one. */
	static synchronized Resp sync(Req r, String op) {
		String token = r.p("token");
		if (token == null || token.isEmpty()) {
			return op.equals("restore.do") ? error(401) : json(api(401, "请先登录账户"));
		}
		int type = r.p("type") == null ? -1 : Integer.parseInt(r.p("type"));
		int id = r.p("id") == null ? -1 : Integer.parseInt(r.p("id"));
		switch (op) {
		case "backup.do":
			byte[] file = r.files.get("file");
			if (file == null || file.length == 0 || type < 0 || type >= SyncType.values().length) {
				return json(api(400, "备份失败,没有收到备份文件"));
			}
			Backup b = new Backup();
			b.id = nextBackupId++;
			b.type = type;
			b.token = token;
			b.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			b.zip = file;
			backups.add(b);
			List<Backup> mine = mine(token, type);
			if (mine.size() > KEEP_BACKUPS) {
				backups.remove(mine.get(0));
			}
			return json(api(200, "备份成功"));
		case "backuplist.do":
			JSONArray list = new JSONArray();
			for (Backup x : mine(token, type)) {
				JSONObject o = new JSONObject(true);
				o.put("id", x.id);
				o.put("syncType", SyncType.values()[x.type].getName()); // the app shows it as the title of a backup's dialogs
				o.put("syncDate", x.date);
				list.add(0, o); // newest first
			}
			JSONObject o = api(200, "获取成功");
			o.put("synclist", list);
			return json(o);
		case "restore.do":
			for (Backup x : backups) {
				if (x.id == id && x.token.equals(token) && (type < 0 || x.type == type)) {
					return new Resp(200, "application/zip", x.zip);
				}
			}
			return error(404);
		case "backupdelete.do":
			for (Backup x : backups) {
				if (x.id == id && x.token.equals(token)) {
					backups.remove(x);
					return json(api(200, "删除成功"));
				}
			}
			return json(api(404, "没有找到该备份"));
		default:
			return error(404);
		}
	}

	static List<Backup> mine(String token, int type) {
		List<Backup> l = new ArrayList<Backup>();
		for (Backup b : backups) {
			if (b.token.equals(token) && b.type == type) {
				l.add(b);
			}
		}
		return l;
	}

	/** Keeps the form; the empty answer lets the app speak its own thanks. */
	static Resp feedback(Req r) {
		if (r.p("feedback") == null || r.p("feedback").isEmpty()) {
			return error(400);
		}
		synchronized (feedbacks) {
			feedbacks.add(new HashMap<String, String>(r.params));
		}
		return new Resp(200, "text/plain; charset=UTF-8", new byte[0]);
	}

	// ---------------------------------------------------------------- update check

	static String[] app(int column, String value) {
		for (String[] u : apps) {
			if (u[column].equals(value)) {
				return u;
			}
		}
		return null;
	}

	/** checkupdate.do: the latest version held for the app name, with the size and md5 of its file. */
	static Resp checkUpdate(String name) throws Exception {
		String[] u = app(1, name);
		JSONObject o = new JSONObject(true);
		o.put("success", u != null);
		if (u != null) {
			byte[] file = Files.readAllBytes(new File(dataDir, u[6]).toPath());
			StringBuilder md5 = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(file)) {
				md5.append(String.format("%02x", x & 0xff));
			}
			o.put("version", u[4]);
			o.put("code", Integer.parseInt(u[3]));
			o.put("desc", u[5]);
			o.put("size", file.length);
			o.put("md5", md5.toString());
		}
		return json(o);
	}

	static Resp fullUrl(String pkg) {
		String[] u = app(2, pkg);
		if (u == null) {
			return error(404);
		}
		JSONObject o = new JSONObject(true);
		o.put("filePath", u[6]);
		o.put("mirror", MIRROR);
		return json(o);
	}

	/** The file an update names; "Range: bytes=N-" gets the rest from N (206). */
	static Resp download(Req r, String name) throws IOException {
		if (app(6, name) == null) {
			return error(404);
		}
		byte[] file = Files.readAllBytes(new File(dataDir, name).toPath());
		String range = r.headers.get("range");
		if (range != null && range.matches("bytes=\\d+-")) {
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from >= file.length) {
				return error(416);
			}
			Resp resp = new Resp(206, "application/vnd.android.package-archive", Arrays.copyOfRange(file, from, file.length));
			resp.headers.put("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
			return resp;
		}
		return new Resp(200, "application/vnd.android.package-archive", file);
	}
}
