/*
 * Declares an empty public interface, so implementing it requires no methods.
 */
package com.ixlezo.accessimindsdk.core.gesture;

public interface GestureListener
{
}
