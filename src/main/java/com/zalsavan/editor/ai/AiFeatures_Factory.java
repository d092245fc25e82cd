/*
 * Builds AiFeatures objects for Dagger from three providers: a Context, a WhisperEngine and a
 * SegmentationEngine. create wraps the providers in a new factory, and get pulls one value from
 * each provider and passes them to newInstance. newInstance calls the constructor directly, so
 * code that already holds the three values can build AiFeatures without any providers.
 */
package com.zalsavan.editor.ai;

import android.content.Context;

import com.zalsavan.editor.engine.segmentation.SegmentationEngine;
import com.zalsavan.editor.engine.whisper.WhisperEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AiFeatures_Factory implements Factory<AiFeatures> {
  private final Provider<Context> contextProvider;

  private final Provider<WhisperEngine> whisperEngineProvider;

  private final Provider<SegmentationEngine> segmentationEngineProvider;

  private AiFeatures_Factory(Provider<Context> contextProvider,
      Provider<WhisperEngine> whisperEngineProvider,
      Provider<SegmentationEngine> segmentationEngineProvider) {
    this.contextProvider = contextProvider;
    this.whisperEngineProvider = whisperEngineProvider;
    this.segmentationEngineProvider = segmentationEngineProvider;
  }

  @Override
  public AiFeatures get() {
    // Java evaluates arguments left to right, so the providers are asked in the order context,
    // whisper, segmentation. Each get call builds a new AiFeatures.
    return newInstance(contextProvider.get(), whisperEngineProvider.get(), segmentationEngineProvider.get());
  }

  public static AiFeatures_Factory create(Provider<Context> contextProvider,
      Provider<WhisperEngine> whisperEngineProvider,
      Provider<SegmentationEngine> segmentationEngineProvider) {
    return new AiFeatures_Factory(contextProvider, whisperEngineProvider, segmentationEngineProvider);
  }

  public static AiFeatures newInstance(Context context, WhisperEngine whisperEngine,
      SegmentationEngine segmentationEngine) {
    return new AiFeatures(context, whisperEngine, segmentationEngine);
  }
}
