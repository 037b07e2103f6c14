package com.selrovan.usersdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes account names and passwords the way the account server expects them: Base64 of UTF-8.
 */
class CredentialEncoder {

	static String encode(String value) {
		// NO_WRAP keeps long values on one line, with no trailing newline.
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
