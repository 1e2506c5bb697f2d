/*
 * Every request goes through one synchronized handler, so handling never overlaps with reset() or
 * the setters. handle() routes on the first path segment. API paths go to api(), which picks by
 * the second segment and, for members, by the third. Other segments build small HTML pages or
 * return bundled files whose name holds no slash. reset() reshapes data.json's events once: it
 * replaces each sport code with a londonItem object, swaps the place key for its entry, and cuts
 * playDate from playTime. It then sorts the news newest first. Refusals reply with status 500 and
 * a text message.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stands in for the app's own backend server, which can't be had: the REST API that
 * com.dalsatec.android.api.AndroidServer calls (schedule, event detail, news, medals, members,
 * quiz, latest version) and the pages the app opens by address (news page, medal page, quiz
 * rules, images, update package). It listens on 127.0.0.1:18360 and serves data.json and the
 * files beside this class; members and quiz answers live in memory until reset().
 */
public class BackendServer implements HttpHandler {

	public static final int PORT = 18360;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";

	private static BackendServer running;
	private final ObjectMapper mapper = new ObjectMapper();
	private JsonNode data;
	private List<JsonNode> news;
	private boolean quizOpen;
	private boolean failing;
	private final List<ObjectNode> members = new ArrayList<ObjectNode>();
	private final Set<String> answered = new HashSet<String>();

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized BackendServer start() {
		if (running == null) {
			try {
				BackendServer b = new BackendServer();
				b.reset();
				HttpServer http = null;
				// Another JVM (a parallel build) may hold the port for a while.
				for (int i = 0; http == null; i++) {
					try {
						http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
					} catch (BindException e) {
						if (i == 120) throw e;
						Thread.sleep(500);
					}
				}
				http.createContext("/", b);
				http.start();
				running = b;
			} catch (Exception e) {
				throw new IllegalStateException("backend stand-in can't start on port " + PORT, e);
			}
		}
		return running;
	}

	public static void main(String[] args) {
		start();
		System.out.println("backend stand-in on " + BASE);
	}

	/** Reloads data.json and forgets members and answers. */
	public synchronized void reset() throws IOException {
		data = mapper.readTree(resource("data.json"));
		for (JsonNode e : data.get("events")) {
			ObjectNode o = (ObjectNode) e;
			String code = o.remove("sport").asText();
			ObjectNode item = o.putObject("londonItem");
			item.put("id", data.get("sports").get(code).get("id").asInt());
			item.put("name", data.get("sports").get(code).get("name").asText());
			item.put("code", code);
			o.put("place", data.get("places").get(o.get("place").asText()));
			o.put("playDate", o.get("playTime").asText().substring(0, 10));
		}
		news = new ArrayList<JsonNode>();
		for (JsonNode n : data.get("news")) {
			news.add(n);
		}
		// newest first
		Collections.sort(news, new Comparator<JsonNode>() {
			public int compare(JsonNode a, JsonNode b) {
				int c = b.get("crtDate").asText().compareTo(a.get("crtDate").asText());
				return c != 0 ? c : b.get("id").asInt() - a.get("id").asInt();
			}
		});
		quizOpen = data.get("quizOpen").asBoolean();
		failing = false;
		members.clear();
		answered.clear();
	}

	/** Opens or closes the quiz until the next reset(). */
	public synchronized void setQuizOpen(boolean open) {
		quizOpen = open;
	}

