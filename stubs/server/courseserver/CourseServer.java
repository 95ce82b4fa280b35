// Stands in for the course's backend on this machine: the HTTP server the app posts its *.htm
// requests and heartbeat to (under any course path, e.g. http://127.0.0.1:<port>/demo-course/),
// the map-path service (/fileService/getPath), the chat files it hands out, the control desk's admin
// requests (/admin/...), and the HTTPS map storage (Storage). State is in Course, seeded from
// stubs/server/seed.json.
package courseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CourseServer {
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Storage storage;
	private final Course course;

	private CourseServer(File dir, int port, int storagePort) throws IOException {
		course = new Course(Course.load(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)));
		storage = new Storage(dir, storagePort);
		course.mapPath = storage.mapPath();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts the server on 127.0.0.1 (port 0: any free port) and the storage on a free port. */
	public static CourseServer start(int port) throws IOException {
		return start(port, 0);
	}

	public static CourseServer start(int port, int storagePort) throws IOException {
		return new CourseServer(dir(), port, storagePort);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int storagePort() {
		return storage.port();
	}

	/** The address for the app's Net_TYPE setting. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The address for the app's map-path setting (URL_GET_MAP_PATH). */
	public String mapPathUrl() {
		return url() + "/fileService/getPath";
	}

	public void stop() {
		http.stop(0);
		storage.stop();
		pool.shutdownNow();
	}

	/** java courseserver.CourseServer [port [storagePort]] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int storagePort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		CourseServer s = start(port, storagePort);
		System.out.println("course server: " + s.url() + "/demo-course/  (app setting Net_TYPE " + s.url() + ", NET_PORT demo-course)");
		System.out.println("map path:      " + s.mapPathUrl());
		System.out.println("map storage:   " + s.course.mapPath);
		System.out.println("admin:         " + s.url() + "/admin/state");
	}

	/** stubs/server: -Dcourseserver.dir, else looked for from the working directory up. */
	static File dir() {
		String p = System.getProperty("courseserver.dir");
		if (p != null) return new File(p);
		for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
			if (new File(d, "stubs/server/seed.json").isFile()) return new File(d, "stubs/server");
			if (new File(d, "seed.json").isFile() && new File(d, "courseserver").isDirectory()) return d;
		}
		return new File("stubs/server");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Form f = Form.read(ex);
			int files = path.indexOf("/files/");
			if (files >= 0 && "GET,HEAD".contains(ex.getRequestMethod())) {
				byte[] b;
				synchronized (course) {
					b = course.files.get(path.substring(files + 1));
				}
				if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
				else sendFile(ex, b, path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream");
				return;
			}
			if (path.startsWith("/admin/logs/")) {
				byte[] b;
				synchronized (course) {
					int i = Integer.parseInt(path.substring(12));
					b = i < course.logFiles.size() ? course.logFiles.get(i) : null;
				}
				if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
				else sendFile(ex, b, "application/zip");
				return;
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
			String reply;
			synchronized (course) {
				reply = route(path, f, base);
			}
			if (reply == null) send(ex, 404, "text/plain", ("no such endpoint " + path).getBytes());
			else send(ex, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private String route(String path, Form f, String base) {
		if (path.endsWith("/fileService/getPath")) {
			JsonObject r = new JsonObject(), m = new JsonObject();
			r.addProperty("responseCode", "0000");
			m.addProperty("mapName", Course.s(course.seed, "mapName"));
			m.addProperty("mapPath", course.mapPath);
			m.addProperty("createDate", Course.now());
			r.add("responseMessage", m);
			return r.toString();
		}
		if (path.startsWith("/admin/")) {
			switch (path.substring(7)) {
			case "state": return course.state();
			case "depart": return course.depart(f);
			case "answer": return course.answer(f);
			case "message": return course.deskMessage(f, base);
			case "grosta": return course.grosta(f);
			default: return null;
			}
		}
		if (!path.endsWith(".htm")) return null;
		String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
		switch (name) {
		case "addPad": return course.addPad(f);
		case "empLoginApp": return course.login(f, "login");
		case "isOperation": return course.login(f, "isOperation");
		case "getEmpLoginApp": return course.login(f, "getEmpLoginApp");
		case "exitLoginApp": return course.exitLogin(f);
		case "appheartbeat": return course.heartbeat(f);
		case "caddyCartList": return course.caddyCartList();
		case "getLastShownum": return course.lastShownum();
		case "getUnboundDevice": return course.unboundDevice();
		case "addDevice": return course.addDevice(f);
		case "createGroup": return course.createGroup(f);
		case "getGroupData": return course.groupData(f);
		case "cancelGroup": return course.cancelGroup(f);
		case "gotoBack": return course.goBack(f);
		case "checkGroupStatus": return course.groupStatus(f);
		case "updateCustomerName": return course.editCustomer(f);
		case "bandingCard": return course.bindCart(f);
		case "departRecommendCart": return course.recommendCart();
		case "getProgress": return course.progress(f);
		case "getGroupholeByGroup": return course.groupHoles(f);
		case "getMendhole": return course.mendHoles(f);
		case "completeHole": return course.completeHole(f);
		case "updateStartHole": return course.startHole(f);
		case "getScoring": return course.getScoring(f);
		case "scoring": return course.scoring(f);
		case "getCompetition": return course.competition();
		case "getCompetitionAllScoring": return course.competitionScoring();
		case "changeCart": return course.apply(f, 1);
		case "changeCaddy": return course.apply(f, 2);
		case "skipHole": return course.apply(f, 3);
		case "mendHole": return course.apply(f, 4);
		case "offHole": return course.apply(f, 6);
		case "messageComm": return course.sendMsg(f, base);
		case "msgHistroyApp": return course.history(f);
		case "uploadLogs": return course.uploadLogs(f);
		default: return null;
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A file with Content-Length, honouring "Range: bytes=a-b" (206) as the app's Downloader asks. */
	static void sendFile(HttpExchange ex, byte[] b, String type) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=") && b.length > 0) {
			String[] r = range.substring(6).split(",")[0].split("-", -1);
			int from = r[0].isEmpty() ? Math.max(0, b.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
			int to = r[0].isEmpty() || r[1].isEmpty() ? b.length - 1 : Math.min(b.length - 1, Integer.parseInt(r[1]));
			if (from <= to && from < b.length) {
				byte[] part = new byte[to - from + 1];
				System.arraycopy(b, from, part, 0, part.length);
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
				send(ex, 206, type, part);
				return;
			}
		}
		send(ex, 200, type, b);
	}
}
