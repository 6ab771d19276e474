/*
 * Adapts the SoundTouch wrapper to IEffect, building it with the sample width converted from bits
 * to bytes (16 bits gives 2). Audio goes through processByte, which hands it to SoundTouch only
 * while the stored speed differs from 1 and otherwise returns a copy. After release the wrapper is
 * gone, the setters do nothing and processByte only copies.
 */
package com.vivo.speechsdk.module.player.soundtouch;

import com.vivo.speechsdk.module.api.player.IEffect;

import java.util.Arrays;

public class SoundTouchEffect implements IEffect {
	private static final int DEFAULT_SAMPLE_RATE = 16000;
	private static final int DEFAULT_CHANNELS = 1;
	private static final int DEFAULT_BITS = 16;

	SoundTouch soundTouch = null;
	private float speed = SoundTouch.DEFAULT_TEMPO;
	private float rate = SoundTouch.DEFAULT_RATE;

	public SoundTouchEffect() {
		this(DEFAULT_SAMPLE_RATE, DEFAULT_CHANNELS, DEFAULT_BITS);
	}

	public SoundTouchEffect(int sampleRate, int channelCount, int bitsPerSample) {

		soundTouch = new SoundTouch(0, channelCount, sampleRate, bitsPerSample / 8);
	}

	@Override
	public byte[] processByte(byte[] bytes, int lenght, boolean done) {
		// Reads the field once so the null check and the call use the same reference even if
		// release clears the field meanwhile.
		SoundTouch soundTouch = this.soundTouch;
		// Only the stored speed chooses the path; at speed 1 the bytes skip SoundTouch whatever
		// the rate is.
		if (soundTouch != null && speed != 1) {
			return soundTouch.process(bytes, lenght, done);
		}
		// Returns a new array of the first lenght bytes; a lenght past the input's end pads the
		// copy with zeros.
		return Arrays.copyOf(bytes, lenght);
	}

	@Override
	public synchronized void release() {
		SoundTouch soundTouch = this.soundTouch;
		if (soundTouch != null) {
			soundTouch.clear();
			this.soundTouch = null;
		}
	}

	@Override
	public void setRate(float rate) {
		SoundTouch soundTouch = this.soundTouch;
		if (soundTouch != null) {
			// The value is stored only while a wrapper exists, so calls after release leave it
			// unchanged.
			this.rate = rate;
			soundTouch.applyRate(rate);
		}
	}

	@Override
	public void setSpeed(float speed) {
		SoundTouch soundTouch = this.soundTouch;
		if (soundTouch != null) {
			this.speed = speed;
			soundTouch.applyTempo(speed);
		}
	}

}
