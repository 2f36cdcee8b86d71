package com.renverix.bean;

import java.io.Serializable;

/**
 * 百度天气 一天的预报
 */
public class DateWeather_Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date;//日期
	private String dayPictureUrl;//白天天气图标
	private String nightPictureUrl;//夜间天气图标
	private String weather;//天气
	private String wind;//风力
	private String temperature;//温度

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public String getNightPictureUrl() {
		return nightPictureUrl;
	}

	public String getTemperature() {
		return temperature;
	}

	public DateWeather_Bean(String date, String dayPictureUrl,
			String nightPictureUrl, String weather, String wind,
			String temperature) {
		super();
		this.date = date;
		this.dayPictureUrl = dayPictureUrl;
		this.nightPictureUrl = nightPictureUrl;
		this.weather = weather;
		this.wind = wind;
		this.temperature = temperature;
	}
}
