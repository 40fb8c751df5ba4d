/*
 * Sends form POSTs with Apache HttpClient and returns the response body as UTF-8 text. Without
 * files, the parameters go as a URL-encoded form. With files, or for a single photo, they go as
 * multipart text parts next to binary parts. Each request builds its own client, allowed plain
 * http only, and closes the response and the client in finally blocks. post and postPhoto log an
 * IOException and return null; postJsutForWritePrivateMsgActivity rethrows it.
 */
package cn.aldetra.utilpackage;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单提交：普通表单与带图片的表单，返回服务器的回复文字
 */
public class PostFile {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * 提交表单，失败时返回null
	 * @param files 附带的文件，目前调用者都传null
	 */
	public static String post(String url, HashMap<String, String> params, HashMap<String, File> files) {
		try {
			return postJsutForWritePrivateMsgActivity(url, params, files);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 与post相同，但把网络异常交给调用者
	 */
	public static String postJsutForWritePrivateMsgActivity(String url, HashMap<String, String> params,
			HashMap<String, File> files) throws IOException {
		HttpEntity entity;
		// An empty files map is treated like null, so the body is URL-encoded, not multipart.
		if (files == null || files.isEmpty()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// HashMap order is unspecified, so the field order in the body can vary.
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			entity = new UrlEncodedFormEntity(pairs, UTF_8);
		} else {
			MultipartEntityBuilder builder = textParts(params);
			for (Map.Entry<String, File> e : files.entrySet()) {
				builder.addBinaryBody(e.getKey(), e.getValue());
			}
			entity = builder.build();
		}
		return execute(url, entity);
	}

	/**
	 * 上传图片：图片作为名为formName的文件域，params作为文本域；失败时返回null
	 */
	public static String postPhoto(String url, String formName, HashMap<String, String> params, byte[] photo) {
		try {
			MultipartEntityBuilder builder = textParts(params);
			// The file part is named after the form field: for formName "avatar" the server gets
			// avatar.jpg with type image/jpeg.
			builder.addBinaryBody(formName, photo, ContentType.create("image/jpeg"), formName + ".jpg");
			return execute(url, builder.build());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static MultipartEntityBuilder textParts(HashMap<String, String> params) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
		ContentType text = ContentType.create("text/plain", UTF_8);
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Null values are sent as empty strings instead of being passed to addTextBody.
			builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(), text);
		}
		return builder;
	}

	private static String execute(String url, HttpEntity entity) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		CloseableHttpClient client = createHttpClient();
		try {
			CloseableHttpResponse response = client.execute(post);
			try {
				// Reads the whole body before the response closes. The status is not checked, so
				// an error page comes back as text just like a success.
				return EntityUtils.toString(response.getEntity(), UTF_8);
			} finally {
				response.close();
			}
		} finally {
			// Closing the client also shuts down its single-connection manager, so nothing is
			// reused between calls.
			client.close();
		}
	}

	/**
	 * 只走http的HttpClient：android.jar自带旧版的org.apache.http.conn.ssl类，默认HttpClient初始化SSL时与之冲突
	 */
	private static CloseableHttpClient createHttpClient() {
		// Only the http scheme is registered, so an https URL fails with an IOException for an
		// unsupported scheme.
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}
}
