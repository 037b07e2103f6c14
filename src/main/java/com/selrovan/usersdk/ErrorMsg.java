package com.selrovan.usersdk;

/**
 * Why a login failed. Code 201 marks a wrong login parameter; -1 an error without a code.
 */
public class ErrorMsg {
	public int code;
	public String message;

	ErrorMsg(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * For errors with no code of their own; the code becomes -1.
	 */
	ErrorMsg(String message) {
		this(-1, message);
	}
}
