/*
 * Dagger factory for EditorPlaybackCoordinator that wraps a single VideoEngine provider; each get
 * fetches the engine and returns a new coordinator from newInstance.
 */
package com.zalsavan.editor.ui.editor;

import com.zalsavan.editor.engine.VideoEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditorPlaybackCoordinator_Factory implements Factory<EditorPlaybackCoordinator> {
  private final Provider<VideoEngine> videoEngineProvider;

  private EditorPlaybackCoordinator_Factory(Provider<VideoEngine> videoEngineProvider) {
    this.videoEngineProvider = videoEngineProvider;
  }

  @Override
  public EditorPlaybackCoordinator get() {
    return newInstance(videoEngineProvider.get());
  }

  public static EditorPlaybackCoordinator_Factory create(
      Provider<VideoEngine> videoEngineProvider) {
    return new EditorPlaybackCoordinator_Factory(videoEngineProvider);
  }

  /**
   * Direct constructor call for callers that already hold a VideoEngine and need no provider.
   */
  public static EditorPlaybackCoordinator newInstance(VideoEngine videoEngine) {
    return new EditorPlaybackCoordinator(videoEngine);
  }
}
