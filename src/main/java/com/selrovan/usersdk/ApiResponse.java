package com.selrovan.usersdk;

/**
 * A reply of the account server: code 0 is success, otherwise message says why.
 */
class ApiResponse {
	public int code;
	public String message;
	public Account account;
	public Data data;

	/**
	 * Holds the ticket and the phone the server returns in data.
	 */
	static class Data {
		public String ticket;
		public String phone;
	}
}
