/*
 * Server reply after a photo upload or delete: PromptItem's flag and mes plus the new picture's id
 * and two image URLs, all read-only.
 */
package cn.aldetra.usercenter.app.entity;

import cn.aldetra.os.entity.PromptItem;

/**
 * 图片上传或删除后服务器的回复：flag大于0成功，小于0被拒绝，mes为提示
 * 上传成功时带回新图片的id和地址
 */
public class PhotoReturnMesItem extends PromptItem
{
	private String picid;
	private String smallpic;
	private String bigpic;

	public String getPicid()
	{
		return picid;
	}

	public String getSmallpic()
	{
		return smallpic;
	}

	public String getBigpic()
	{
		return bigpic;
	}
}
