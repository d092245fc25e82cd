/*
 * Stand-in for DeepFilterNet's Android library (a native noise filter that no Maven registry
 * serves): the members the app calls only. It does no filtering: frames pass through unchanged.
 */
package com.kaleyra.noise_filter;

import java.nio.ByteBuffer;

/** A loaded noise-filter model that filters 16-bit mono PCM at 48 kHz one frame at a time. */
public interface DeepFilterNet {
    /** Samples per frame. */
    int getFrameLength();

    /** Limits how far noise is lowered, in dB. */
    void setAttenuationLimit(float db);

    /** Filters the frame between the buffer's position and limit in place. */
    void processFrame(ByteBuffer frame);
}
