/*
 * Response body holding the authentication date as a String.
 */
package com.zalrevan.ishebao.modal;

/**
 * 身份认证结果：acdate为认证日期（yyyy-MM-dd）
 */
public class Down_SurvivalCerBody extends BaseModel {
	private String acdate;

	public String getAcdate() {
		return acdate;
	}
	public void setAcdate(String acdate) {
		this.acdate = acdate;
	}
}
