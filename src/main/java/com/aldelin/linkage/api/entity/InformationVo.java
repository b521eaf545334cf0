/*
 * Serializable wrapper for one Information with its image and voice attachment lists and flags. It
 * also carries the publisher avatar, organisation, follow, praise and certification states, and a
 * share URL.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class InformationVo implements Serializable{
	private static final long serialVersionUID = 1L;
	public Information information;
	public ArrayList<AttachFile> imgAttachFiles;
	public ArrayList<AttachFile> voiceAttachFiles;
	public boolean hasImgAttach;
	public boolean hasVoiceAttach;
	public String publishUserHeaderUrl;
	public String orgName;
	//临时判断字段,正常分享样式为2
	public int type = 0;
	//获取是否关注
	public int concernState;
	//获取是否点赞
	public int praiseState;
	//获取用户的认证状态 0-不认证，1认证用户（社区居民，一般认证用户），2 认证大V（社区负责人，党员）
	public int certifiedType = 0;

	public String themeContentName;

	public String shareUrl;
}
