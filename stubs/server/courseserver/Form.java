// Stands in for the course's backend: reads the parameters of one request to the stand-in server
// (query string, application/x-www-form-urlencoded, or the multipart/form-data bodies that the app's
// okhttp MultipartBody sends, with file parts such as "ins").
package courseserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Form {
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	final Map<String, String> fileNames = new LinkedHashMap<>();

	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The value, or "" when absent or the text "null" (okhttp sends Java null as "null"). */
	String val(String name) {
		String v = get(name).trim();
		return "null".equals(v) ? "" : v;
	}

	static Form read(HttpExchange ex) throws IOException {
		Form f = new Form();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) f.urlEncoded(q);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0 || type == null) return f;
		String lower = type.toLowerCase();
		if (lower.startsWith("multipart/")) {
			int b = lower.indexOf("boundary=");
			if (b >= 0) {
				String boundary = type.substring(b + 9).split(";")[0].trim();
				if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
				f.multipart(body, boundary);
			}
		} else if (lower.startsWith("application/x-www-form-urlencoded")) {
			f.urlEncoded(new String(body, StandardCharsets.UTF_8));
		}
		return f;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private void urlEncoded(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// The body is looked at as ISO-8859-1 text (one char per byte) to find the boundaries; text
	// values are then decoded from their bytes as UTF-8 and files kept as bytes.
	private void multipart(byte[] body, String boundary) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (s.startsWith("--", start)) break;
			int headStart = s.indexOf("\r\n", start) + 2;
			int headEnd = s.indexOf("\r\n\r\n", headStart);
			if (headStart < 2 || headEnd < 0) break;
			int next = s.indexOf("\r\n" + delim, headEnd + 4);
			if (next < 0) break;
			String head = s.substring(headStart, headEnd);
			String name = null, fileName = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					name = attr(line, "name");
					fileName = attr(line, "filename");
				}
			}
			byte[] content = new byte[next - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			if (name != null) {
				name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				if (fileName != null) {
					files.put(name, content);
					fileNames.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	private static String attr(String line, String key) {
		int i = 0;
		while ((i = line.indexOf(key + "=\"", i)) >= 0) {
			char before = i == 0 ? ' ' : line.charAt(i - 1);
			if (before == ' ' || before == ';') {
				int from = i + key.length() + 2;
				int to = line.indexOf('"', from);
				if (to < 0) return null;
				return line.substring(from, to).replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r");
			}
			i++;
		}
		return null;
	}
}
