/*
 * Holds string constants used as keys for saved values, plus the WeChat app id. WXEntryActivity
 * saves the user id, header image, name, token and login flag each under one of these keys, and
 * that key also names the preferences file.
 */
package com.welbevik.newshare.newshareapply.util;

public class AppStrStatic {
	    //存储
	  public static final String SHARE_PREFER_REMEMBER_ACCOUNT = "";
	  public static final String SHARE_PREFER_OPEN_ID ="openid";
	  public static final String SHARE_PREFER_HEADER_IMG ="headerimg";
	  public static final String SHARE_PREFER_USER_PWD ="user_pwd";
	  public static final String SHARE_PREFER_BALANCE = "user_balance";
	  public static final String SHARE_PREFER_SUMS = "user_sums";
	  public static final String SHARE_PREFER_REMEMBER_USER_ID = "user_id";
	  public static final String SHARE_PREFER_REMEMBER_USER_NAME = "user_name";
	  public static final String SHARE_PREFER_REMEMBER_TOKEN = "user_token";
	  /**
	   * Despite its value, this is the key of the login flag; WXEntryActivity stores "1" under it
	   * after a successful WeChat login.
	   */
	  public static final String SHARE_PREFER_REMEMBER_LOGIN = "0";

	  public static final String APPLY_NAME = "apply_name";
	  public static final String APPLY_NUM = "apply_num";

	  /*当日收入*/
	  public static final String SHARE_PREFER_TODAY_EARNINGS = "today_earnings";
	  /*平台派发的收入*/
	  public static final String SHARE_PREFER_TODAY_EARNINGS_DIS = "today_earnings_dis";
	  //微信APPID
	  public static final String WEIXIN_APP_ID="YOUR_WEIXIN_APP_ID";
}
