package com.selrovan.usersdk;

/**
 * The balance reply: status 1 is OK.
 */
class BalanceResponse {
	public int status;
	/**
	 * The balance counts only when status is 1.
	 */
	public double balance;
}
