/*
 * Mutable holder for a profile edit. It holds the text fields to submit, the new avatar both as a
 * Bitmap and as encoded bytes, and the avatar shown before editing. Each setter only stores its
 * argument. Nothing here keeps bitmap and picStream in step, so whoever changes one must also
 * refresh the other, for example with ImageTakerManager.translateBitmapToByteArray.
 */
package cn.aldetra.usercenter.app.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 编辑个人资料时要上传的表单数据和头像
 */
public class UserDataItem
{
	private String uid;
	private String job;
	private String company;
	private String email;
	private String mobile;
	private String companyAddress;
	/**
	 * Same coding as PhoneBookDetial.gender, so a value loaded from the profile can be copied in
	 * unchanged.
	 */
	private String sex; // 1男 2女
	private String sign;
	/**
	 * PhoneBookDetial keeps year, month and day as separate strings, so a loaded profile has to be
	 * joined into this one field in the order given.
	 */
	private String birthday; // MM/DD/YYYY
	private String mobile2;
	private Bitmap bitmap; // 新头像
	private Drawable originalDrawable; // 原来的头像
	private String filename;
	private byte[] picStream; // 新头像的JPEG数据
	/**
	 * Fixed default with no setter. Passed as the formName of PostFile.postPhoto, it also names
	 * the uploaded file avatar.jpg.
	 */
	private String formName = "avatar"; // 头像上传的文件域名

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getJob()
	{
		return job;
	}

	public void setJob(String job)
	{
		this.job = job;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getCompanyAddress()
	{
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress)
	{
		this.companyAddress = companyAddress;
	}

	public String getSex()
	{
		return sex;
	}

	public void setSex(String sex)
	{
		this.sex = sex;
	}

	public String getSign()
	{
		return sign;
	}

	public void setSign(String sign)
	{
		this.sign = sign;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public String getMobile2()
	{
		return mobile2;
	}

	public void setMobile2(String mobile2)
	{
		this.mobile2 = mobile2;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public Drawable getOriginalDrawable()
	{
		return originalDrawable;
	}

	public void setOriginalDrawable(Drawable originalDrawable)
	{
		this.originalDrawable = originalDrawable;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public byte[] getPicStream()
	{
		return picStream;
	}

	public void setPicStream(byte[] picStream)
	{
		this.picStream = picStream;
	}

	public String getFormName()
	{
		return formName;
	}
}
