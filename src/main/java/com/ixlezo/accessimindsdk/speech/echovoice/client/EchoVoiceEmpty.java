/*
 * Declares an empty final class with no members or behavior.
 */
package com.ixlezo.accessimindsdk.speech.echovoice.client;

public final class EchoVoiceEmpty {
}
