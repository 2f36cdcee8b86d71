// Stand-in for the Tencent Open SDK's QQToken: the token of a QQ sign-in, which the stand-in never uses.
package com.tencent.connect.auth;

public class QQToken {
	public QQToken(String appId) {
	}

	public void setOpenId(String openId) {
	}

	public void setAccessToken(String accessToken, String expires) {
	}
}
