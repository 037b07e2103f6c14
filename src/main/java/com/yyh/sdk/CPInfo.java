package com.yyh.sdk;

/**
 * The game's settings for the SDK, handed to YYHSDKAPI.init. orientation 0 is landscape, any other
 * value portrait.
 */
public class CPInfo {
	public String appid;
	public int loginId;
	public String loginKey;
	/**
	 * Read when the login screen and the account center open.
	 */
	public int orientation;
	public String privateKey;
	public String publicKey;
}
