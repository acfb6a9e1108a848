package com.easemob.exceptions;

/** Stand-in for the chat SDK's checked exception: what the in-process service throws when it refuses a call. */
public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
