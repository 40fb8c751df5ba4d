package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the traffic police's violation query, which cannot be had here: answers
 * post.php?hphm=<plate>&clsbdh=<last 6 of VIN>&hpzl=<01|02> from the vehicles in
 * stubs/data/vehicles.json, as shared/stand-in-api.md describes; also serves the about-us pages.
 */
public class BreakRulesRoute implements StandIn.Route {

	private final JsonArray vehicles;

	BreakRulesRoute() throws IOException {
		vehicles = StandIn.data("vehicles.json").getAsJsonObject().getAsJsonArray("vehicles");
	}

	@Override
	public void handle(Request request) throws IOException {
		String plate = request.param("hphm");
		for (JsonElement element : vehicles) {
			JsonObject vehicle = element.getAsJsonObject();
			if (!vehicle.get("license_plate").getAsString().equals(plate)) {
				continue;
			}
			if (!vehicle.get("car_VIN").getAsString().equalsIgnoreCase(request.param("clsbdh"))) {
				request.json(flag("-1", "车架号与车牌号码不符"));
			} else if (!vehicle.get("car_type").getAsString().equals(request.param("hpzl"))) {
				request.json(flag("-1", "车辆类型与车牌号码不符"));
			} else if (vehicle.getAsJsonArray("violations").size() == 0) {
				request.json(flag("0", "该车辆没有违章记录"));
			} else {
				JsonArray records = new JsonArray();
				for (JsonElement violation : vehicle.getAsJsonArray("violations")) {
					JsonObject record = violation.getAsJsonObject().deepCopy();
					record.addProperty("license_plate", plate);
					record.addProperty("car_type", request.param("hpzl"));
					records.add(record);
				}
				request.json(records);
			}
			return;
		}
		request.json(flag("-1", "查无此车辆"));
	}

	private static Map<String, String> flag(String flag, String msg) {
		Map<String, String> reply = new LinkedHashMap<String, String>();
		reply.put("flag", flag);
		reply.put("msg", msg);
		return reply;
	}

	/** aboutus/<T_FID>.html: the page of that name in stubs/data/aboutus/. */
	static void aboutUs(Request request) throws IOException {
		Path page = Paths.get("stubs", "data", request.exchange.getRequestURI().getPath().substring(1));
		if (Files.isRegularFile(page)) {
			request.bytes(200, Files.readAllBytes(page), "text/html; charset=utf-8");
		} else {
			request.status(404, "no such page: " + page.getFileName());
		}
	}
}
