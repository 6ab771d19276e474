/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.vivo.speechsdk.module.api.asr;

public final class AsrUtil {
}
