/*
 * Supplies AiThumbnailEngine instances to Dagger from a Context provider; get reads the provider
 * and hands the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AiThumbnailEngine_Factory implements Factory<AiThumbnailEngine> {
  private final Provider<Context> contextProvider;

  private AiThumbnailEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AiThumbnailEngine get() {
    // Each call builds a new engine, and nothing here caches the result.
    return newInstance(contextProvider.get());
  }

  public static AiThumbnailEngine_Factory create(Provider<Context> contextProvider) {
    return new AiThumbnailEngine_Factory(contextProvider);
  }

  public static AiThumbnailEngine newInstance(Context context) {
    return new AiThumbnailEngine(context);
  }
}
