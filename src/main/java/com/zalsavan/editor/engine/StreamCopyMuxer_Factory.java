/*
 * Creates StreamCopyMuxer objects for Dagger from a Context provider; each get() yields a new
 * muxer built with the Context returned at that call.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StreamCopyMuxer_Factory implements Factory<StreamCopyMuxer> {
  private final Provider<Context> contextProvider;

  private StreamCopyMuxer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StreamCopyMuxer get() {
    return newInstance(contextProvider.get());
  }

  public static StreamCopyMuxer_Factory create(Provider<Context> contextProvider) {
    return new StreamCopyMuxer_Factory(contextProvider);
  }

  /**
   * Constructor path shared by get() and by direct callers.
   */
  public static StreamCopyMuxer newInstance(Context context) {
    return new StreamCopyMuxer(context);
  }
}
