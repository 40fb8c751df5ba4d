package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN, not the real portal: its feedback, ajax.php?mod=suggestion (submit, list, view, reply) and
 * mod=delete&type=suggestion. Each user's feedback and its replies are kept with the user (Portal.User.feedback,
 * seeded from stubs/data/portal.json); a request's sid (and, for a form, formhash) is checked by Portal.session.
 */
public class FeedbackRoute {

	/** A feedback of its user, or a reply to one (whose replies stay null). */
	public static class Feedback {
		public String id;
		public String uid;
		public String dateline;
		public String message;
		public List<Feedback> replies;
	}

	private final Portal portal;
	private final AtomicInteger nextId = new AtomicInteger(1000);

	FeedbackRoute(Portal portal) {
		this.portal = portal;
	}

	void addTo(Map<String, StandIn.Route> ajax) {
		ajax.put("suggestion", this::suggestion);
		ajax.put("delete", this::delete);
	}

	private void suggestion(Request request) throws IOException {
		synchronized (portal) {
			String type = String.valueOf(request.query.get("type"));
			if (!type.matches("submit|list|view|reply")) {
				request.status(404, "no such type: " + type);
				return;
			}
			boolean form = type.equals("submit") || type.equals("reply");
			Portal.User user = portal.session(request, form);
			if (user == null) {
				return;
			}
			Feedback feedback = find(user, request.query.get("sgid"));
			String message = request.form.get("message");
			if (type.equals("list")) {
				request.json(items(user.feedback));
			} else if (!type.equals("submit") && feedback == null) {
				Portal.reply(request, "-2", "没有这条反馈");
			} else if (type.equals("view")) {
				List<Map<String, String>> items = items(feedback.replies);
				items.add(0, item(feedback));
				request.json(items);
			} else if (message == null || message.isEmpty()
					|| request.form.get(type.equals("submit") ? "suggestionsubmit" : "replysubmit") == null) {
				Portal.reply(request, "-2", "请填写内容");
			} else if (type.equals("submit")) {
				Feedback posted = post(user, message);
				posted.replies = new ArrayList<Feedback>();
				user.feedback.add(0, posted);
				Portal.reply(request, "1", "反馈已提交，谢谢");
			} else {
				feedback.replies.add(post(user, message));
				Portal.reply(request, "1", "回复成功");
			}
		}
	}

	private void delete(Request request) throws IOException {
		synchronized (portal) {
			Portal.User user = portal.session(request, true);
			if (user == null) {
				return;
			}
			Feedback feedback = find(user, request.query.get("tid"));
			if (!"suggestion".equals(request.query.get("type")) || request.form.get("deletesubmit") == null
					|| feedback == null) {
				Portal.reply(request, "-2", "没有这条反馈");
				return;
			}
			user.feedback.remove(feedback);
			Portal.reply(request, "1", "删除成功");
		}
	}

	private static Feedback find(Portal.User user, String id) {
		for (Feedback feedback : user.feedback) {
			if (feedback.id.equals(id)) {
				return feedback;
			}
		}
		return null;
	}

	private Feedback post(Portal.User user, String message) {
		Feedback feedback = new Feedback();
		feedback.id = String.valueOf(nextId.getAndIncrement());
		feedback.uid = user.profile.get("uid");
		feedback.dateline = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		feedback.message = message;
		return feedback;
	}

	private List<Map<String, String>> items(List<Feedback> list) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (Feedback feedback : list) {
			items.add(item(feedback));
		}
		return items;
	}

	/** As the app's FeedbackItem names them. */
	private Map<String, String> item(Feedback feedback) {
		Map<String, String> item = new LinkedHashMap<String, String>();
		item.put("id", feedback.id);
		item.put("uid", feedback.uid);
		item.put("username", portal.user(feedback.uid).profile.get("username"));
		item.put("avatar", Portal.avatarUrl(feedback.uid, "middle"));
		item.put("dateline", feedback.dateline);
		item.put("message", feedback.message);
		return item;
	}
}
