package com.welletec.android.framework;

/**
 * This annotation is used to mark classes and methods accessed by native code.
 */
public @interface NativeUse
{
}
