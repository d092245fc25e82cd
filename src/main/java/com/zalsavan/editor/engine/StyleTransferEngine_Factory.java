/*
 * Supplies StyleTransferEngine objects to Dagger from a Context provider; get() resolves the
 * Context on each call and constructs a new engine via newInstance().
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StyleTransferEngine_Factory implements Factory<StyleTransferEngine> {
  private final Provider<Context> contextProvider;

  private StyleTransferEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StyleTransferEngine get() {
    return newInstance(contextProvider.get());
  }

  public static StyleTransferEngine_Factory create(Provider<Context> contextProvider) {
    return new StyleTransferEngine_Factory(contextProvider);
  }

  /**
   * Builds the engine from a caller-supplied Context, skipping the provider.
   */
  public static StyleTransferEngine newInstance(Context context) {
    return new StyleTransferEngine(context);
  }
}
