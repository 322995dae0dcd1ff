// Stand-in for the China Unicom sign-in SDK (com.sdk.mobile.handler): the handle of its sign-in page, passed to custom view callbacks.
package com.sdk.mobile.handler;

public class UiHandler {
}
