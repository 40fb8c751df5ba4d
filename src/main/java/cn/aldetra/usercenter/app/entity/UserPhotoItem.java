/*
 * One album entry of three strings: a picture id plus small and large image URLs.
 * PhotoReturnMesItem carries the same three fields after an upload, but without setters.
 */
package cn.aldetra.usercenter.app.entity;

/**
 * 相册中的一张图片，由Gson从相册列表解析
 */
public class UserPhotoItem
{
	private String picid; // 图片id
	private String smallpic; // 小图地址
	private String bigpic; // 大图地址

	public String getPicid()
	{
		return picid;
	}

	public void setPicid(String picid)
	{
		this.picid = picid;
	}

	public String getSmallpic()
	{
		return smallpic;
	}

	public void setSmallpic(String smallpic)
	{
		this.smallpic = smallpic;
	}

	public String getBigpic()
	{
		return bigpic;
	}

	public void setBigpic(String bigpic)
	{
		this.bigpic = bigpic;
	}
}
