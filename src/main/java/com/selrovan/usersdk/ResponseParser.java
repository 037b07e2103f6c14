/*
 * Turns the account server's JSON text into ApiResponse, BalanceResponse and Account objects with
 * org.json. It uses the opt getters, so a missing field falls back to a default instead of
 * failing. Both parse methods log the raw reply and return null on any exception, while
 * parseBalance logs the reply and still returns a response holding default values.
 */
package com.selrovan.usersdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the account server's JSON replies.
 */
class ResponseParser {

	/**
	 * Returns null when the reply is not JSON.
	 */
	static ApiResponse parse(String json) {
		try {
			return parse(new JSONObject(json));
		} catch (Exception e) {
			// Any exception is caught, not only a JSON syntax error; a reply that is valid JSON
			// but not an object also ends up here.
			LogUtils.e("ResponseParser", "bad reply: " + json);
			return null;
		}
	}

	/**
	 * Also adds the reply's account list to accounts.
	 */
	static ApiResponse parse(List<Account> accounts, String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.optJSONArray("accounts");
			// A missing accounts array adds nothing. If an element is not an object, getJSONObject
			// throws, and the accounts added before it stay in the list even though the method
			// returns null.
			for (int i = 0; array != null && i < array.length(); i++) {
				accounts.add(parseAccount(array.getJSONObject(i)));
			}
			return parse(object);
		} catch (Exception e) {
			LogUtils.e("ResponseParser", "bad reply: " + json);
			return null;
		}
	}

	/**
	 * Never null: a reply that is not JSON gives status 0.
	 */
	static BalanceResponse parseBalance(String json) {
		BalanceResponse response = new BalanceResponse();
		try {
			JSONObject object = new JSONObject(json);
			response.status = object.optInt("status");
			// A balance that is absent or not a number gives 0. status also defaults to 0, so a
			// status of 0 cannot tell a failed parse from a server status of 0.
			response.balance = object.optDouble("balance", 0);
		} catch (Exception e) {
			LogUtils.e("ResponseParser", "bad balance: " + json);
		}
		return response;
	}

	private static ApiResponse parse(JSONObject object) {
		ApiResponse response = new ApiResponse();
		// A reply without code gets -1, so it never passes the code == 0 success check the login
		// page makes.
		response.code = object.optInt("code", -1);
		response.message = object.optString("message");
		JSONObject account = object.optJSONObject("account");
		if (account != null) {
			response.account = parseAccount(account);
		}
		JSONObject data = object.optJSONObject("data");
		// data is set even when the reply has no data object, so callers can read data.ticket
		// without a null check; its fields then keep the defaults of ApiResponse.Data.
		response.data = new ApiResponse.Data();
		if (data != null) {
			response.data.ticket = data.optString("ticket");
			response.data.phone = data.optString("phone");
		}
		return response;
	}

	static Account parseAccount(JSONObject object) {
		Account account = new Account();
		account.userId = object.optInt("userId");
		account.userName = object.optString("userName");
		// openName is copied from userName, since the reply has no field of its own for it.
		account.openName = account.userName;
		account.accountType = object.optString("accountType");
		account.nickName = object.optString("nickName");
		account.phone = object.optString("phone");
		account.avatarUrl = object.optString("avatarUrl");
		account.ticket = object.optString("ticket");
		account.name = object.optString("name");
		account.idcard = object.optString("idcard");
		account.actived = object.optBoolean("actived");
		account.isForce = object.optBoolean("isForce");
		// The JSON keys hasPassword and passwordManaged fill the shorter field names; a boolean
		// that is absent reads as false.
		account.hasPwd = object.optBoolean("hasPassword");
		account.pwdManaged = object.optBoolean("passwordManaged");
		account.needPerfect = object.optBoolean("needPerfect");
		return account;
	}
}
