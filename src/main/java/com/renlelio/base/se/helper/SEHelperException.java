/*
 * Checked exception, holding only a message, that the helper classes wrap their failures in.
 */
package com.renlelio.base.se.helper;

public class SEHelperException extends Exception {
	private static final long serialVersionUID = -1386789739602881269L;

	public SEHelperException(String msg) {
		super(msg);
	}
}
