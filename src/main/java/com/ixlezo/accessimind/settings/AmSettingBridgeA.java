/*
 * Declares an empty final class with no members or behaviour.
 */
package com.ixlezo.accessimind.settings;

public final class AmSettingBridgeA {
}
