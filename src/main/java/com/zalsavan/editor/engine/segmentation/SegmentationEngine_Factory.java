/*
 * Dagger factory for SegmentationEngine. create stores three dependency providers, and each get
 * call resolves them in constructor order (context, model download manager, MediaPipe gate) and
 * hands them to newInstance, which calls the constructor directly. Nothing is cached here, so
 * every get returns a new engine, and any reuse must come from how the binding is scoped
 * elsewhere.
 */
package com.zalsavan.editor.engine.segmentation;

import android.content.Context;

import com.zalsavan.editor.engine.MediaPipeUsageGate;
import com.zalsavan.editor.engine.ModelDownloadManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SegmentationEngine_Factory implements Factory<SegmentationEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<ModelDownloadManager> modelDownloadManagerProvider;

  private final Provider<MediaPipeUsageGate> mediaPipeGateProvider;

  /**
   * Private, so instances come only through create; the providers are stored as given, with no
   * null check.
   */
  private SegmentationEngine_Factory(Provider<Context> contextProvider,
      Provider<ModelDownloadManager> modelDownloadManagerProvider,
      Provider<MediaPipeUsageGate> mediaPipeGateProvider) {
    this.contextProvider = contextProvider;
    this.modelDownloadManagerProvider = modelDownloadManagerProvider;
    this.mediaPipeGateProvider = mediaPipeGateProvider;
  }

  @Override
  public SegmentationEngine get() {
    return newInstance(contextProvider.get(), modelDownloadManagerProvider.get(), mediaPipeGateProvider.get());
  }

  public static SegmentationEngine_Factory create(Provider<Context> contextProvider,
      Provider<ModelDownloadManager> modelDownloadManagerProvider,
      Provider<MediaPipeUsageGate> mediaPipeGateProvider) {
    return new SegmentationEngine_Factory(contextProvider, modelDownloadManagerProvider, mediaPipeGateProvider);
  }

  public static SegmentationEngine newInstance(Context context,
      ModelDownloadManager modelDownloadManager, MediaPipeUsageGate mediaPipeGate) {
    return new SegmentationEngine(context, modelDownloadManager, mediaPipeGate);
  }
}
