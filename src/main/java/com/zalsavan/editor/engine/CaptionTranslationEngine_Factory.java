/*
 * Supplies CaptionTranslationEngine instances to Dagger from a Context provider; get reads the
 * provider and hands the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CaptionTranslationEngine_Factory implements Factory<CaptionTranslationEngine> {
  private final Provider<Context> contextProvider;

  private CaptionTranslationEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CaptionTranslationEngine get() {
    return newInstance(contextProvider.get());
  }

  public static CaptionTranslationEngine_Factory create(Provider<Context> contextProvider) {
    // Each create call makes a separate factory that keeps the given provider for later get calls.
    return new CaptionTranslationEngine_Factory(contextProvider);
  }

  public static CaptionTranslationEngine newInstance(Context context) {
    return new CaptionTranslationEngine(context);
  }
}
