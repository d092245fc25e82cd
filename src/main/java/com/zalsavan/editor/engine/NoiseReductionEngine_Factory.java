/*
 * Builds NoiseReductionEngine objects for Dagger from two providers, one for a Context and one for
 * an FFmpegEngine. create() only keeps the providers; nothing is resolved until get(), which asks
 * both and hands the results to newInstance().
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NoiseReductionEngine_Factory implements Factory<NoiseReductionEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<FFmpegEngine> ffmpegEngineProvider;

  private NoiseReductionEngine_Factory(Provider<Context> contextProvider,
      Provider<FFmpegEngine> ffmpegEngineProvider) {
    this.contextProvider = contextProvider;
    this.ffmpegEngineProvider = ffmpegEngineProvider;
  }

  @Override
  public NoiseReductionEngine get() {
    // Context is requested before FFmpegEngine, matching the constructor's parameter order.
    return newInstance(contextProvider.get(), ffmpegEngineProvider.get());
  }

  public static NoiseReductionEngine_Factory create(Provider<Context> contextProvider,
      Provider<FFmpegEngine> ffmpegEngineProvider) {
    return new NoiseReductionEngine_Factory(contextProvider, ffmpegEngineProvider);
  }

  public static NoiseReductionEngine newInstance(Context context, FFmpegEngine ffmpegEngine) {
    return new NoiseReductionEngine(context, ffmpegEngine);
  }
}
