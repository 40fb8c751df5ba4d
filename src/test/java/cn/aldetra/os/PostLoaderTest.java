/*
 * Each test runs AsyPostLoader or AsyCommonPostLoader inside LoadDataAsync on a plain activity,
 * waits for the toast the loader ends with, then checks the listener calls Calls recorded and the
 * feedback the Portal stored for user 1. Success or failure follows the flag in the server's
 * answer and its message becomes the toast, while an answer of the wrong form is reported once as
 * a network error.
 */
package cn.aldetra.os;

import static cn.aldetra.usercenter.UserCenterSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import cn.aldetra.context.UserInfoContext;
import cn.aldetra.os.entity.PromptItem;
import cn.aldetra.usercenter.UserCenterSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackRoute;
import standin.Portal;
import standin.StandIn;

/** The form-posting loaders, run through LoadDataAsync against the stand-in portal's feedback forms. */
@RunWith(RobolectricTestRunner.class)
public class PostLoaderTest {

	/**
	 * REPLY needs the feedback's id appended as sgid.
	 */
	private static final String REPLY = StandIn.BASE + "ajax.php?mod=suggestion&type=reply&t_fid=1001&sid=5f1d0a6e&sgid=";
	private static final String SUBMIT = StandIn.BASE + "ajax.php?mod=suggestion&type=submit&t_fid=1001&sid=5f1d0a6e";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private Portal portal;

	@Before
	public void signIn() throws Exception {
		// The Portal is kept to check what each post stored.
		portal = UserCenterSupport.signIn(app, "1");
	}

	/** What the loaders tell their listener, in order. */
	private static class Calls implements AsyPostLoader.PostLoaderListener, AsyCommonPostLoader.CommonPostListener {
		final List<String> calls = new ArrayList<String>();
		/**
		 * Stays null unless a successful common post hands over its reply.
		 */
		PromptItem returned;

		public void succeed() {
			calls.add("succeed");
		}

		public void failed() {
			calls.add("failed");
		}

		public void getReturn(PromptItem item) {
			returned = item;
		}
	}

	private final Calls calls = new Calls();

	/** Runs the loader as the app runs one, and waits for the toast it ends with. */
	private void run(LoadDataAsync.LoadDataListener loader) {
		// Reset so the wait ends on this run's toast, not one left from an earlier run.
		ShadowToast.reset();
		LoadDataAsync async = new LoadDataAsync(activity);
		async.setLoadData(loader);
		async.execute();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private AsyPostLoader replyLoader(String sgid, String message) {
		AsyPostLoader loader = new AsyPostLoader(activity, REPLY + sgid);
		// Only the message is set here; the loader must add the other reply fields itself.
		loader.postTemp = new HashMap<String, String>();
		loader.postTemp.put("message", message);
		loader.setListener(calls);
		return loader;
	}

	private AsyCommonPostLoader submitLoader(String formhash) {
		AsyCommonPostLoader loader = new AsyCommonPostLoader(activity, SUBMIT);
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("message", "希望增加年检提醒");
		form.put("suggestionsubmit", "true");
		// Only the signed-in form hash is accepted; passing another one gets a refusal.
		form.put("formhash", formhash);
		loader.setCustomPost(form);
		loader.setListener(calls);
		return loader;
	}

	@Test
	public void postLoaderAddsTheReplyFieldsAndReportsSuccess() {
		run(replyLoader("12", "补充一下：最好能查外地车"));

		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("succeed"), calls.calls);
		// The reply is stored under the user's first feedback, id 12.
		FeedbackRoute.Feedback reply = portal.user("1").feedback.get(0).replies.get(0);
		assertEquals("补充一下：最好能查外地车", reply.message);
	}

	@Test
	public void commonPostLoaderReportsSuccessAndHandsOverTheReply() {
		run(submitLoader(UserInfoContext.getFormhash(app)));

		assertEquals("反馈已提交，谢谢", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("succeed"), calls.calls);
		// Flag "1" comes back with the success message.
		assertEquals("1", calls.returned.getFlag());
		assertEquals("反馈已提交，谢谢", calls.returned.getMes());
		assertEquals("希望增加年检提醒", portal.user("1").feedback.get(0).message);
	}

	@Test
	public void aNegativeFlagReportsFailureWithTheMessage() {
		// No feedback has id 999, so the server refuses.
		run(replyLoader("999", "有人吗"));
		assertEquals("没有这条反馈", ShadowToast.getTextOfLatestToast());
		run(submitLoader("expired"));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

		assertEquals(Arrays.asList("failed", "failed"), calls.calls);
		// getReturn is not called on failure, so returned stays null.
		assertEquals(null, calls.returned);
		assertEquals(2, portal.user("1").feedback.size());
	}

	@Test
	public void aReplyThatIsNoPromptFailsOnceAsANetworkError() {
		// An unknown mod gets an answer that is not in the prompt form.
		AsyPostLoader post = new AsyPostLoader(activity, StandIn.BASE + "ajax.php?mod=nosuch");
		post.setListener(calls);
		run(post);
		AsyCommonPostLoader common = new AsyCommonPostLoader(activity, StandIn.BASE + "ajax.php?mod=nosuch");
		common.setCustomPost(new HashMap<String, String>());
		common.setListener(calls);
		run(common);

		// Only the second run's toast can be checked, since run resets toasts first.
		assertEquals(app.getString(R.string.networkexception), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("failed", "failed"), calls.calls);
	}
}
