package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Small replacement for the media server that uploads go to and downloads come from, on this
 * machine's loopback. POST /upload?name=N with "Authorization: UPLOAD_AK_TOP <token>" stores the
 * body as N in the folder and answers {"url":...}; GET /files/N serves it back.
 * Run: java stubs/standin/MediaServer.java [port] [folder] [token]
 */
public class MediaServer {
	public static HttpServer start(int port, File folder, String token) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
		server.createContext("/upload", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String name = query != null && query.startsWith("name=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
			File file = new File(folder, new File(name).getName());
			if (!("UPLOAD_AK_TOP " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))
					|| name.isEmpty()) {
				reply(exchange, 401, "refused".getBytes("UTF-8"));
				return;
			}
			Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			reply(exchange, 200, ("{\"url\":\"" + base + file.getName() + "\"}").getBytes("UTF-8"));
		});
		server.createContext("/files/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				reply(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				reply(exchange, 404, "not found".getBytes("UTF-8"));
			}
		});
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 1 ? args[1] : "media");
		folder.mkdirs();
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, folder,
				args.length > 2 ? args[2] : "token");
		System.out.println("media server on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
