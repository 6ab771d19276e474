/*
 * Declares an empty final class that cannot be extended and has no members.
 */
package com.ixlezo.accessimindsdk.core.gesture;

public final class GestureUtils
{
}
