/*
 * Produces InpaintingEngine instances from three providers: a Context, a ModelDownloadManager and
 * an FFmpegEngine. create stores the providers, get resolves all three on each call, and
 * newInstance calls the engine constructor directly.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InpaintingEngine_Factory implements Factory<InpaintingEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<ModelDownloadManager> modelDownloadManagerProvider;

  private final Provider<FFmpegEngine> ffmpegEngineProvider;

  private InpaintingEngine_Factory(Provider<Context> contextProvider,
      Provider<ModelDownloadManager> modelDownloadManagerProvider,
      Provider<FFmpegEngine> ffmpegEngineProvider) {
    this.contextProvider = contextProvider;
    this.modelDownloadManagerProvider = modelDownloadManagerProvider;
    this.ffmpegEngineProvider = ffmpegEngineProvider;
  }

  @Override
  public InpaintingEngine get() {
    // Providers are resolved left to right: the context, then the download manager, then the
    // FFmpeg engine. No result is kept between calls.
    return newInstance(contextProvider.get(), modelDownloadManagerProvider.get(), ffmpegEngineProvider.get());
  }

  public static InpaintingEngine_Factory create(Provider<Context> contextProvider,
      Provider<ModelDownloadManager> modelDownloadManagerProvider,
      Provider<FFmpegEngine> ffmpegEngineProvider) {
    return new InpaintingEngine_Factory(contextProvider, modelDownloadManagerProvider, ffmpegEngineProvider);
  }

  public static InpaintingEngine newInstance(Context context,
      ModelDownloadManager modelDownloadManager, FFmpegEngine ffmpegEngine) {
    return new InpaintingEngine(context, modelDownloadManager, ffmpegEngine);
  }
}
