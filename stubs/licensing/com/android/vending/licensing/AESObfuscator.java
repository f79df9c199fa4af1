/*
 * STAND-IN for the licence library's obfuscator (com.android.vending.licensing), which no registry
 * serves: only the constructor MainMenu calls.
 */
package com.android.vending.licensing;

public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
