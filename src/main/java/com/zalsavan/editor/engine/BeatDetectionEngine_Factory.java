/*
 * Builds BeatDetectionEngine objects from a Context provider and an AudioEngine provider; get
 * resolves both and passes them to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BeatDetectionEngine_Factory implements Factory<BeatDetectionEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<AudioEngine> audioEngineProvider;

  private BeatDetectionEngine_Factory(Provider<Context> contextProvider,
      Provider<AudioEngine> audioEngineProvider) {
    this.contextProvider = contextProvider;
    this.audioEngineProvider = audioEngineProvider;
  }

  @Override
  public BeatDetectionEngine get() {
    // Both providers are queried on every call, context first. Whether separate detectors share
    // one AudioEngine depends on how that provider is bound.
    return newInstance(contextProvider.get(), audioEngineProvider.get());
  }

  public static BeatDetectionEngine_Factory create(Provider<Context> contextProvider,
      Provider<AudioEngine> audioEngineProvider) {
    return new BeatDetectionEngine_Factory(contextProvider, audioEngineProvider);
  }

  public static BeatDetectionEngine newInstance(Context context, AudioEngine audioEngine) {
    return new BeatDetectionEngine(context, audioEngine);
  }
}
