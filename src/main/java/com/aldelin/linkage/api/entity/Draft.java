/*
 * Local draft of a clue or an appeal, stored by greenDAO. The all-arguments constructor takes
 * every value in table column order. The no-argument constructor leaves all fields at their
 * defaults. Each getter and setter pair reads or writes one field directly, with no checks. A
 * draft holds the text, theme, location, optional audio and video paths with the recording length,
 * photo paths, save time, type, option and read flag.
 */
package com.aldelin.linkage.api.entity;

import java.util.ArrayList;
import java.util.Date;

/**
 * 草稿（greenDAO 表 DRAFT）。字段顺序即 DraftDao 的列顺序；photoList 用 ArrayListStringConverter 存成逗号分隔的文本。
 */
public class Draft {
	private Long id; // 主键，null 表示新草稿
	private String userId;
	private String content;
	private long themeId;
	private String locationAddress;
	/**
	 * Longitude and latitude default to 0.0 when never set, so these fields alone cannot tell a
	 * real 0,0 point from a missing location.
	 */
	private double locationLon;
	private double locationLat;
	private String locationDepartmentNo;
	private String locationOrgName;
	private String recordFileName; // 录音文件路径
	private String videoFileName;
	/**
	 * Stored as int milliseconds, so the longest value it can hold is Integer.MAX_VALUE, about
	 * 24.8 days.
	 */
	private int recorderMillis;
	private Date date; // 保存时间
	private int type; // 1 线索，3 诉求
	private int option; // 线索的公开选项（userShowState）
	private int readState; // 0 未读，1 已读
	private ArrayList<String> photoList; // 图片本地路径

	/**
	 * Leaves id, date and photoList null and every number at zero, so set photoList before
	 * iterating over it.
	 */
	public Draft() {
	}

	/**
	 * Arguments follow column order; swapping two neighbours of the same type, such as locationLon
	 * and locationLat, still compiles but stores each value in the other's column.
	 */
	public Draft(Long id, String userId, String content, long themeId, String locationAddress,
			double locationLon, double locationLat, String locationDepartmentNo, String locationOrgName,
			String recordFileName, String videoFileName, int recorderMillis, Date date, int type,
			int option, int readState, ArrayList<String> photoList) {
		this.id = id;
		this.userId = userId;
		this.content = content;
		this.themeId = themeId;
		this.locationAddress = locationAddress;
		this.locationLon = locationLon;
		this.locationLat = locationLat;
		this.locationDepartmentNo = locationDepartmentNo;
		this.locationOrgName = locationOrgName;
		this.recordFileName = recordFileName;
		this.videoFileName = videoFileName;
		this.recorderMillis = recorderMillis;
		this.date = date;
		this.type = type;
		this.option = option;
		this.readState = readState;
		// Keeps the caller's list object itself, so later edits to that list change this draft's
		// photos as well.
		this.photoList = photoList;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getThemeId() {
		return themeId;
	}

	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public double getLocationLon() {
		return locationLon;
	}

	public void setLocationLon(double locationLon) {
		this.locationLon = locationLon;
	}

	public double getLocationLat() {
		return locationLat;
	}

	public void setLocationLat(double locationLat) {
		this.locationLat = locationLat;
	}

	public String getLocationDepartmentNo() {
		return locationDepartmentNo;
	}

	public void setLocationDepartmentNo(String locationDepartmentNo) {
		this.locationDepartmentNo = locationDepartmentNo;
	}

	public String getLocationOrgName() {
		return locationOrgName;
	}

	public void setLocationOrgName(String locationOrgName) {
		this.locationOrgName = locationOrgName;
	}

	public String getRecordFileName() {
		return recordFileName;
	}

	public void setRecordFileName(String recordFileName) {
		this.recordFileName = recordFileName;
	}

	public String getVideoFileName() {
		return videoFileName;
	}

	public void setVideoFileName(String videoFileName) {
		this.videoFileName = videoFileName;
	}

	public int getRecorderMillis() {
		return recorderMillis;
	}

	public void setRecorderMillis(int recorderMillis) {
		this.recorderMillis = recorderMillis;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Keeps the given Date object itself, so changing that Date later also changes the stored save
	 * time.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	/**
	 * Returns the stored list, not a copy; adding or removing paths through it changes the draft
	 * directly.
	 */
	public ArrayList<String> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(ArrayList<String> photoList) {
		this.photoList = photoList;
	}
}
