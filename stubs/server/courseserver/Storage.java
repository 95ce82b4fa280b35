// Stands in for the course's map file storage (the OSS bucket that GetMapPath points at): an HTTPS
// server on 127.0.0.1 with its own certificate (stubs/server/storage.jks, password "xygolf",
// CN/SAN xygolf.oss-local) serving arcMap.zip, zipped at each request from the files in
// stubs/server/map/. The host names resolve through stubs/server/hosts (jdk.net.hosts.file).
package courseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Storage {
	static final String HOST = "xygolf.oss-local";
	static final String BUCKET = "xygolf";
	static final String MAP_FILE = "arcMap.zip";
	private static final char[] PASSWORD = "xygolf".toCharArray();

	private final HttpsServer https;
	private final File mapDir;

	Storage(File dir, int port) throws IOException {
		this.mapDir = new File(dir, "map");
		try {
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(new File(dir, "storage.jks"))) {
				ks.load(in, PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("storage certificate: " + e, e);
		}
		https.createContext("/", this::serve);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	int port() {
		return https.getAddress().getPort();
	}

	/** The address GetMapPath takes apart: https://<bucket>.<host with "oss">/<file>. */
	String mapPath() {
		return "https://" + BUCKET + ".oss-local:" + port() + "/" + MAP_FILE;
	}

	void stop() {
		https.stop(0);
	}

	// Any path whose last segment is arcMap.zip (virtual-host or path style) gets the archive.
	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.endsWith("/" + MAP_FILE)) {
				CourseServer.send(ex, 404, "text/plain", ("no such object " + path).getBytes());
				return;
			}
			CourseServer.sendFile(ex, zipMap(), "application/zip");
		} finally {
			ex.close();
		}
	}

	byte[] zipMap() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		File[] files = mapDir.listFiles(File::isFile);
		if (files == null) files = new File[0];
		Arrays.sort(files);
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File f : files) {
				if (f.getName().equals("course.txt") || f.getName().endsWith(".py")) continue;
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
