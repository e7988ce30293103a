/*
 * Request body asking for a verification code to be sent to a phone number, with the send date as
 * a String.
 */
package com.zalrevan.ishebao.modal;

/**
 * 索取验证码
 */
public class Up_GetYZMBody extends BaseModel {
	private String phone;
	private String senddate;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getSenddate() {
		return senddate;
	}
	public void setSenddate(String senddate) {
		this.senddate = senddate;
	}
}
