package com.norsaren.mobiltax.bean.base;

import java.io.Serializable;

/**
 * Root of the JSON entities: the record id.
 */
public abstract class BaseEntity<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	protected String id;

	public BaseEntity() {
	}

	public BaseEntity(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
