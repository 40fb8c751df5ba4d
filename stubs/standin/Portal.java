package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN, not the real portal. It replaces the portal behind the user centre (home.php, ajax.php, the avatar
 * centre under uc_server/ and the album's images under attachment/): users seeded from stubs/data/portal.json,
 * each request's sid (and, for a form, formhash) checked against them, what is posted kept in memory, and the
 * images it hands out served with their length (seeded ones drawn as solid colours, posted ones as posted).
 * Sign-in is not rebuilt: signIn gives what a sign-in would write into the app's "UserInfo" preferences.
 */
public class Portal {

	private static final Gson GSON = new Gson();
	private static Portal running;

	public static class User {
		public String sid;
		public String formhash;
		public String ucenterurl;
		public String avatarColor;
		/** uid, realname, username (the mobile number), sign, birthyear … as the profile reply names them */
		public Map<String, String> profile;
		public List<Photo> photos;
		/** the posted portrait, null until one is posted */
		public byte[] avatar;
		/** this user's feedback, newest first, each with its replies (FeedbackRoute) */
		public List<FeedbackRoute.Feedback> feedback;
	}

	public static class Photo {
		public String picid;
		public String color;
		/** the posted image, null for a seeded photo */
		public byte[] image;
	}

	private final JsonElement seed;
	private List<User> users;
	private int nextPicid;
	/** uids put in the avatar queue */
	public final List<String> avatarQueue = new ArrayList<String>();
	/** ajax.php answers by its mod; other areas add theirs here */
	final Map<String, StandIn.Route> ajax = new HashMap<String, StandIn.Route>();

	Portal(JsonElement seed) {
		this.seed = seed;
		ajax.put("member", this::member);
		new FeedbackRoute(this).addTo(ajax);
		reset();
		running = this;
	}

	void addTo(Map<String, StandIn.Route> routes) {
		routes.put("home.php", this::home);
		routes.put("ajax.php", request -> {
			StandIn.Route route = ajax.get(request.query.get("mod"));
			if (route == null) {
				request.status(404, "no such mod");
			} else {
				route.handle(request);
			}
		});
		routes.put("uc_server", this::ucenter);
		routes.put("attachment", this::attachment);
	}

	/** The portal of the running stand-in. */
	public static Portal running() {
		return running;
	}

	/** Back to the seeded users, photos and profiles. */
	public synchronized void reset() {
		users = new ArrayList<User>(Arrays.asList(GSON.fromJson(seed.getAsJsonObject().get("users"), User[].class)));
		nextPicid = 1000;
		avatarQueue.clear();
	}

	public synchronized User user(String uid) {
		for (User user : users) {
			if (user.profile.get("uid").equals(uid)) {
				return user;
			}
		}
		return null;
	}

	/** What a sign-in of this user would store, under the app's preference names. */
	public Map<String, String> signIn(String uid) {
		User user = user(uid);
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("uid", uid);
		values.put("sid", user.sid);
		values.put("formhash", user.formhash);
		values.put("username", user.profile.get("username"));
		values.put("realname", user.profile.get("realname"));
		values.put("avatar", avatarUrl(uid, "middle"));
		values.put("ucenterurl", user.ucenterurl);
		return values;
	}

	/** The user whose sid the request carries (and, for a form, whose formhash it posts); else refused. */
	synchronized User session(Request request, boolean form) throws IOException {
		for (User user : users) {
			if (user.sid.equals(request.query.get("sid"))
					&& (!form || user.formhash.equals(request.form.get("formhash")))) {
				return user;
			}
		}
		reply(request, "-1", "登录已失效，请重新登录");
		return null;
	}

	static void reply(Request request, String flag, String mes) throws IOException {
		request.json(reply(flag, mes));
	}

	private static Map<String, Object> reply(String flag, String mes) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("flag", flag);
		reply.put("mes", mes);
		return reply;
	}

	private synchronized void home(Request request) throws IOException {
		String mod = request.query.get("mod");
		String page = mod + "/" + request.query.get("space".equals(mod) ? "do" : "ac");
		if (page.equals("space/profile")) {
			profile(request);
		} else if (page.equals("space/album")) {
			album(request);
		} else if (page.equals("spacecp/upload")) {
			upload(request);
		} else if (page.equals("spacecp/album") && "deletepic".equals(request.query.get("op"))) {
			deletePhoto(request);
		} else if (page.equals("spacecp/profile")) {
			saveProfile(request);
		} else {
			request.status(404, "no such page: " + page);
		}
	}

	/** The user whom uid names, as a signed-in user asks for them; else refused. */
	private User viewed(Request request) throws IOException {
		if (session(request, false) == null) {
			return null;
		}
		User user = user(request.query.get("uid"));
		if (user == null) {
			reply(request, "-2", "没有这个用户");
		}
		return user;
	}

	private void profile(Request request) throws IOException {
		User user = viewed(request);
		if (user == null) {
			return;
		}
		Map<String, Object> reply = reply("1", "");
		reply.putAll(user.profile);
		reply.put("avatar", avatarUrl(request.query.get("uid"), "middle"));
		reply.put("avatar_big", avatarUrl(request.query.get("uid"), "big"));
		request.json(reply);
	}

	private void album(Request request) throws IOException {
		User user = viewed(request);
		if (user == null) {
			return;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Photo photo : user.photos) {
			list.add(photoItem(photo));
		}
		request.json(list);
	}

	private static Map<String, Object> photoItem(Photo photo) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("picid", photo.picid);
		item.put("smallpic", StandIn.BASE + "attachment/album/" + photo.picid + "_small");
		item.put("bigpic", StandIn.BASE + "attachment/album/" + photo.picid + "_big");
		return item;
	}

	private void upload(Request request) throws IOException {
		User user = session(request, true);
		if (user == null) {
			return;
		}
		if (request.form.get("clientuploadsubmit") == null || request.files.get("attach") == null) {
			reply(request, "-2", "没有收到图片");
			return;
		}
		Photo photo = new Photo();
		photo.picid = String.valueOf(nextPicid++);
		photo.image = request.files.get("attach");
		user.photos.add(photo);
		Map<String, Object> reply = reply("1", "上传成功");
		reply.putAll(photoItem(photo));
		request.json(reply);
	}

	private void deletePhoto(Request request) throws IOException {
		User user = session(request, true);
		if (user == null) {
			return;
		}
		Photo photo = photo(user, request.query.get("picid"));
		if (request.form.get("deletepicsubmit") == null || photo == null) {
			reply(request, "-2", "没有这张图片");
			return;
		}
		user.photos.remove(photo);
		reply(request, "1", "删除成功");
	}

	/** The form's names and the profile's: field1 is the company's address, field2 the second mobile. */
	private static final String[][] PROFILE_FORM = { { "company", "company" }, { "field1", "companyaddress" },
			{ "field2", "mobile2" }, { "mobile", "username" }, { "emailnew", "email" }, { "position", "position" },
			{ "gender", "gender" }, { "sign", "sign" }, { "birthyear", "birthyear" }, { "birthmonth", "birthmonth" },
			{ "birthday", "birthday" } };

	private void saveProfile(Request request) throws IOException {
		User user = session(request, true);
		if (user == null) {
			return;
		}
		if (request.form.get("profilesubmit") == null) {
			reply(request, "-2", "资料没有提交");
			return;
		}
		for (String[] names : PROFILE_FORM) {
			if (request.form.containsKey(names[0])) {
				user.profile.put(names[1], request.form.get(names[0]));
			}
		}
		reply(request, "1", "资料已保存");
	}

	/** uc_server/avatar.php serves avatars; uc_server/index.php?a=rectavatar2 takes the posted portrait. */
	private synchronized void ucenter(Request request) throws IOException {
		String path = request.exchange.getRequestURI().getPath();
		String uid = request.query.get("uid");
		if (path.endsWith("/avatar.php") && user(uid) != null) {
			image(request, user(uid).avatar, user(uid).avatarColor, "big".equals(request.query.get("size")));
			return;
		}
		if (!path.endsWith("/index.php") || !"rectavatar2".equals(request.query.get("a"))) {
			request.status(404, "no such page: " + path);
			return;
		}
		User user = session(request, false);
		if (user == null) {
			return;
		}
		if (!user.profile.get("uid").equals(uid) || request.files.get("avatar") == null) {
			reply(request, "-2", "头像没有上传");
			return;
		}
		user.avatar = request.files.get("avatar");
		Map<String, Object> reply = reply("1", "头像已更新");
		reply.put("avatar", avatarUrl(uid, "middle"));
		request.json(reply);
	}

	private synchronized void member(Request request) throws IOException {
		User user = session(request, true);
		if (user == null) {
			return;
		}
		if (!"addavatar_queue".equals(request.query.get("type")) || request.form.get("submit") == null) {
			reply(request, "-2", "无效的请求");
			return;
		}
		avatarQueue.add(user.profile.get("uid"));
		reply(request, "1", "已加入头像队列");
	}

	/** attachment/album/<picid>_small or _big */
	private synchronized void attachment(Request request) throws IOException {
		String name = request.exchange.getRequestURI().getPath().replaceFirst(".*/", "");
		for (User user : users) {
			Photo photo = photo(user, name.replaceFirst("_(small|big)$", ""));
			if (photo != null) {
				image(request, photo.image, photo.color, name.endsWith("_big"));
				return;
			}
		}
		request.status(404, "no such image: " + name);
	}

	private static Photo photo(User user, String picid) {
		for (Photo photo : user.photos) {
			if (photo.picid.equals(picid)) {
				return photo;
			}
		}
		return null;
	}

	static String avatarUrl(String uid, String size) {
		return StandIn.BASE + "uc_server/avatar.php?uid=" + uid + "&size=" + size;
	}

	/** A posted image as posted; else a solid PNG of the colour, 240×160 big or 60×60 small. */
	private static void image(Request request, byte[] posted, String color, boolean big) throws IOException {
		if (posted != null) {
			request.bytes(200, posted, "image/jpeg");
			return;
		}
		BufferedImage image = new BufferedImage(big ? 240 : 60, big ? 160 : 60, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(color).getRGB();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		request.bytes(200, png.toByteArray(), "image/png");
	}
}
