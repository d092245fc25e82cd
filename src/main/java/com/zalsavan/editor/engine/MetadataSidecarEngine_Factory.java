/*
 * Builds MetadataSidecarEngine objects from a Context provider and an FFmpegEngine provider.
 * create holds both providers, get resolves them on every call, and newInstance forwards the two
 * values to the engine's constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MetadataSidecarEngine_Factory implements Factory<MetadataSidecarEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<FFmpegEngine> ffmpegEngineProvider;

  private MetadataSidecarEngine_Factory(Provider<Context> contextProvider,
      Provider<FFmpegEngine> ffmpegEngineProvider) {
    this.contextProvider = contextProvider;
    this.ffmpegEngineProvider = ffmpegEngineProvider;
  }

  @Override
  public MetadataSidecarEngine get() {
    // The context is resolved before the FFmpeg engine, and a new sidecar engine is returned each
    // time.
    return newInstance(contextProvider.get(), ffmpegEngineProvider.get());
  }

  public static MetadataSidecarEngine_Factory create(Provider<Context> contextProvider,
      Provider<FFmpegEngine> ffmpegEngineProvider) {
    return new MetadataSidecarEngine_Factory(contextProvider, ffmpegEngineProvider);
  }

  public static MetadataSidecarEngine newInstance(Context context, FFmpegEngine ffmpegEngine) {
    return new MetadataSidecarEngine(context, ffmpegEngine);
  }
}
