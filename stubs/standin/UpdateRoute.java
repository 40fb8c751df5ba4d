package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the update server, not it: answers UpdateManager's version check
 * GET update.php?ptfid=&key= with {versionCode, versionName, apkUrl} of that product, and serves
 * the APK it names at update.php/<file> (a placeholder, not an installable package).
 * Its products come from stubs/data/update.json.
 */
public class UpdateRoute implements StandIn.Route {

	private static final String APK_PATH = "/update.php/";
	private final JsonObject products;

	UpdateRoute() throws IOException {
		products = StandIn.data("update.json").getAsJsonObject().getAsJsonObject("products");
	}

	@Override
	public void handle(Request request) throws IOException {
		String path = request.exchange.getRequestURI().getPath();
		if (path.startsWith(APK_PATH)) {
			apk(request, path.substring(APK_PATH.length()));
			return;
		}
		String ptfid = request.param("ptfid");
		JsonObject product = ptfid == null ? null : products.getAsJsonObject(ptfid);
		if (product == null || !product.get("key").getAsString().equals(request.param("key"))) {
			request.status(404, "no such product");
			return;
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("versionCode", product.get("versionCode").getAsInt());
		reply.put("versionName", product.get("versionName").getAsString());
		reply.put("apkUrl", StandIn.BASE + APK_PATH.substring(1) + product.get("apk").getAsString());
		request.json(reply);
	}

	private void apk(Request request, String file) throws IOException {
		for (String ptfid : products.keySet()) {
			JsonObject product = products.getAsJsonObject(ptfid);
			if (product.get("apk").getAsString().equals(file)) {
				String text = "stand-in APK of product " + ptfid + ", version " + product.get("versionName").getAsString();
				request.bytes(200, text.getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
				return;
			}
		}
		request.status(404, "no such file: " + file);
	}
}
