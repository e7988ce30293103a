/*
 * Holds a templateid, a phone string and a list of strings. The list getter hands back the stored
 * list itself, so a caller's edits to that list show in this object.
 */
package com.zalrevan.ishebao.modal;

import java.util.List;

/**
 * 索取验证码
 */
public class Down_GetYZMBody extends BaseModel{
	private String templateid;
	private List<String>  datas;
	private String phone;
	public void setDatas(List<String> datas) {
		this.datas = datas;
	}
	public List<String> getDatas() {
		return this.datas;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return this.phone;
	}
	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}
	public String getTemplateid() {
		return this.templateid;
	}
}
