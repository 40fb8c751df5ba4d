/*
 * Read-only profile record that adds sixteen string fields with getters only to PromptItem. With
 * no setters, every field stays null unless it was filled directly by the parser.
 */
package cn.aldetra.usercenter.app.entity;

import cn.aldetra.os.entity.PromptItem;

/**
 * 个人资料，由Gson从个人主页的回复解析；flag小于0时请求被拒绝，mes为提示
 */
public class PhoneBookDetial extends PromptItem
{
	private String uid;
	private String realname; // 姓名
	private String username; // 用户名（手机号）
	private String avatar; // 头像
	private String avatar_big; // 大头像
	private String lastlogintime; // 上次登录时间
	private String sign; // 个性签名
	private String position; // 职位
	private String company; // 单位
	private String companyaddress; // 单位地址
	private String email;
	private String mobile2; // 第二个手机号
	/**
	 * Kept as a string, so a check for male compares against "1", not the number 1.
	 */
	private String gender; // 性别：1男 2女
	/**
	 * The birth date arrives as three separate strings, not one date value.
	 */
	private String birthyear;
	private String birthmonth;
	private String birthday;

	public String getUid()
	{
		return uid;
	}

	public String getRealname()
	{
		return realname;
	}

	public String getUsername()
	{
		return username;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public String getAvatar_big()
	{
		return avatar_big;
	}

	public String getLastlogintime()
	{
		return lastlogintime;
	}

	public String getSign()
	{
		return sign;
	}

	public String getPosition()
	{
		return position;
	}

	public String getCompany()
	{
		return company;
	}

	public String getCompanyaddress()
	{
		return companyaddress;
	}

	public String getEmail()
	{
		return email;
	}

	public String getMobile2()
	{
		return mobile2;
	}

	public String getGender()
	{
		return gender;
	}

	public String getBirthyear()
	{
		return birthyear;
	}

	public String getBirthmonth()
	{
		return birthmonth;
	}

	public String getBirthday()
	{
		return birthday;
	}
}
