// Stand-in for the activation-code server that WebActivity asks ("...?code=N"). A small real HTTP
// server on loopback. Its codes and their goods come from a file, one "code|goods1,goods2" a
// line. A valid unused code answers "OK|code|goods1,goods2" and is then used; a used code answers
// "ACTIVATY"; an unknown code "NULL".
// Start: java stubs/codeserver/CodeServer.java 8090 stubs/codeserver/codes.txt
package codeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CodeServer implements HttpHandler {
	private final Map<String, String> goods = new HashMap<String, String>();
	private final Set<String> used = new HashSet<String>();
	private final HttpServer server;

	/** Serves the codes of the file on loopback; port 0 takes a free port. */
	public CodeServer(int port, String codesFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(codesFile), StandardCharsets.UTF_8)) {
			String[] parts = line.trim().split("\\|");
			if (parts.length == 2)
				goods.put(parts[0], parts[1]);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	synchronized String answer(String code) {
		if (code == null || !goods.containsKey(code))
			return "NULL";
		if (!used.add(code))
			return "ACTIVATY";
		return "OK|" + code + "|" + goods.get(code);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String code = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("code="))
				code = pair.substring(5);
		}
		byte[] body = (answer(code) + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		CodeServer server = new CodeServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("Activation-code server on http://127.0.0.1:" + server.getPort() + "/");
	}
}
