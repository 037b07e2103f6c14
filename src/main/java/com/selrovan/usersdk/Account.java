package com.selrovan.usersdk;

import android.text.TextUtils;

/**
 * An SDK user as the account server describes it.
 */
public class Account {
	public int userId;
	public String userName;
	public String accountType;
	public String password;
	public String avatarUrl;
	public String ticket;
	public String phone;
	public String nickName;
	public String name;
	public String idcard;
	public String openName;
	public String loginWay;
	public String accountProperty;
	public String ticketData;
	public String state;
	public String statusData;
	public long saveTime;
	public boolean actived;
	public boolean isForce;
	/**
	 * These flags are package-private, so callers outside the SDK read them through the accessors
	 * below.
	 */
	boolean hasPwd;
	boolean pwdManaged;
	boolean needPerfect;

	public boolean hasPassword() {
		return hasPwd;
	}

	void markPasswordSet() {
		hasPwd = true;
	}

	boolean isPasswordManaged() {
		return pwdManaged;
	}

	/**
	 * Both name and idcard must be non-empty; an account with only one of them counts as not
	 * authenticated.
	 */
	public boolean isRealNameAuthentication() {
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard);
	}

	/**
	 * A forced account must authenticate its real name before it may play or pay.
	 */
	public boolean needsAuthentication() {
		return isForce && !isRealNameAuthentication();
	}

	boolean needsPerfectAccount() {
		return needPerfect;
	}
}
