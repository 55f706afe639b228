package com.norsaren.mobiltax.main.nsfw.notice;

/**
 * One category of tax policy or tax guide notices: its id selects the category's content.
 */
public class NoticeType {
	private String id;
	private String name;

	public NoticeType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
