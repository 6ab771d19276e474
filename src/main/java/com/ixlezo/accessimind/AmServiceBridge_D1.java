package com.ixlezo.accessimind;

/**
 * Declares no members, so it holds no state and does nothing.
 */
public final class AmServiceBridge_D1 {
}
