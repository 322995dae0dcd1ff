// Stand-in for the GrowingIO 2.x SDK (com.growingio.android.sdk.instrumentation): the marker its instrumentation puts on hooked methods.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
