/*
 * Holds one notice: code, date and title are fixed by the constructor, while the detail text and
 * the read flag start null and are filled in later through their setters.
 */
package com.norsaren.mobiltax.main.nsfw.notice;

public class NoticeItem {
	private String code;//代码
	private String date;//日期
	private String title;//名称
	private String extra;//详细信息
	private String flag;//是否已读
	
	/**
	 * Only three fields are taken here, so a new item has no read flag until setFlag is called.
	 */
	public NoticeItem(String code, String date, String title) {
		super();
		this.code = code;
		this.date = date;
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public String getDate() {
		return date;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTitle() {
		return title;
	}

	public String getFlag() {
		return flag;
	}
	
	
}
