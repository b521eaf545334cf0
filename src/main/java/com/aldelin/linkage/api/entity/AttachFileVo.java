/*
 * Upload bean for one attachment, with private fields reached only through getter and setter
 * pairs. It carries an id, a type (0 image, 1 audio), a file name, file data as a string, the
 * image size, a stored file name, a thumbnail URL and a play length.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 上传文件实体
 *
 */
public class AttachFileVo implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long id;//附件ID
	private Long attachType;//附件类型,0图片,1音频
	private String fileName;//文件名
	private String fileData;//文件的二进制流
	private Long imgHeight; //图片高
	private Long imgWidth; //图片宽
	private String physicsFullFileName;
	private String thumbnailImgUrl;
	private String whenLong;
	/**
	 * Accessors do no validation. Setters accept null, and the boxed Long fields stay null until
	 * set.
	 */
	public String getWhenLong() {
		return whenLong;
	}
	public void setWhenLong(String whenLong) {
		this.whenLong = whenLong;
	}
	public Long getImgHeight() {
		return imgHeight;
	}
	public void setImgHeight(Long imgHeight) {
		this.imgHeight = imgHeight;
	}
	public Long getImgWidth() {
		return imgWidth;
	}
	public void setImgWidth(Long imgWidth) {
		this.imgWidth = imgWidth;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public Long getAttachType() {
		return attachType;
	}
	public void setAttachType(Long attachType) {
		this.attachType = attachType;
	}
	public String getFileData() {
		return fileData;
	}
	public void setFileData(String fileData) {
		this.fileData = fileData;
	}
	public String getPhysicsFullFileName() {
		return physicsFullFileName;
	}
	public void setPhysicsFullFileName(String physicsFullFileName) {
		this.physicsFullFileName = physicsFullFileName;
	}
	public String getThumbnailImgUrl() {
		return thumbnailImgUrl;
	}
	public void setThumbnailImgUrl(String thumbnailImgUrl) {
		this.thumbnailImgUrl = thumbnailImgUrl;
	}
}
