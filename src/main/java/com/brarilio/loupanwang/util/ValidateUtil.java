/*
 * Static checks for login input: a phone-number pattern for user names, a letters-and-digits rule
 * for passwords, and an MD5 auth string built from name and password.
 */
package com.brarilio.loupanwang.util;

import com.brarilio.loupanwang.tool.MD5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: 验证工具类
 */
public class ValidateUtil {

	/**
	 * 根据用户名和密码生成MD5验证串
	 * @param user
	 * @param pwd
	 * @return
     */
	public static String getAuthcodeString(String user, String pwd) {
		StringBuffer sb = new StringBuffer();
		// The order is user, then password, then the fixed suffix, so the same pair always hashes
		// to the same string.
		sb.append(user).append(pwd).append("loupanwang");
		return MD5.toMD5(sb.toString());
	}



	/**
	 * 手机号格式数字11位，默认为userName
	 *
	 * @param userName
	 * @return
	 */
	public static boolean isValidateUserName(String userName) {
		return isMobile(userName);
	}


	/**
	 * 验证手机号码的合法性
	 *
	 * @param mobile
	 * @return
	 */
	public static boolean isMobile(String mobile) {
		// matches() needs the whole input to fit, so a valid value is exactly 11 characters: 1,
		// one character from the class, then nine digits, e.g. "13812345678".
		String mobileReg = "1[3|5|7|8|][0-9]{9}";
		Pattern pat = Pattern.compile(mobileReg);
		Matcher match = pat.matcher(mobile);
		return match.matches();
	}


	/**
	 * 验证密码格式
	 * 	要求6-8位字母和数字组合 ^
	 *  [a-zA-Z\d] {6,8}$
	 *
	 * @param password
	 * @return
	 */
	public static boolean isValidatePasswod(String password) {
		// The lookaheads reject all-digit and all-letter input, so "abc123" passes while "123456",
		// "abcdef" and any length outside 6 to 8 fail.
		String passwordReg = "(?![\\d]+$)(?![a-zA-Z]+$)[a-zA-Z\\d]{6,8}";
		Pattern pat = Pattern.compile(passwordReg);
		Matcher match = pat.matcher(password);
		return match.matches();
	}
}
