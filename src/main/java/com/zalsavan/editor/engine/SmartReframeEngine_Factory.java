/*
 * Builds SmartReframeEngine objects for Dagger from three providers: a Context, a
 * ModelDownloadManager and a MediaPipeUsageGate. create() only stores them. get() asks each
 * provider in that order and passes the three values to newInstance(), which runs the engine's
 * constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SmartReframeEngine_Factory implements Factory<SmartReframeEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<ModelDownloadManager> modelDownloadManagerProvider;

  private final Provider<MediaPipeUsageGate> mediaPipeGateProvider;

  private SmartReframeEngine_Factory(Provider<Context> contextProvider,
      Provider<ModelDownloadManager> modelDownloadManagerProvider,
      Provider<MediaPipeUsageGate> mediaPipeGateProvider) {
    this.contextProvider = contextProvider;
    this.modelDownloadManagerProvider = modelDownloadManagerProvider;
    this.mediaPipeGateProvider = mediaPipeGateProvider;
  }

  @Override
  public SmartReframeEngine get() {
    // Builds a new engine per call. All three provider calls happen before construction, so an
    // exception from any of them leaves no engine built.
    return newInstance(contextProvider.get(), modelDownloadManagerProvider.get(), mediaPipeGateProvider.get());
  }

  public static SmartReframeEngine_Factory create(Provider<Context> contextProvider,
      Provider<ModelDownloadManager> modelDownloadManagerProvider,
      Provider<MediaPipeUsageGate> mediaPipeGateProvider) {
    return new SmartReframeEngine_Factory(contextProvider, modelDownloadManagerProvider, mediaPipeGateProvider);
  }

  public static SmartReframeEngine newInstance(Context context,
      ModelDownloadManager modelDownloadManager, MediaPipeUsageGate mediaPipeGate) {
    return new SmartReframeEngine(context, modelDownloadManager, mediaPipeGate);
  }
}
