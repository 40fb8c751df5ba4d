/*
 * Tests whether a whole string is only ASCII letters and digits.
 */
package cn.aldetra.utilpackage;

/**
 * 正则校验工具类
 */
public class RegExpValidator {

	/**
	 * 是否只由字母和数字组成（空串不算）
	 */
	public static boolean isNumberOrLetter(String str) {
		return str.matches("[A-Za-z0-9]+");
	}
}
