/*
 * Extends DataEntity<SysMsgContent>, passing its own type as the argument, and adds eighteen
 * fields with plain getters and setters. Both constructors only call the matching DataEntity
 * constructor, and no method here adds logic.
 */
package com.norsaren.mobiltax.bean;

import com.norsaren.mobiltax.bean.base.DataEntity;

public class SysMsgContent extends DataEntity<SysMsgContent> {
	private static final long serialVersionUID = 1L;
	private String lx;
	private String description;
	/**
	 * sort is an Integer, so it is null when unset, and unboxing it into an int would then throw
	 * NullPointerException. js, by contrast, is an int that defaults to 0.
	 */
	private Integer sort;
	private String content;
	/**
	 * status, sfsc, sfyd and the other flag-like fields are Strings. Nothing here restricts their
	 * values.
	 */
	private String status;
	private String title;
	private String detailId;
	private String directoryId;
	private String xxbq;
	private String imagePath;
	private String bz;
	private String receiver;
	private String dtsId;
	private int js;
	private String sfsc;
	private String url;
	private String ly;
	private String sfyd;

	/**
	 * Leaves every field of this class at its default: seventeen are null and js is 0.
	 */
	public SysMsgContent() {
		super();
	}

	/**
	 * Hands id to the DataEntity(String) constructor and sets none of this class's own fields,
	 * which keep the same defaults as the no-argument form.
	 */
	public SysMsgContent(String id) {
		super(id);
	}

	public String getBz() {
		return bz;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public String getDetailId() {
		return detailId;
	}

	public String getDirectoryId() {
		return directoryId;
	}

	public String getDtsId() {
		return dtsId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getJs() {
		return js;
	}

	public String getLx() {
		return lx;
	}

	public String getLy() {
		return ly;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSfsc() {
		return sfsc;
	}

	public String getSfyd() {
		return sfyd;
	}

	public Integer getSort() {
		return sort;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getXxbq() {
		return xxbq;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public void setDirectoryId(String directoryId) {
		this.directoryId = directoryId;
	}

	public void setDtsId(String dtsId) {
		this.dtsId = dtsId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setJs(int js) {
		this.js = js;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public void setLy(String ly) {
		this.ly = ly;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setSfsc(String sfsc) {
		this.sfsc = sfsc;
	}

	public void setSfyd(String sfyd) {
		this.sfyd = sfyd;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setXxbq(String xxbq) {
		this.xxbq = xxbq;
	}

}
