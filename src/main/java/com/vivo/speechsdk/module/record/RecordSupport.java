/*
 * Final class with no fields or methods, so it holds no state.
 */
package com.vivo.speechsdk.module.record;

public final class RecordSupport {
}
