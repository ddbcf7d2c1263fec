/*
 * Collects eight String values: the app and user ids, two registration ids, the province,
 * vendorEnum, the version and the work unit id. All of them are set once through the constructor
 * and can be changed later through the setters.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

/**
 * app push 
 * 向服务器发送注册消息的Bean
 * 
 */
public class PushBean implements Serializable{
	private String appId;
	private String userId;
	private String youmengRegId;
	private String workRegId;
	private String province;
	private String vendorEnum;
	private String version;
	private String workUnitId;
	
	/**
	 * The parameter order differs from the field order: vendorEnum is the fifth argument and
	 * province the sixth. So new PushBean(a, u, y, w, "V", "P", v, wu) stores vendorEnum as "V"
	 * and province as "P". This is the only constructor declared, so the class has no no-argument
	 * constructor and cannot be created without arguments.
	 */
	public PushBean(String appId, String userId, String youmengRegId,
			String workRegId, String vendorEnum, String province,
			String version,String workUnitId) {
		super();
		this.appId = appId;
		this.userId = userId;
		this.youmengRegId = youmengRegId;
		this.workRegId = workRegId;
		this.province = province;
		this.vendorEnum = vendorEnum;
		this.version = version;
		this.workUnitId = workUnitId;
	}
	public String getWorkUnitId() {
		return workUnitId;
	}
	public void setWorkUnitId(String workUnitId) {
		this.workUnitId = workUnitId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getYoumengRegId() {
		return youmengRegId;
	}
	public void setYoumengRegId(String youmengRegId) {
		this.youmengRegId = youmengRegId;
	}
	public String getWorkRegId() {
		return workRegId;
	}
	public void setWorkRegId(String workRegId) {
		this.workRegId = workRegId;
	}
	public String getVendorEnum() {
		return vendorEnum;
	}
	public void setVendorEnum(String vendorEnum) {
		this.vendorEnum = vendorEnum;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	
}
