/*
 * Abstract base for stored entities that adds remarks, creation and update dates and a deletion
 * flag to BaseEntity. Jackson annotations control how these fields serialize.
 */
package com.norsaren.mobiltax.bean.base;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

/**
 * Entity类型
 *
 */
public abstract class DataEntity<T> extends BaseEntity<T> {

	private static final long serialVersionUID = 1L;
	protected String remarks;
	protected Date createDate;
	protected Date updateDate;
	protected String delFlag;

	public DataEntity() {
		super();
		// New entities start with delFlag "0". The id constructor leaves the flag null.
		this.delFlag = "0";
	}

	public DataEntity(String id) {
		super(id);
	}

	/**
	 * Serialized as a date only, so the time of day is dropped from JSON.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd")
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Kept out of JSON output by Jackson.
	 */
	@JsonIgnore
	public String getDelFlag() {
		return delFlag;
	}

	public String getRemarks() {
		return remarks;
	}

	@JsonFormat(pattern = "yyyy-MM-dd")
	public Date getUpdateDate() {
		return updateDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
