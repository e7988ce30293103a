/*
 * Holds an idcard and a mobile String behind plain accessors with no checks; both are null until
 * set.
 */
package com.zalrevan.ishebao.modal;

public class PhoneGlBody extends BaseModel{
	
	private String idcard;
	
	public void setIdcard(String idcard){
		this.idcard = idcard;
	}
	
	public String getIdcard(){
		return idcard;
	}
	
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
	
	
	
}
