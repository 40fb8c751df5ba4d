/*
 * Turns chat text into a SpannableStringBuilder where each "[em:N:]" token is covered by an image
 * span of a matching packaged drawable. A regex finds each token, the number inside is pulled out
 * and used to look up a drawable by name, and a token with no matching drawable stays as plain
 * text.
 */
package cn.aldetra.utilpackage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/************************************************************************
 * 类名：CharacterUtil <br/>
 * 功能描述：特殊字符转换工具类 <br />
 ***********************************************************************/
public class CharacterUtil {

	private static final String RegExp_At = "<M\\s\\d+>@[\\u4e00-\\u9fa5|\\w]+</M>";
	private static final String RegExp_Emotion = "\\[em:\\d+:\\]";
	private static final String RegExp_Emotion_Digit = "\\d+";
	private static final String RegExp_At_Digit = "\\s\\d+";
	private static final String RegExp_At_AtString = "@[\\u4e00-\\u9fa5|\\w]+";
	private static final String BiaoQin = "biaoqin_";

	/***
	 * <p/>
	 * 将包含emotion的字符串转换成SpannableStringBuilder
	 * 
	 * @param mContext
	 * @param content
	 * @return
	 */
	public static SpannableStringBuilder decodeWhenHaveEmotion(Context mContext,
			String content) {
		SpannableStringBuilder ss = null;
		if (content != null && !content.equals("")) {
			
			//判断是否含有emotion字符串
			ss = new SpannableStringBuilder(content);
			// The matcher runs over the builder itself; adding spans doesn't change its text, so
			// later match positions stay valid.
			Pattern p_emotion = Pattern.compile(RegExp_Emotion);
			Matcher matcher_emotion = p_emotion.matcher(ss);
			while (matcher_emotion.find()) {
				int start = matcher_emotion.start();
				int end = matcher_emotion.end();
				String emotionString = matcher_emotion.group();
				
				//判断字符串数字
				Pattern p_inneremotion = Pattern.compile(RegExp_Emotion_Digit);
				Matcher matcher__inneremotion = p_inneremotion.matcher(
						emotionString);
				// The token pattern holds exactly one digit run, so this ends up as that run;
				// parseInt drops leading zeros, so "[em:007:]" looks up biaoqin_7.
				String emotion = null;
				while (matcher__inneremotion.find()) {
					emotion = matcher__inneremotion.group();
				}
				// For "[em:12:]" this looks up drawable "biaoqin_12" in the app package; an
				// unknown number gives id 0, and that token stays plain text.
				int iResID = mContext.getApplicationContext().getResources()
						.getIdentifier(
								BiaoQin
										+ Integer
												.parseInt(emotion),
								"drawable",
								mContext.getApplicationContext()
										.getPackageName());
				if (iResID == 0)
					continue;
				// 添加图片到spanableString
				Drawable drawable = mContext.getResources().getDrawable(iResID);
				// A drawable has zero bounds by default and would draw nothing in the span, so a
				// fixed 25x25 size is set.
				drawable.setBounds(0, 0, 25, 25);
				ImageSpan imgSpan = new ImageSpan(drawable);
				// The span covers the whole token, so the bracket text is drawn as the image while
				// its characters stay in the builder.
				ss.setSpan(imgSpan, start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			// Null or empty input gives an empty builder, never null.
			ss = new SpannableStringBuilder("");
		}
		return ss;
	}
}
