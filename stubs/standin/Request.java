/*
 * Turns one HttpExchange into query, form and file maps and answers it. The query comes from the
 * raw URI query. The form is read only from a POST that has a Content-Type: url-encoded bodies are
 * split by hand, and multipart ones are fully buffered and then parsed by commons-fileupload. A
 * repeated name keeps its last value. An empty reply is sent with length -1, which tells
 * HttpExchange there is no body.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;

/**
 * One request to the stand-in: its query and form fields (url-encoded or multipart, parsed by
 * commons-fileupload), its uploaded files, and the ways to answer it.
 */
public class Request {

	private static final Gson GSON = new Gson();

	public final HttpExchange exchange;
	public final Map<String, String> query;
	public final Map<String, String> form = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Request(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		query = decode(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !"POST".equals(exchange.getRequestMethod())) {
			return;
		}
		if (type.startsWith("multipart/")) {
			parseMultipart(type);
		} else {
			form.putAll(decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
	}

	private static Map<String, String> decode(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private void parseMultipart(final String type) throws IOException {
		final byte[] body = exchange.getRequestBody().readAllBytes();
		UploadContext context = new UploadContext() {
			public String getCharacterEncoding() { return "UTF-8"; }
			public String getContentType() { return type; }
			public int getContentLength() { return body.length; }
			public long contentLength() { return body.length; }
			public InputStream getInputStream() { return new ByteArrayInputStream(body); }
		};
		try {
			FileItemIterator items = new FileUpload().getItemIterator(context);
			while (items.hasNext()) {
				FileItemStream item = items.next();
				byte[] content = item.openStream().readAllBytes();
				if (item.isFormField()) {
					form.put(item.getFieldName(), new String(content, StandardCharsets.UTF_8));
				} else {
					files.put(item.getFieldName(), content);
				}
			}
		} catch (FileUploadException e) {
			throw new IOException(e);
		}
	}

	/** A field of the query or, failing that, of the form. */
	public String param(String name) {
		String value = query.get(name);
		return value != null ? value : form.get(name);
	}

	public void json(Object reply) throws IOException {
		bytes(200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	public void status(int code, String text) throws IOException {
		bytes(code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	/** Sends the bytes with their Content-Length. */
	public void bytes(int code, byte[] body, String contentType) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
