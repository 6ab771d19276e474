/*
 * Contains no fields or methods, because the class body is empty.
 */
package com.ixlezo.accessimind;

public final class AmServiceBridge_FingerprintGestureCompanion {}
