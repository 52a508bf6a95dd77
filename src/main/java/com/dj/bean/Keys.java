/*
 * Holds a constant MD5 key and an assignable app id that starts empty.
 */
package com.dj.bean;

public class Keys {
   public static final String md5_key = "YOUR_MD5_KEY";  //密钥
   public static String WXAPP_ID = ""; //微信支付分配的APPID
}
