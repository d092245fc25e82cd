/*
 * Supplies LottieTemplateEngine instances built from a Context obtained through a provider. create
 * wraps the provider, and get resolves it again for each engine it constructs.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LottieTemplateEngine_Factory implements Factory<LottieTemplateEngine> {
  private final Provider<Context> contextProvider;

  private LottieTemplateEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LottieTemplateEngine get() {
    return newInstance(contextProvider.get());
  }

  public static LottieTemplateEngine_Factory create(Provider<Context> contextProvider) {
    return new LottieTemplateEngine_Factory(contextProvider);
  }

  /**
   * For callers that already have a Context; no provider is involved.
   */
  public static LottieTemplateEngine newInstance(Context context) {
    return new LottieTemplateEngine(context);
  }
}
