// Stand-in for a PayPal Android SDK internal class, com.paypal.android.sdk.bw (billing, not served by
// any registry): the login access token that unnamed.LoginTokenStore keeps by key. Nothing reads
// its contents.
package com.paypal.android.sdk;

public class bw {
}
