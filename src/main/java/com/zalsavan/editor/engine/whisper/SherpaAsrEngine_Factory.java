/*
 * Dagger factory for SherpaAsrEngine that keeps a context provider and a WhisperEngine provider
 * and, on each get, resolves both and builds a new engine through newInstance.
 */
package com.zalsavan.editor.engine.whisper;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SherpaAsrEngine_Factory implements Factory<SherpaAsrEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<WhisperEngine> whisperEngineProvider;

  private SherpaAsrEngine_Factory(Provider<Context> contextProvider,
      Provider<WhisperEngine> whisperEngineProvider) {
    this.contextProvider = contextProvider;
    this.whisperEngineProvider = whisperEngineProvider;
  }

  @Override
  public SherpaAsrEngine get() {
    // Both providers are read at this call rather than in create, so an exception from either
    // surfaces here and no engine is built.
    return newInstance(contextProvider.get(), whisperEngineProvider.get());
  }

  public static SherpaAsrEngine_Factory create(Provider<Context> contextProvider,
      Provider<WhisperEngine> whisperEngineProvider) {
    return new SherpaAsrEngine_Factory(contextProvider, whisperEngineProvider);
  }

  public static SherpaAsrEngine newInstance(Context context, WhisperEngine whisperEngine) {
    return new SherpaAsrEngine(context, whisperEngine);
  }
}
