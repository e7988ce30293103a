/*
 * Plain data holder for one list entry: twenty String fields and one int flag, each public and
 * each also reachable through a getter and setter that only return or assign it. No method checks
 * or converts a value, so writing a field directly and calling its setter have the same effect.
 * The String fields stay null until set. All behavior beyond these accessors comes from BaseModel.
 */
package com.zalrevan.ishebao.modal;

public class ListItemReturnBody extends BaseModel {
	public String sound;
	public String platform;
	public String retentiontime;
	public String sendtarget;
	public String msgid;
	public String msgstyle;
	public String sendid;
	/**
	 * Kept as a primitive int, so it reads 0 until assigned and its getter can never return null;
	 * no code here gives any value a meaning.
	 */
	public int isread;//是否未读

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	/**
	 * Setters store the reference as given, with no null, empty or format check.
	 */
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setMsgstyle(String msgstyle) {
		this.msgstyle = msgstyle;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setRetentiontime(String retentiontime) {
		this.retentiontime = retentiontime;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}

	public void setSendtarget(String sendtarget) {
		this.sendtarget = sendtarget;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}


	
	public String getMsgid() {
		return msgid;
	}

	public String getMsgstyle() {
		return msgstyle;
	}

	public String getPlatform() {
		return platform;
	}

	public String getRetentiontime() {
		return retentiontime;
	}

	public String getSendid() {
		return sendid;
	}

	public String getSendtarget() {
		return sendtarget;
	}

	public String getSound() {
		return sound;
	}


	/**
	 * Second group of String fields; like the first group, each is public and has an accessor
	 * pair, and each stays null until set.
	 */
	public String bigtitle;
	public String toptime;
	public String createday;
	public String smalltitle;
	public String msgstate;
	public String depart;
	public String descr;
	public String doctor;
	public String person;
	public String faceid;
	public String facetime;
	public String orderid;
	public String path;
	
	public void setBigtitle(String bigtitle) {
		this.bigtitle = bigtitle;
	}
	public void setToptime(String toptime) {
		this.toptime = toptime;
	}
	public void setCreateday(String createday) {
		this.createday = createday;
	}
	public void setSmalltitle(String smalltitle) {
		this.smalltitle = smalltitle;
	}
	public void setMsgstate(String msgstate) {
		this.msgstate = msgstate;
	}
	public void setDepart(String depart) {
		this.depart = depart;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public void setFaceid(String faceid) {
		this.faceid = faceid;
	}
	public void setFacetime(String facetime) {
		this.facetime = facetime;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getSmalltitle() {
		return smalltitle;
	}
	public String getMsgstate() {
		return msgstate;
	}
	public String getDepart() {
		return depart;
	}
	public String getDescr() {
		return descr;
	}
	public String getDoctor() {
		return doctor;
	}
	public String getPerson() {
		return person;
	}
	public String getFaceid() {
		return faceid;
	}
	public String getFacetime() {
		return facetime;
	}
	public String getOrderid() {
		return orderid;
	}
	public String getPath() {
		return path;
	}
	public String getBigtitle() {
		return bigtitle;
	}
	public String getToptime() {
		return toptime;
	}
	public String getCreateday() {
		return createday;
	}
	


}
