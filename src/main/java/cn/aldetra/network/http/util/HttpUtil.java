package cn.aldetra.network.http.util;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * HTTP请求工具
 */
public class HttpUtil {

	/**
	 * GET请求，返回UTF-8编码的回复文字
	 */
	public static String getStrFromHttp(String url) throws ClientProtocolException, IOException {
		CloseableHttpClient client = createHttpClient();
		try {
			CloseableHttpResponse response = client.execute(new HttpGet(url));
			try {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}

	/**
	 * 只走http的HttpClient：android.jar自带旧版的org.apache.http.conn.ssl类，默认HttpClient初始化SSL时与之冲突
	 */
	public static CloseableHttpClient createHttpClient() {
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}
}
