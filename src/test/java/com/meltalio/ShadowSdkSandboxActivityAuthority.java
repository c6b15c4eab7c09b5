/*
 * Makes the SDK-sandbox check answer false for every intent, so ActivityGroup can start its child
 * pages under Robolectric.
 */
package com.meltalio;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric cannot answer ActivityThread's question whether an intent is an SDK-sandbox
 * activity, so ActivityGroup could not start a child activity on SDK 35. No intent of this app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// The same answer for every context and intent, which covers every intent this app starts.
		return false;
	}
}
