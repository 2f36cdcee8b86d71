package com.renverix.tooler;

import java.security.MessageDigest;

/**
 * 摘要加密
 */
public class EncoderHandler {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 按algorithm(如"MD5"、"SHA1")计算text的摘要，返回小写十六进制串
	 */
	public static String encode(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
