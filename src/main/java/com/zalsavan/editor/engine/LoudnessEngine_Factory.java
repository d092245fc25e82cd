/*
 * Builds LoudnessEngine instances from a Context provider and an AudioEngine provider. create
 * keeps both providers. get resolves them on each call, the context before the audio engine, and
 * newInstance forwards the two values to the engine's constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoudnessEngine_Factory implements Factory<LoudnessEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<AudioEngine> audioEngineProvider;

  private LoudnessEngine_Factory(Provider<Context> contextProvider,
      Provider<AudioEngine> audioEngineProvider) {
    this.contextProvider = contextProvider;
    this.audioEngineProvider = audioEngineProvider;
  }

  @Override
  public LoudnessEngine get() {
    // A new LoudnessEngine is returned on every call, even when the AudioEngine provider hands
    // back the same object each time.
    return newInstance(contextProvider.get(), audioEngineProvider.get());
  }

  public static LoudnessEngine_Factory create(Provider<Context> contextProvider,
      Provider<AudioEngine> audioEngineProvider) {
    return new LoudnessEngine_Factory(contextProvider, audioEngineProvider);
  }

  public static LoudnessEngine newInstance(Context context, AudioEngine audioEngine) {
    return new LoudnessEngine(context, audioEngine);
  }
}
