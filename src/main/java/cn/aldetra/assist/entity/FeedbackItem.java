/*
 * Plain holder for one feedback entry or reply. id and username have getters but no setters in
 * this class, so they can only reach their private fields by direct field access.
 */
package cn.aldetra.assist.entity;

/**
 * 一条反馈或一条回复：id、发布人 uid、用户名、头像地址、时间、内容；
 * sendState 只用于自己发出的回复：0 发送中，-1 失败，1 已发送（服务器返回的都是已发送的）
 */
public class FeedbackItem {

	private String id;
	private String uid;
	private String username;
	private String avatar;
	private String dateline;
	private String message;
	/**
	 * Starts at 1, so a caller only needs setSendState while a reply it sent itself is pending or
	 * has failed.
	 */
	private int sendState = 1;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}
}
