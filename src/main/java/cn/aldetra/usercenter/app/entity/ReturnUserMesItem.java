/*
 * PromptItem reply with one extra avatar URL field that can be read but not set from outside.
 */
package cn.aldetra.usercenter.app.entity;

import cn.aldetra.os.entity.PromptItem;

/**
 * 用户资料或头像上传后服务器的回复：flag大于0成功，小于0被拒绝，mes为提示
 * 头像上传成功时带回新头像地址
 */
public class ReturnUserMesItem extends PromptItem
{
	private String avatar;

	public String getAvatar()
	{
		return avatar;
	}
}