	/** While failing, every API call is answered with a server error, until the next reset(). */
	public synchronized void setFailing(boolean failing) {
		this.failing = failing;
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String[] p = ex.getRequestURI().getPath().substring(1).split("/");
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String method = ex.getRequestMethod();
			if (failing && p[0].equals("api")) {
				refuse(ex, "服务器错误");
			} else if (p[0].equals("api") && p.length > 1) {
				api(ex, method, p, q);
			} else if (p[0].equals("news") && p.length == 2) {
				JsonNode n = findNews(Integer.parseInt(p[1]));
				if (n == null) {
					send(ex, 404, "text/plain", "no such news");
					return;
				}
				StringBuilder b = new StringBuilder("<h3>" + n.get("title").asText() + "</h3><p>"
						+ n.get("crtDate").asText() + "</p>");
				if (n.has("thumbnail")) b.append("<img src=\"" + n.get("thumbnail").asText() + "\"/>");
				b.append("<p>" + n.get("description").asText() + "</p>");
				if (n.has("video")) b.append("<p><a href=\"javascript:JSInterface.startVideo('"
						+ n.get("video").asText() + "')\">播放视频</a></p>");
				html(ex, n.get("title").asText(), b.toString());
			} else if (p[0].equals("medal") && p.length == 2) {
				StringBuilder b = new StringBuilder("<h3>" + p[1] + "年奥运会奖牌榜</h3><table border=\"1\">"
						+ "<tr><th>排名</th><th>国家</th><th>金</th><th>银</th><th>铜</th><th>总数</th></tr>");
				for (JsonNode m : medals(p[1])) {
					b.append("<tr><td>" + m.get("seq").asText() + "</td><td>" + m.get("country").asText()
							+ "</td><td>" + m.get("gold").asText() + "</td><td>" + m.get("silver").asText()
							+ "</td><td>" + m.get("bronze").asText() + "</td><td>" + m.get("total").asText()
							+ "</td></tr>");
				}
				html(ex, p[1] + "奖牌榜", b + "</table>");
			} else if (p[0].equals("quiz") && p.length == 2 && p[1].equals("rules")) {
				html(ex, "竞猜规则", data.get("quizRules").asText());
			} else if ((p[0].equals("img") || p[0].equals("download")) && p.length == 2
					&& resource(p[1]) != null) {
				String type = p[1].endsWith(".png") ? "image/png"
						: "application/vnd.android.package-archive";
				send(ex, 200, type, readAll(resource(p[1])));
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=UTF-8", e.toString());
		}
	}

