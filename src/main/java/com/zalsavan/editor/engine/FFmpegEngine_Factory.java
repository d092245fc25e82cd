/*
 * Supplies FFmpegEngine instances to Dagger from a Context provider; get reads the provider and
 * passes the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FFmpegEngine_Factory implements Factory<FFmpegEngine> {
  private final Provider<Context> contextProvider;

  private FFmpegEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FFmpegEngine get() {
    return newInstance(contextProvider.get());
  }

  public static FFmpegEngine_Factory create(Provider<Context> contextProvider) {
    return new FFmpegEngine_Factory(contextProvider);
  }

  public static FFmpegEngine newInstance(Context context) {
    // Builds a new FFmpegEngine on each call.
    return new FFmpegEngine(context);
  }
}
