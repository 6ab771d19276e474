/*
 * Declares an empty final class, created through its implicit public no-argument constructor.
 */
package com.ixlezo.accessimindsdk.core.gesture;

public final class GestureSettings
{
}
