/*
 * Carries one set of weather and index readings as eighteen String fields, set through the
 * constructor and changed afterwards only through the setters. No value is parsed or checked here;
 * each reading, numeric or not, stays as the text the caller passed. The class is Serializable and
 * every field is a String, so an instance can be written to an object stream as it stands.
 */
package com.renverix.bean;

import java.io.Serializable;

public class WeatherBean implements Serializable{

	/**
	 * Held at 1, so a stream written before a field is added still reads back, with the new field
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All eighteen parameters are Strings taken in the order of the field list below; since the
	 * compiler cannot tell them apart, a shifted or swapped argument is stored in the wrong field
	 * with no error, so check every position when adding a field.
	 */
	public WeatherBean(String spCPI, String spHealth, String spMeasure,
			String spState, String spLevel, String cyzs, String lyzs,
			String fszs, String gmzs, String hl, String sw, String gcw,
			String dcw, String cyMsg, String lyMsg, String fsMsg, String gmMsg,
			String aqi0) {
		super();
		this.spCPI = spCPI;
		this.spHealth = spHealth;
		this.spMeasure = spMeasure;
		this.spState = spState;
		this.spLevel = spLevel;
		this.cyzs = cyzs;
		this.lyzs = lyzs;
		this.fszs = fszs;
		this.gmzs = gmzs;
		this.hl = hl;
		this.sw = sw;
		this.gcw = gcw;
		this.dcw = dcw;
		this.cyMsg = cyMsg;
		this.lyMsg = lyMsg;
		this.fsMsg = fsMsg;
		this.gmMsg = gmMsg;
		this.aqi0 = aqi0;
	}
	private String spCPI;
	private String spHealth;
	private String spMeasure;
	private String spState;
	private String spLevel;
	/**
	 * The four fields ending in zs come first in the constructor, then hl, sw, gcw and dcw, then
	 * the four fields ending in Msg in the same prefix order (cy, ly, fs, gm), and aqi0 last.
	 */
	private String cyzs;
	private String lyzs;
	private String fszs;
	private String gmzs;
	private String hl;
	private String sw;
	private String gcw;
	private String dcw;
	private String cyMsg;
	private String lyMsg;
	private String fsMsg;
	private String gmMsg;
	private String aqi0;
	
	
	public String getSpCPI() {
		return spCPI;
	}
	public void setSpCPI(String spCPI) {
		this.spCPI = spCPI;
	}
	public String getSpHealth() {
		return spHealth;
	}
	public void setSpHealth(String spHealth) {
		this.spHealth = spHealth;
	}
	public String getSpMeasure() {
		return spMeasure;
	}
	public void setSpMeasure(String spMeasure) {
		this.spMeasure = spMeasure;
	}
	public String getSpState() {
		return spState;
	}
	public void setSpState(String spState) {
		this.spState = spState;
	}
	public String getSpLevel() {
		return spLevel;
	}
	public void setSpLevel(String spLevel) {
		this.spLevel = spLevel;
	}
	public String getCyzs() {
		return cyzs;
	}
	public void setCyzs(String cyzs) {
		this.cyzs = cyzs;
	}
	public String getLyzs() {
		return lyzs;
	}
	public void setLyzs(String lyzs) {
		this.lyzs = lyzs;
	}
	public String getFszs() {
		return fszs;
	}
	public void setFszs(String fszs) {
		this.fszs = fszs;
	}
	public String getGmzs() {
		return gmzs;
	}
	public void setGmzs(String gmzs) {
		this.gmzs = gmzs;
	}
	public String getHl() {
		return hl;
	}
	public void setHl(String hl) {
		this.hl = hl;
	}
	public String getSw() {
		return sw;
	}
	public void setSw(String sw) {
		this.sw = sw;
	}
	public String getGcw() {
		return gcw;
	}
	public void setGcw(String gcw) {
		this.gcw = gcw;
	}
	public String getDcw() {
		return dcw;
	}
	public void setDcw(String dcw) {
		this.dcw = dcw;
	}
	public String getCyMsg() {
		return cyMsg;
	}
	public void setCyMsg(String cyMsg) {
		this.cyMsg = cyMsg;
	}
	public String getLyMsg() {
		return lyMsg;
	}
	public void setLyMsg(String lyMsg) {
		this.lyMsg = lyMsg;
	}
	public String getFsMsg() {
		return fsMsg;
	}
	public void setFsMsg(String fsMsg) {
		this.fsMsg = fsMsg;
	}
	public String getGmMsg() {
		return gmMsg;
	}
	public void setGmMsg(String gmMsg) {
		this.gmMsg = gmMsg;
	}
	public String getAqi0() {
		return aqi0;
	}
	public void setAqi0(String aqi0) {
		this.aqi0 = aqi0;
	}
	/**
	 * Prints all eighteen fields in declaration order, the quickest way to confirm that a
	 * constructor call put each value into its intended field.
	 */
	@Override
	public String toString() {
		return "WeatherBean [spCPI=" + spCPI + ", spHealth=" + spHealth
				+ ", spMeasure=" + spMeasure + ", spState=" + spState
				+ ", spLevel=" + spLevel + ", cyzs=" + cyzs + ", lyzs=" + lyzs
				+ ", fszs=" + fszs + ", gmzs=" + gmzs + ", hl=" + hl + ", sw="
				+ sw + ", gcw=" + gcw + ", dcw=" + dcw + ", cyMsg=" + cyMsg
				+ ", lyMsg=" + lyMsg + ", fsMsg=" + fsMsg + ", gmMsg=" + gmMsg
				+ ", aqi0=" + aqi0 + "]";
	}
	
	
}
