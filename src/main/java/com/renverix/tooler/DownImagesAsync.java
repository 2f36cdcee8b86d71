package com.renverix.tooler;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 下载图片
 */
public class DownImagesAsync {

	/**
	 * 直接读取图片地址的内容，失败返回null
	 */
	public static byte[] loadImageFromUrl(String url) {
		try {
			return HttpUtil.read(new URL(new URI(url).toASCIIString()).openStream());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 带超时的GET请求，非200返回null
	 */
	public static byte[] getImage(String url) throws Exception {
		HttpURLConnection conn = HttpUtil.open(new URI(url).toASCIIString());
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpUtil.read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
