/*
 * Request body that sets a static password for an ID number.
 */
package com.zalrevan.ishebao.modal;

/**
 * 设置静态密码
 */
public class Up_SetPassWordBody extends BaseModel {
	private String idcard;
	private String password;

	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
