/*
 * Performs a blocking GET and reads the whole body into memory. It closes the stream and
 * disconnects even when reading fails.
 */
package cn.aldetra.network.http.util;

import org.apache.http.client.ClientProtocolException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * HTTP请求工具类
 */
public class HttpUtil {

	/**
	 * GET请求，返回UTF-8文本；地址中的中文（如车牌）按UTF-8编码后发送
	 */
	public static String getStrFromHttp(String url) throws ClientProtocolException, IOException {
		// toASCIIString percent-encodes non-ASCII characters as UTF-8. URI.create throws
		// IllegalArgumentException for characters that are illegal in a URI, such as a space.
		HttpURLConnection connection = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
		try {
			// For an error status, getInputStream throws IOException, so error bodies are never
			// returned.
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				// The bytes are decoded once at the end, so a multi-byte character split across
				// two 4096-byte reads is not corrupted.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
