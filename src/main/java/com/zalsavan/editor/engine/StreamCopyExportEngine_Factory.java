/*
 * Builds StreamCopyExportEngine objects for Dagger from a StreamCopyMuxer provider alone, with no
 * Context. get() asks the provider for a muxer and constructs a new engine with it.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StreamCopyExportEngine_Factory implements Factory<StreamCopyExportEngine> {
  private final Provider<StreamCopyMuxer> streamCopyMuxerProvider;

  /**
   * StreamCopyMuxer_Factory in this package builds muxers from a Context.
   */
  private StreamCopyExportEngine_Factory(Provider<StreamCopyMuxer> streamCopyMuxerProvider) {
    this.streamCopyMuxerProvider = streamCopyMuxerProvider;
  }

  @Override
  public StreamCopyExportEngine get() {
    return newInstance(streamCopyMuxerProvider.get());
  }

  public static StreamCopyExportEngine_Factory create(
      Provider<StreamCopyMuxer> streamCopyMuxerProvider) {
    return new StreamCopyExportEngine_Factory(streamCopyMuxerProvider);
  }

  public static StreamCopyExportEngine newInstance(StreamCopyMuxer streamCopyMuxer) {
    return new StreamCopyExportEngine(streamCopyMuxer);
  }
}
