/*
 * Holds a reply body with top-level fields and two nested objects, Userinfo and Extinfo, reached
 * through getUserinfo and getExtinfo. Accessors only store and return values, and nothing ties one
 * field to another. Both sessionid and mobile exist here and again in Userinfo, and each copy
 * changes only through its own setter. All three classes extend BaseModel and so are Serializable.
 * The nested ones are static, so they can be built and serialized without an outer Down_LoginBody
 * instance.
 */
package com.zalrevan.ishebao.modal;

public class Down_LoginBody extends BaseModel {
	
	private String sessionid;
	/**
	 * Kept as a String, unlike the int fields beside it, so any numeric use needs parsing, and
	 * Integer.parseInt throws on null or non-digit text.
	 */
	private String shopcarcount;
	/**
	 * Stays null until set, so chained calls through getUserinfo need a null check first.
	 */
	private Userinfo  userinfo;
	private String acdate;
	/**
	 * The int fields here (actype, hasloginpwd, isfirst, isidac, showbinding, userid) default to
	 * 0, so an unset value cannot be told apart from an explicit 0.
	 */
	private int actype;
	private Extinfo extinfo;
	private int hasloginpwd;
	private int isfirst;
	private int isidac;
	private String mobile;
	private int showbinding;
	private int userid;
	/**
	 * Returns the stored object itself, so changes made through it affect this body.
	 */
	public Userinfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}
	
	public void setAcdate(String acdate) {
		this.acdate = acdate;
	}
	public String getAcdate() {
		return this.acdate;
	}
	public void setActype(int actype) {
		this.actype = actype;
	}
	public int getActype() {
		return this.actype;
	}
	public void setExtinfo(Extinfo extinfo) {
		this.extinfo = extinfo;
	}
	public Extinfo getExtinfo() {
		return extinfo;
	}
    
	public void setHasloginpwd(int hasloginpwd) {
		this.hasloginpwd = hasloginpwd;
	}
	public int getHasloginpwd() {
		return this.hasloginpwd;
	}
	public void setIsfirst(int isfirst) {
		this.isfirst = isfirst;
	}
	public int getIsfirst() {
		return this.isfirst;
	}
	public void setIsidac(int isidac) {
		this.isidac = isidac;
	}
	public int getIsidac() {
		return this.isidac;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile() {
		return this.mobile;
	}
	
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public String getSessionid() {
		return this.sessionid;
	}
	public void setShopcarcount(String shopcarcount) {
		this.shopcarcount = shopcarcount;
	}
	public String getShopcarcount() {
		return this.shopcarcount;
	}
	public void setShowbinding(int showbinding) {
		this.showbinding = showbinding;
	}
	public int getShowbinding() {
		return this.showbinding;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getUserid() {
		return this.userid;
	}
	
	/**
	 * Static nested body reached through getExtinfo. Its string fields default to null and its int
	 * fields (canbuymxby, isktzf, needpush, needpushzx, pushinday, sex) default to 0.
	 */
	public static class Extinfo extends BaseModel{
		private String avatar;
		private int canbuymxby;
		private String cityid;
		private String icinfo;
		private int isktzf;
		private int needpush;
		private int needpushzx;
		private String nickname;
		private String nickname_wx;
		private int pushinday;
		private String realname;
		private String regphone;
		private int sex;
		private String sfzno;
		private String smkno;
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getAvatar() {
			return this.avatar;
		}
		public void setCanbuymxby(int canbuymxby) {
			this.canbuymxby = canbuymxby;
		}
		public int getCanbuymxby() {
			return this.canbuymxby;
		}
		public void setCityid(String cityid) {
			this.cityid = cityid;
		}
		public String getCityid() {
			return this.cityid;
		}
		public void setIcinfo(String icinfo) {
			this.icinfo = icinfo;
		}
		public String getIcinfo() {
			return this.icinfo;
		}
		public void setIsktzf(int isktzf) {
			this.isktzf = isktzf;
		}
		public int getIsktzf() {
			return this.isktzf;
		}
		public void setNeedpush(int needpush) {
			this.needpush = needpush;
		}
		public int getNeedpush() {
			return this.needpush;
		}
		public void setNeedpushzx(int needpushzx) {
			this.needpushzx = needpushzx;
		}
		public int getNeedpushzx() {
			return this.needpushzx;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getNickname() {
			return this.nickname;
		}
		public void setNickname_wx(String nickname_wx) {
			this.nickname_wx = nickname_wx;
		}
		public String getNickname_wx() {
			return this.nickname_wx;
		}
		public void setPushinday(int pushinday) {
			this.pushinday = pushinday;
		}
		public int getPushinday() {
			return this.pushinday;
		}
		public void setRealname(String realname) {
			this.realname = realname;
		}
		public String getRealname() {
			return this.realname;
		}
		public void setRegphone(String regphone) {
			this.regphone = regphone;
		}
		public String getRegphone() {
			return this.regphone;
		}
		public void setSex(int sex) {
			this.sex = sex;
		}
		public int getSex() {
			return this.sex;
		}
		public void setSfzno(String sfzno) {
			this.sfzno = sfzno;
		}
		public String getSfzno() {
			return this.sfzno;
		}
		public void setSmkno(String smkno) {
			this.smkno = smkno;
		}
		public String getSmkno() {
			return this.smkno;
		}
	}
	
	/**
	 * Static nested body reached through getUserinfo; id is its only int field and reads 0 until
	 * set, while the other six strings read null.
	 */
	public static class Userinfo extends BaseModel{
		private String createdate;
		private int id;
		private String idcard;
		private String logintime;
		private String mobile;
		private String password;
		private String sessionid;
		
		public String getCreatedate() {
			return createdate;
		}
		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}
		public String getIdcard() {
			return idcard;
		}
		public void setIdcard(String idcard) {
			this.idcard = idcard;
		}
		public String getLogintime() {
			return logintime;
		}
		public void setLogintime(String logintime) {
			this.logintime = logintime;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getSessionid() {
			return sessionid;
		}
		public void setSessionid(String sessionid) {
			this.sessionid = sessionid;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	}
}
