/*
 * Stand-in for DeepFilterNet's native binding (a native library that no Maven registry serves):
 * the members the app calls only. Its model "loads" at once and its frames pass through unchanged.
 */
package com.rikorose.deepfilternet;

import android.content.Context;
import com.kaleyra.noise_filter.DeepFilterNet;
import java.nio.ByteBuffer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NativeDeepFilterNet implements DeepFilterNet {
    private static final int FRAME_LENGTH = 480;
    private boolean released;

    public NativeDeepFilterNet(Context context) {}

    /** Hands the loaded model to [callback]. */
    public void onModelLoaded(Function1<? super DeepFilterNet, Unit> callback) {
        if (released) throw new IllegalStateException("released");
        callback.invoke(this);
    }

    @Override
    public int getFrameLength() {
        return FRAME_LENGTH;
    }

    @Override
    public void setAttenuationLimit(float db) {}

    @Override
    public void processFrame(ByteBuffer frame) {
        if (released) throw new IllegalStateException("released");
    }

    public void release() {
        released = true;
    }
}
