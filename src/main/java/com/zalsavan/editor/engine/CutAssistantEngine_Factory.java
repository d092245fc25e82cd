/*
 * Builds CutAssistantEngine objects from a single SilenceDetectionEngine provider and takes no
 * Context. create wraps the provider, get resolves it, and newInstance calls the constructor.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CutAssistantEngine_Factory implements Factory<CutAssistantEngine> {
  private final Provider<SilenceDetectionEngine> silenceDetectionEngineProvider;

  private CutAssistantEngine_Factory(
      Provider<SilenceDetectionEngine> silenceDetectionEngineProvider) {
    this.silenceDetectionEngineProvider = silenceDetectionEngineProvider;
  }

  @Override
  public CutAssistantEngine get() {
    // The silence detector is fetched from the provider again on every call, so that provider's
    // binding decides whether cut assistants share one detector.
    return newInstance(silenceDetectionEngineProvider.get());
  }

  public static CutAssistantEngine_Factory create(
      Provider<SilenceDetectionEngine> silenceDetectionEngineProvider) {
    return new CutAssistantEngine_Factory(silenceDetectionEngineProvider);
  }

  public static CutAssistantEngine newInstance(SilenceDetectionEngine silenceDetectionEngine) {
    return new CutAssistantEngine(silenceDetectionEngine);
  }
}
