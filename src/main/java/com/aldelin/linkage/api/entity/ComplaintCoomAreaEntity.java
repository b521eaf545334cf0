/*
 * Serializable area entry with a code, an id and a name, all strings.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class ComplaintCoomAreaEntity implements Serializable{
		public String areaCode;
		public String areaId;
		public String areaName;
}
