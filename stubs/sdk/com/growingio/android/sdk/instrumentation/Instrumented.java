// Stand-in for the GrowingIO SDK's marker annotation.
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
