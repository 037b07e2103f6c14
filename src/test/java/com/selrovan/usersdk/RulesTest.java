package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input checks, reply parsing and account rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static EditText input(String text) {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.setText(text);
		return edit;
	}

	@Test
	public void inputChecksRejectWhatTheServerWouldNot() {
		assertEquals("13812345678", InputTextUtils.getPhone(input(" 13812345678 ")));
		assertNull(InputTextUtils.getPhone(input("23812345678")));
		assertNull(InputTextUtils.getPhone(input("1381234567")));
		assertNull(InputTextUtils.getPassword(input("12345")));
		assertNull(InputTextUtils.getPassword(input("1234567890123456789")));
		assertEquals("11010119900307002X", InputTextUtils.getIdcard(input("11010119900307002X")));
		assertNull(InputTextUtils.getIdcard(input("1101011990030700")));
		assertNull(InputTextUtils.getText(input("   ")));
	}

	@Test
	public void repliesThatAreNotJsonGiveNoResponse() {
		assertNull(ResponseParser.parse("<html>"));
		assertNull(ResponseParser.parse(null));
		assertEquals(0, ResponseParser.parseBalance("oops").status);
		ApiResponse response = ResponseParser.parse("{\"code\":1,\"message\":\"密码错误\"}");
		assertEquals(1, response.code);
		assertEquals("密码错误", response.message);
	}

	@Test
	public void onlyAForcedAccountWithoutRealNameMustAuthenticate() {
		Account account = new Account();
		account.name = "张三";
		assertFalse(account.needsAuthentication());
		account.isForce = true;
		assertTrue(account.needsAuthentication());
		account.idcard = "11010119900307002X";
		assertFalse(account.needsAuthentication());
	}
}
