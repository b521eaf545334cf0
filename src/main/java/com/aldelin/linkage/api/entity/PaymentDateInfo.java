/*
 * Holds a customer id, a business type and a map of string pairs.
 */
package com.aldelin.linkage.api.entity;

import java.util.HashMap;
import java.util.Map;

public class PaymentDateInfo {

	/** 客户ID */
	public String  customerID;	
	/** 业务类型 */
	public String  compayYwlx; 
	/**
	 * Starts empty, not null.
	 */
	public Map<String, String>  compays = new HashMap<String,String>();	

	
}
