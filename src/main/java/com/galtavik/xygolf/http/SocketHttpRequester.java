/*
 * Writes a whole multipart/form-data POST by hand over a plain socket: the text fields first, then
 * one file part, then the closing boundary. Content-Length is computed beforehand from the same
 * byte arrays and the file length. Success is judged only from the status line of the reply.
 */
package com.galtavik.xygolf.http;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

/**
 * 直接通过 Socket 以 multipart/form-data 方式提交表单和一个文件 (HTTP)
 */
public class SocketHttpRequester {

	/**
	 * @param path   上传路径 (http://...)
	 * @param params 请求参数，key 为参数名，value 为参数值
	 * @param file   上传文件
	 * @return 服务器返回 200 时为 true
	 */
	public static boolean post(String path, Map<String, String> params, FormFile file) throws Exception {
		final String BOUNDARY = "---------------------------7da2137580612"; // 数据分隔线
		final String ENDLINE = "--" + BOUNDARY + "--\r\n"; // 数据结束标志

		StringBuilder text = new StringBuilder();
		// Each field becomes a boundary line, a Content-Disposition header, a blank line and the
		// value. params and file must not be null.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			text.append("--").append(BOUNDARY).append("\r\n");
			text.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
			text.append(entry.getValue()).append("\r\n");
		}
		String fileHead = "--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data;name=\"" + file.getParameterName() + "\";filename=\"" + file.getFilname() + "\"\r\n"
				+ "Content-Type: " + file.getContentType() + "\r\n\r\n";
		byte[] textBytes = text.toString().getBytes("UTF-8");
		byte[] headBytes = fileHead.getBytes("UTF-8");
		// This sum must equal exactly the bytes written below: fields, file header, file bytes, 2
		// for the CRLF after the file, and the end line. Example: 100 field bytes, 120 header
		// bytes and a 5000-byte file give 5222 plus the end-line length. Any change to what is
		// written must be made here too.
		long dataLength = textBytes.length + headBytes.length + file.getFile().length() + 2 + ENDLINE.getBytes("UTF-8").length;

		URL url = new URL(path);
		// Port 80 is used when the url has none; the scheme itself is never checked.
		int port = url.getPort() == -1 ? 80 : url.getPort();
		Socket socket = new Socket(url.getHost(), port);
		try {
			OutputStream out = socket.getOutputStream();
			// url.getFile() is the path together with any query string.
			String requestLine = "POST " + url.getFile() + " HTTP/1.1\r\n"
					+ "Host: " + url.getHost() + ":" + port + "\r\n"
					+ "Content-Type: multipart/form-data; boundary=" + BOUNDARY + "\r\n"
					+ "Content-Length: " + dataLength + "\r\n"
					+ "Connection: close\r\n\r\n";
			out.write(requestLine.getBytes("UTF-8"));
			out.write(textBytes);
			out.write(headBytes);
			InputStream in = new FileInputStream(file.getFile());
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// This is the CRLF counted as 2 in dataLength.
			out.write("\r\n".getBytes("UTF-8"));
			out.write(ENDLINE.getBytes("UTF-8"));
			out.flush();

			// 读取状态行，如 "HTTP/1.1 200 OK"
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String status = reader.readLine();
			// Only the first line is read. Any status line containing " 200" counts as success, as
			// in "HTTP/1.1 200 OK".
			return status != null && status.indexOf(" 200") != -1;
		} finally {
			socket.close();
		}
	}
}
