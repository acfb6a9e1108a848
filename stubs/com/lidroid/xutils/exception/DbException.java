package com.lidroid.xutils.exception;

/** Stand-in for xUtils 2's database exception: what DbUtils throws when a statement fails. */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
