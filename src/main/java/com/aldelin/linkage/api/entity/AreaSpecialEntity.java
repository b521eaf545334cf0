/*
 * Serializable holder for an address hierarchy of city, county, street, village and grid, each
 * with an org id, name and department number, plus a home page image and a QR code string.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class AreaSpecialEntity implements Serializable{
    private static final long serialVersionUID = 1L;

	public String streetOrgId;
	public String streetOrgName;
	public String streetdepartmentNo;
	public String villageName;
	public String villageId;
	public String gridName;
	public String gridId;
	public String vollagedepartmentNO;
	public String cityOrgId;
	public String cityOrgName;
	public String cityDepartmentNo;
	public String countyOrgId;
	public String countyOrgName;
	public String departmentNo;
	public String griddepartmentNo;
	public String homePageImg;
	public String qRCode;

	//从另外一个实例中复制
	public void copyEntity(AreaSpecialEntity areaSpecialEntity) {
		// Copies all seventeen fields by reference from the argument. A null argument throws
		// NullPointerException at this first read, before any field changes. String values are
		// immutable, so sharing them leaves the two objects independent.
		this.cityOrgId=areaSpecialEntity.cityOrgId;
		this.cityOrgName=areaSpecialEntity.cityOrgName;
		this.cityDepartmentNo=areaSpecialEntity.cityDepartmentNo;
		this.countyOrgId=areaSpecialEntity.countyOrgId;
		this.countyOrgName=areaSpecialEntity.countyOrgName;
		this.departmentNo=areaSpecialEntity.departmentNo;
		this.streetOrgId=areaSpecialEntity.streetOrgId;
		this.streetOrgName=areaSpecialEntity.streetOrgName;
		this.streetdepartmentNo=areaSpecialEntity.streetdepartmentNo;
		this.villageName=areaSpecialEntity.villageName;
		this.villageId=areaSpecialEntity.villageId;
		this.gridName=areaSpecialEntity.gridName;
		this.gridId=areaSpecialEntity.gridId;
		this.vollagedepartmentNO=areaSpecialEntity.vollagedepartmentNO;
		this.griddepartmentNo=areaSpecialEntity.griddepartmentNo;
		this.homePageImg=areaSpecialEntity.homePageImg;
		this.qRCode=areaSpecialEntity.qRCode;
	}
}
