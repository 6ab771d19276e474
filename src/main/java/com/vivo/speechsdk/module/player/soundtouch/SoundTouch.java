/*
 * Wraps a native audio library, loaded by the static block, behind instance methods that each
 * forward to a static native call with the int handle chosen at construction. The constructor sets
 * up the native side and then applies tempo 1 and a 2-semitone pitch shift. Later tempo, rate or
 * pitch calls change those starting values.
 */
package com.vivo.speechsdk.module.player.soundtouch;

public final class SoundTouch {
	public static final int BUFFER_SIZE = 4096;
	public static final int FRAME_BUFFER_SIZE = 4096;
	public static final int MAX_BUFFER_SIZE = FRAME_BUFFER_SIZE * 32;
	public static final int SEGMENT_SIZE = BUFFER_SIZE * 2;

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ONE = 1;

	public static final int SAMPLE_RATE = 16000;
	public static final int CHANNEL_COUNT = 2;
	public static final float DEFAULT_TEMPO = 1;
	public static final float DEFAULT_RATE = 1;
	public static final int DEFAULT_PITCH_SEMI = 2;

	static {
		// 加载 C++
		System.loadLibrary("soundtouch");
	}

	private int handle;

	private int channels;
	private int sampleRate;
	private int bytesPerSample;
	public SoundTouch() {
		this(0, 1, SAMPLE_RATE, 2);
	}

	public SoundTouch(int flag, int channels, int sampleRate, int bytesPerSample) {
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bytesPerSample = bytesPerSample;

		// The caller's flag is kept unchanged as the handle that every later native call receives.
		this.handle = flag;
		setup(flag, channels, sampleRate, bytesPerSample);
		// setup runs first with the same handle; only then are the starting tempo and pitch
		// applied.
		applyTempo(DEFAULT_TEMPO);
		applyPitchSemi(DEFAULT_PITCH_SEMI);
	}

	private static native void setup(int handle, int channels, int sampleRate, int bytesPerSample);

	private static native byte[] processBytes(int handle, byte[] in, int length, boolean done);

	private static native void setTempo(int handle, float tempo);

	private static native void setRate(int handle, float rate);

	private static native void setPitchSemi(int handle, int pitchSemi);

	private static native void clearBytes(int handle);

	/**
	 * Passes the buffer, how many of its bytes to use and the end-of-input flag to the native
	 * side, and returns whatever array comes back.
	 */
	public byte[] process(byte[] data, int length, boolean done) {
		return processBytes(handle, data, length, done);
	}

	public void applyTempo(float tempo) {
		setTempo(handle, tempo);
	}

	public void applyRate(float rate) {
		setRate(handle, rate);
	}

	public void applyPitchSemi(int pitch) {
		setPitchSemi(handle, pitch);
	}

	public void clear() {
		clearBytes(handle);
	}

}
