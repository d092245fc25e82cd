/*
 * Fills the videoEngine field of an existing ExportService from a VideoEngine provider;
 * injectMembers resolves the provider and delegates to the static injectVideoEngine.
 */
package com.zalsavan.editor.engine;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ExportService_MembersInjector implements MembersInjector<ExportService> {
  private final Provider<VideoEngine> videoEngineProvider;

  private ExportService_MembersInjector(Provider<VideoEngine> videoEngineProvider) {
    this.videoEngineProvider = videoEngineProvider;
  }

  @Override
  public void injectMembers(ExportService instance) {
    injectVideoEngine(instance, videoEngineProvider.get());
  }

  public static MembersInjector<ExportService> create(
      Provider<VideoEngine> videoEngineProvider) {
    return new ExportService_MembersInjector(videoEngineProvider);
  }

  public static void injectVideoEngine(ExportService instance, VideoEngine videoEngine) {
    // Writes the field directly, so videoEngine must stay visible to this package, and it holds no
    // injected value until injectMembers runs.
    instance.videoEngine = videoEngine;
  }
}
