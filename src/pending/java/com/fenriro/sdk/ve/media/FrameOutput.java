package com.fenriro.sdk.ve.media;

import app.media5.FrameBuffer;
import app.background.Rational;

import java.util.List;

/**
 * Sink that takes FrameBuffers through submit and returns a list from flush.
 */
public interface FrameOutput {

	BufferQueue getQueue();

	boolean isReady();

	void submit(FrameBuffer frameBuffer);

	List<FrameBuffer> flush();

	void release();

	void setOutput(Rational framerate);
}
