/*
 * Stand-in for the app's cloud back end (the "AppRequestProcessor" server, not to be had here): a
 * small HTTP server on this machine that takes the app's form POSTs to
 * <base>AppRequestProcessor?_action=aNNNN&_subAction=sNNNN, keeps what it is sent in a CloudStore
 * seeded from seed.json, and answers from what it holds, as an XML table or as JSON.
 *
 * Command line: java -cp <test classpath> standin.cloud.CloudStubServer [port] [seed.json]
 * (defaults 8765 and stubs/server/standin/cloud/seed.json). The app is pointed at it by its
 * stored server URL (URL_MASTER), http://127.0.0.1:<port>/pwp/ (see baseUrl()). Files are fetched from
 * <base>FileRendererServlet?fileName=...: an uploaded file, or an order's receipt (CloudReceipts).
 */
package standin.cloud;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class CloudStubServer {

	public static final String DEFAULT_SEED = "stubs/server/standin/cloud/seed.json";

	/** One action of the back end: the form fields in, a reply out (see reply()). */
	interface Action {
		Object run(Map<String, String> p, byte[] file) throws Exception;
	}

	/** Thrown by an action to answer with an error message (the app raises it as ApplicationException). */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	private final CloudStore store;
	private final Map<String, Action> actions = new HashMap<>();
	private HttpServer server;

	public CloudStubServer(CloudStore store) {
		this.store = store;
		new CloudSetupActions(store).register(actions);
		new CloudCustomerActions(store).register(actions);
	}

	/** Starts on 127.0.0.1 and the given port (0 picks a free one). */
	public static CloudStubServer start(int port, Path seed) throws IOException {
		CloudStubServer stub = new CloudStubServer(new CloudStore(seed));
		stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.setExecutor(Executors.newCachedThreadPool());
		stub.server.start();
		return stub;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
		CloudStubServer stub = start(port, seed);
		System.out.println("Cloud stand-in listening at " + stub.baseUrl() + " (seed " + seed.toAbsolutePath() + ")");
	}

	public CloudStore store() {
		return store;
	}

	/** The server URL the app stores (URLUtil.setServerURL); request paths are appended to it. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pwp/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = decodeForm(ex.getRequestURI().getRawQuery());
			if (path.endsWith("/FileRendererServlet") || path.endsWith("/imfile")) {
				byte[] body = store.files.get(query.get("fileName"));
				if (body == null && path.endsWith("/FileRendererServlet")) {
					// an order's receipt or kitchen ticket, drawn from what the store holds for it
					body = CloudReceipts.render(store, query.get("fileName"));
				}
				send(ex, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
				return;
			}
			if (!path.endsWith("/AppRequestProcessor")) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> form = new HashMap<>(query);
			byte[] file = null;
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				file = decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9), form);
			} else {
				form.putAll(decodeForm(new String(body, StandardCharsets.UTF_8)));
			}
			// the sync server forwards each order message under its own sub-action, marked _reqSrc=S
			String key = form.get("_action") + "/" + ("S".equals(form.get("_reqSrc")) ? "sync" : form.get("_subAction"));
			Action action = actions.get(key);
			Object reply;
			try {
				if (action == null) {
					throw new Refused("Unknown request " + key);
				}
				reply = action.run(form, file);
			} catch (Refused r) {
				reply = r;
			}
			if (reply instanceof JsonObject) {
				send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/xml", xml(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The table reply CloudRespSAXParser reads: a Map is one row of columns, null an empty table, a
	 * Refused an error.
	 */
	@SuppressWarnings("unchecked")
	static String xml(Object reply) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>");
		if (reply instanceof Refused) {
			sb.append("<error>").append(esc(((Refused) reply).getMessage())).append("</error>");
		}
		sb.append("<table>");
		if (reply instanceof Map) {
			sb.append("<row>");
			for (Map.Entry<String, String> col : ((Map<String, String>) reply).entrySet()) {
				sb.append("<col name=\"").append(esc(col.getKey())).append("\">")
						.append(esc(col.getValue() == null ? "" : col.getValue())).append("</col>");
			}
			sb.append("</row>");
		}
		return sb.append("</table></response>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static Map<String, String> decodeForm(String s) {
		Map<String, String> map = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) {
			return map;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** Puts the text parts into form and returns the bytes of the file part (FileUploadService's format). */
	private static byte[] decodeMultipart(byte[] body, String boundary, Map<String, String> form) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		byte[] file = null;
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			int nameAt = headers.indexOf("name=\"");
			if (nameAt < 0) {
				continue;
			}
			String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
			if (headers.contains("filename=")) {
				file = content.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}
}
