/*
 * STAND-IN for the licence library's checker (com.android.vending.licensing), which no registry
 * serves. It stands for the licence server, which always refuses: checkAccess answers dontAllow().
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/** The licence server of this stand-in always refuses. */
	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}

	public synchronized void onDestroy() {
	}
}
