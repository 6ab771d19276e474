/*
 * Declares a final class with no fields or methods, so it cannot be subclassed.
 */
package com.ixlezo.accessimindsdk.core.gesture;

public final class GestureState
{
}
