/*
 * STAND-IN for the licence library's policy (com.android.vending.licensing), which no registry
 * serves. It keeps nothing: the stand-in server always refuses.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
