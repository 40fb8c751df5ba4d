/*
 * Robolectric tests of the feedback screens: sending feedback, the list of the user's own
 * feedback, deleting from it, and the conversation view with its replies. Before each test user
 * "1" is signed in through UserCenterSupport, and the returned Portal holds the data the tests
 * read and change. Server work finishes after the click that starts it, so tests wait with
 * waitUntil for a toast, a row or an icon before asserting. The data starts with two feedback
 * entries, ids 12 and 11 in that order, the second holding two replies, and many counts below rely
 * on this.
 */
package cn.aldetra.assist;

import static cn.aldetra.usercenter.UserCenterSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldetra.context.UserInfoContext;
import cn.aldetra.usercenter.UserCenterSupport;
import cn.aldetra.usercenter.app.ui.PersonalHomepageActivity;
import cn.aldetra.usercenter.app.util.Constant;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackRoute;
import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Portal portal;

	@Before
	public void signIn() throws Exception {
		// Keeps the Portal so assertions can read what the server side stored for this user.
		portal = UserCenterSupport.signIn(app, "1");
	}

	private static String text(View view, int id) {
		// Casts to TextView, so the id must name a TextView inside view; an id not found there
		// gives a NullPointerException.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** What the stand-in holds of the signed-in user's feedback. */
	private List<FeedbackRoute.Feedback> stored() {
		// The list is the live one: the last reply test adds replies to it directly and the
		// conversation then shows them.
		return portal.user("1").feedback;
	}

	/** The row that a list shows for its item at index (the header row comes first). */
	private static View row(ListView list, int index) {
		// getChildAt counts only views on screen, so the item index is shifted forward by the
		// headers and back by the first visible position; with one header and first visible
		// position 0, item 1 is child 2. A row scrolled out of view gives null.
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The number of items a list shows, header and footer aside. */
	private static int items(ListView list) {
		// For example, a count of 4 with one header and one footer gives 2 items.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Types the text and presses submit on the send-feedback screen. */
	private static void submit(FeedbackActivity activity, String text) {
		((EditText) activity.findViewById(R.id.umeng_fb_content)).setText(text);
		// Empty or overlong text is refused at once on this click, while a real send answers
		// later, so callers of a real send wait for its toast.
		activity.findViewById(R.id.umeng_fb_submit).performClick();
	}

	/** My feedback list, once its rows have loaded. */
	private MyFeedbackActivity openList(int rows) {
		MyFeedbackActivity activity = Robolectric.setupActivity(MyFeedbackActivity.class);
		ListView list = activity.findViewById(R.id.lvFeedback);
		// Loading is done only when exactly rows items exist, the last one has a view on screen,
		// and the load-more text shows the get_more string again.
		waitUntil(() -> items(list) == rows && row(list, rows - 1) != null
				&& text(list, R.id.tvLoadMore).equals(app.getString(R.string.get_more)));
		return activity;
	}

	/** The conversation of my older feedback (11), opened from the list as a tap opens it, once loaded. */
	private MyFeedbackDetailActivity openConversation() {
		MyFeedbackActivity list = openList(2);
		ListView rows = list.findViewById(R.id.lvFeedback);
		// Position 2 because the header takes position 0, and id 1 for the second item; the shadow
		// records the started activity instead of launching it.
		rows.performItemClick(row(rows, 1), 2, 1);
		// The recorded intent is reused to build the detail screen, so it gets the extras the list
		// passed.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(MyFeedbackDetailActivity.class.getName(), intent.getComponent().getClassName());
		MyFeedbackDetailActivity activity = Robolectric.buildActivity(MyFeedbackDetailActivity.class, intent).setup().get();
		ListView conversation = activity.findViewById(R.id.feedback_detail_listview);
		// One row for the feedback itself plus one per stored reply: 1 + 2 = 3 with the initial
		// data.
		int count = 1 + stored().get(1).replies.size();
		// The second condition makes sure an item row, not only the header, has been laid out.
		waitUntil(() -> items(conversation) == count
				&& conversation.getLastVisiblePosition() >= conversation.getHeaderViewsCount());
		return activity;
	}

	/** Types a reply and sends it, with no keyboard up and no view focused. */
	private static void reply(MyFeedbackDetailActivity activity, String text) {
		EditText editor = activity.findViewById(R.id.text_editor);
		editor.setText(text);
		activity.findViewById(R.id.btnWritePrivateMsgSend).performClick();
	}

	@Test
	public void sendingFeedbackPostsItShowsTheMessageAndOpensMyFeedback() {
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		submit(activity, "能不能加上驾驶证扣分查询？");
		// The toast appears only once the server's answer has been handled.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("反馈已提交，谢谢", ShadowToast.getTextOfLatestToast());
		// The new feedback is stored ahead of the existing two.
		assertEquals("能不能加上驾驶证扣分查询？", stored().get(0).message);
		assertEquals(MyFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyAndOverlongFeedbackIsRefusedWithItsPrompt() {
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		submit(activity, "");
		assertEquals(app.getString(R.string.UsedToWriteSomething), ShadowToast.getTextOfLatestToast());
		// A 141-character string, made by replacing each NUL of a new char[141]; it must trip the
		// word_limit prompt.
		submit(activity, new String(new char[141]).replace('\0', '字'));
		assertEquals(app.getString(R.string.word_limit), ShadowToast.getTextOfLatestToast());

		// Idling lets any queued send run, so the unchanged count of 2 shows that nothing was
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, stored().size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void feedbackTheServerRefusesShowsItsMessageAndStays() {
		// A form hash that does not match the signed-in one makes the server refuse the post with
		// its own message.
		UserInfoContext.setUserInfoForm(app, UserInfoContext.FORMHASH, "expired");
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		submit(activity, "你好");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored().size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void myFeedbackInTheTopBarOpensTheList() {
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		// The header bar is searched through the whole window's decor view.
		assertEquals(app.getString(R.string.my_feedback), text(activity.getWindow().getDecorView(), R.id.header_right_button_text));
		activity.findViewById(R.id.header_right_button_layout).performClick();

		assertEquals(MyFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myFeedbackListShowsMyFeedbackAndATapOpensItsConversation() {
		MyFeedbackActivity activity = openList(2);
		ListView list = activity.findViewById(R.id.lvFeedback);
		View first = row(list, 0);
		// The avatar loads later than the text, so the row is checked once its drawable reports a
		// width of 60.
		waitUntil(() -> ((ImageView) first.findViewById(R.id.iv_feedback_row_avatar)).getDrawable().getIntrinsicWidth() == 60);

		assertEquals("13800000001", text(first, R.id.tv_feedback_row_username));
		assertEquals("2026-07-29 21:05", text(first, R.id.tv_feedback_row_dateline));
		assertEquals("希望能同时查询多辆车", text(first, R.id.tv_feedback_row_content));
		assertEquals("查到的罚款金额和交警网站上的不一样", text(row(list, 1), R.id.tv_feedback_row_content));
		// Position 1 because the header takes position 0; the intent must carry the tapped
		// feedback's id as sgid.
		list.performItemClick(first, 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyFeedbackDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("12", intent.getStringExtra("sgid"));
	}

	/** Long-presses the item at index and picks the dialog's only choice. */
	private static void deleteByLongPress(ListView list, int index) {
		// Calls the listener directly with position index + 1, as the header comes first, and id
		// index; it must return true to consume the long press.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, index), index + 1, index));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", dialog.getListView().getAdapter().getItem(0));
		shadowOf(dialog).clickOnItem(0);
	}

	@Test
	public void longPressAndDeleteRemovesTheFeedbackOnTheServerAndInTheList() {
		ListView list = openList(2).findViewById(R.id.lvFeedback);
		deleteByLongPress(list, 1);
		// The row goes away only after the server confirms, so the wait is for both the toast and
		// the shorter list.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && items(list) == 1);

		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("希望能同时查询多辆车", text(row(list, 0), R.id.tv_feedback_row_content));
		// Deleting item 1 leaves only the feedback with id 12.
		assertEquals(1, stored().size());
		assertEquals("12", stored().get(0).id);
	}

	@Test
	public void aDeleteTheServerRefusesKeepsTheRow() {
		ListView list = openList(2).findViewById(R.id.lvFeedback);
		UserInfoContext.setUserInfoForm(app, UserInfoContext.FORMHASH, "expired");
		deleteByLongPress(list, 0);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// A refused delete leaves both rows on screen and both stored entries.
		assertEquals(2, items(list));
		assertEquals(2, stored().size());
	}

	@Test
	public void theConversationShowsBothSidesAndAReplyGoesFromPendingToSent() {
		MyFeedbackDetailActivity activity = openConversation();
		ListView list = activity.findViewById(R.id.feedback_detail_listview);
		assertEquals("查到的罚款金额和交警网站上的不一样", text(row(list, 0), R.id.chatting_content_itv));
		assertEquals("您好，金额以交警网站为准，我们已经更正", text(row(list, 1), R.id.chatting_content_itv));
		assertEquals("2026-07-21 09:00", text(row(list, 1), R.id.chatting_time_tv));
		// Row 1 is the other user's reply, whose layout has no upload spinner at all.
		assertNull(row(list, 1).findViewById(R.id.uploading_pb));
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.chatting_state_iv).getVisibility());

		// The checks inside rely on the reply not completing while this thread holds the Portal's
		// lock, so the row is still in its uploading state.
		synchronized (portal) {
			reply(activity, "已经看到，谢谢");
			// Idling lets the screen add the pending row before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			View pending = row(list, 3);
			assertEquals("已经看到，谢谢", text(pending, R.id.chatting_content_itv));
			assertEquals(View.VISIBLE, pending.findViewById(R.id.uploading_pb).getVisibility());
			assertEquals(View.GONE, pending.findViewById(R.id.chatting_state_iv).getVisibility());
		}
		// Once the lock is released the reply completes and the state icon shows again.
		waitUntil(() -> row(list, 3).findViewById(R.id.chatting_state_iv).getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, row(list, 3).findViewById(R.id.uploading_pb).getVisibility());
		// message_status_done marks a reply the server accepted; a refused one gets icon_delwords
		// instead.
		assertEquals(R.drawable.message_status_done,
				shadowOf(row(list, 3).findViewById(R.id.chatting_state_iv).getBackground()).getCreatedFromResId());
		List<FeedbackRoute.Feedback> replies = stored().get(1).replies;
		assertEquals("已经看到，谢谢", replies.get(replies.size() - 1).message);
	}

	@Test
	public void aReplySentWhileAnotherIsPostingIsPostedOnceAfterIt() {
		MyFeedbackDetailActivity activity = openConversation();
		ListView list = activity.findViewById(R.id.feedback_detail_listview);
		// The second reply is sent while the first is still pending under the held lock.
		synchronized (portal) {
			reply(activity, "第一条");
			shadowOf(Looper.getMainLooper()).idle();
			reply(activity, "第二条");
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitUntil(() -> row(list, 4) != null
				&& row(list, 3).findViewById(R.id.chatting_state_iv).getVisibility() == View.VISIBLE
				&& row(list, 4).findViewById(R.id.chatting_state_iv).getVisibility() == View.VISIBLE);

		List<FeedbackRoute.Feedback> replies = stored().get(1).replies;
		// The two earlier replies plus these two, each stored once and in send order.
		assertEquals(4, replies.size());
		assertEquals("第一条", replies.get(2).message);
		assertEquals("第二条", replies.get(3).message);
	}

	@Test
	public void aReplyAtTheEndOfAConversationLongerThanTheScreenIsPostedAtOnce() {
		List<FeedbackRoute.Feedback> replies = stored().get(1).replies;
		// Pads the replies to 12 so the conversation runs past the screen; ids start at 42, as
		// each is 40 plus the size before adding.
		while (replies.size() < 12) {
			FeedbackRoute.Feedback more = new FeedbackRoute.Feedback();
			more.id = String.valueOf(40 + replies.size());
			more.uid = "2";
			more.dateline = "2026-07-22 09:00";
			more.message = "还有别的问题吗？";
			replies.add(more);
		}
		MyFeedbackDetailActivity activity = openConversation();
		// No lock is held here, so the reply can go straight to the server.
		reply(activity, "没有了");
		waitUntil(() -> {
			// The size is read under the Portal's lock so the read does not race the Portal's own
			// change to the list.
			synchronized (portal) {
				return replies.size() == 13;
			}
		});

		// Index 12 is the thirteenth entry, the new reply at the end.
		assertEquals("没有了", replies.get(12).message);
	}

	@Test
	public void aReplyTheServerRefusesIsMarkedFailed() {
		MyFeedbackDetailActivity activity = openConversation();
		ListView list = activity.findViewById(R.id.feedback_detail_listview);
		UserInfoContext.setUserInfoForm(app, UserInfoContext.FORMHASH, "expired");
		reply(activity, "还在吗？");
		waitUntil(() -> row(list, 3) != null && row(list, 3).findViewById(R.id.chatting_state_iv).getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, row(list, 3).findViewById(R.id.uploading_pb).getVisibility());
		assertEquals(R.drawable.icon_delwords,
				shadowOf(row(list, 3).findViewById(R.id.chatting_state_iv).getBackground()).getCreatedFromResId());
		// The stored replies are still the original two.
		assertEquals(2, stored().get(1).replies.size());
	}

	@Test
	public void anEmptyReplyIsRefused() {
		MyFeedbackDetailActivity activity = openConversation();
		reply(activity, "");

		assertEquals(app.getString(R.string.UsedToWriteSomething), ShadowToast.getTextOfLatestToast());
		// Still the feedback plus its two replies: nothing was added.
		assertEquals(3, items(activity.findViewById(R.id.feedback_detail_listview)));
	}

	@Test
	public void tappingAnAvatarOpensThatUsersHomepage() {
		MyFeedbackDetailActivity activity = openConversation();
		// Row 1 is a reply from user 2, whose uid the homepage intent must carry.
		row(activity.findViewById(R.id.feedback_detail_listview), 1).findViewById(R.id.chatting_avatar).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonalHomepageActivity.class.getName(), intent.getComponent().getClassName());
		Bundle user = intent.getBundleExtra(Constant.getUserDetailIntentExtra(app));
		assertEquals("2", user.getString("uid"));
	}
}
