package com.renverix.tooler;

/**
 * MD5加密
 */
public class MD5Util {

	public static String myMD5(String str) {
		return EncoderHandler.encode("MD5", str);
	}
}