	private void api(HttpExchange ex, String method, String[] p, Map<String, String> q)
			throws IOException {
		String what = p[1];
		if (what.equals("medals") && p.length == 3) {
			json(ex, medals(p[2]));
		} else if (what.equals("olympic") && p.length == 3) {
			json(ex, events(Integer.parseInt(p[2]), q));
		} else if (what.equals("detail") && p.length == 3) {
			for (JsonNode e : data.get("events")) {
				if (e.get("id").asInt() == Integer.parseInt(p[2])) {
					json(ex, e);
					return;
				}
			}
			send(ex, 404, "text/plain", "no such event");
		} else if (what.equals("news") && p.length == 3) {
			int type = Integer.parseInt(p[2]);
			int first = q.containsKey("first") ? Integer.parseInt(q.get("first")) : 0;
			int max = q.containsKey("max") ? Integer.parseInt(q.get("max")) : 15;
			ArrayNode out = mapper.createArrayNode();
			int row = 0;
			for (JsonNode n : news) {
				if (n.get("type").asInt() == type && row++ >= first && out.size() < max) {
					ObjectNode w = out.addObject();
					for (String f : new String[] { "id", "title", "description", "crtDate", "thumbnail" }) {
						if (n.has(f)) w.put(f, n.get(f));
					}
				}
			}
			json(ex, out);
		} else if (what.equals("version")) {
			json(ex, data.get("version"));
		} else if (what.equals("members")) {
			members(ex, method, p, (ObjectNode) mapper.readTree(ex.getRequestBody()));
		} else if (what.equals("quiz") && method.equals("GET")) {
			json(ex, quizOpen ? data.get("quiz") : mapper.createArrayNode());
		} else if (what.equals("quiz")) {
			JsonNode body = mapper.readTree(ex.getRequestBody());
			if (!quizOpen) {
				send(ex, 200, "text/plain", "");
				return;
			}
			int memberId = q.containsKey("memberId") ? Integer.parseInt(q.get("memberId")) : 0;
			ArrayNode out = mapper.createArrayNode();
			for (JsonNode a : body) {
				int subjectId = a.get("subjectId").asInt();
				String code;
				if (memberId == 0) {
					code = "0004";
				} else if (member(memberId) == null) {
					code = "0001";
				} else if (!answered.add(memberId + ":" + subjectId)) {
					code = "0002";
				} else {
					code = "1000";
				}
				ObjectNode r = out.addObject();
				r.put("code", code);
				r.put("subjectId", subjectId);
			}
			json(ex, out);
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	/** register (POST .../register), log in (POST .../login), update (PUT .../{memberId}). */
	private void members(HttpExchange ex, String method, String[] p, ObjectNode m)
			throws IOException {
		String email = m.path("email").asText(), mobile = m.path("mobile").asText();
		if (p.length == 3 && p[2].equals("register")) {
			for (ObjectNode o : members) {
				if (o.get("email").asText().equalsIgnoreCase(email)) {
					refuse(ex, "该邮箱已被注册");
					return;
				}
				if (mobile.length() > 0 && mobile.equals(o.path("mobile").asText())) {
					refuse(ex, "该手机号已被注册");
					return;
				}
			}
			m.put("memberId", members.size() + 1);
			members.add(m);
			json(ex, m);
		} else if (p.length == 3 && p[2].equals("login")) {
			for (ObjectNode o : members) {
				if (o.get("email").asText().equalsIgnoreCase(email)) {
					if (o.path("password").asText().equals(m.path("password").asText())) {
						json(ex, o);
					} else {
						refuse(ex, "密码错误");
					}
					return;
				}
			}
			refuse(ex, "用户不存在");
		} else if (p.length == 3 && method.equals("PUT")) {
			ObjectNode o = member(Integer.parseInt(p[2]));
			if (o == null) {
				refuse(ex, "用户不存在");
				return;
			}
			for (String f : new String[] { "name", "sex", "mobile" }) {
				o.put(f, m.get(f));
			}
			json(ex, o);
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	/** type 0: by date, narrowed by a sport's code or name; 2: by sport code; 3: by keyword. */
	private ArrayNode events(int type, Map<String, String> q) {
		String sport = q.get("code");
		String criteria = q.get("criteria");
		ArrayNode out = mapper.createArrayNode();
		for (JsonNode e : data.get("events")) {
			String code = e.get("londonItem").get("code").asText();
			boolean ok;
			if (type == 0) {
				ok = e.get("playDate").asText().equals(q.get("date")) && (sport == null
						|| code.equalsIgnoreCase(sport) || e.get("londonItem").get("name").asText().equals(sport));
			} else if (type == 2) {
				ok = code.equalsIgnoreCase(q.get("code"));
			} else if (type == 3) {
				ok = criteria != null && (e.get("name").asText().contains(criteria)
						|| e.get("londonItem").get("name").asText().contains(criteria)
						|| e.get("place").get("name").asText().contains(criteria));
			} else {
				ok = false;
			}
			if (ok) out.add(e);
		}
		return out;
	}

	private JsonNode medals(String year) {
		JsonNode m = data.get("medals").get(year);
		return m != null ? m : mapper.createArrayNode();
	}

	private JsonNode findNews(int id) {
		for (JsonNode n : news) {
			if (n.get("id").asInt() == id) return n;
		}
		return null;
	}

	private ObjectNode member(int memberId) {
		for (ObjectNode o : members) {
			if (o.get("memberId").asInt() == memberId) return o;
		}
		return null;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return q;
	}

	private InputStream resource(String name) {
		return name.contains("/") ? null : BackendServer.class.getResourceAsStream(name);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private void json(HttpExchange ex, JsonNode node) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(node));
	}

	private void refuse(HttpExchange ex, String message) throws IOException {
		send(ex, 500, "text/plain; charset=UTF-8", message);
	}

	private void html(HttpExchange ex, String title, String body) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>"
				+ title + "</title></head><body>" + body + "</body></html>");
	}

	private void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes("UTF-8"));
	}

	private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
