/*
 * Supplies EffectShareEngine instances to Dagger from a Context provider; get reads the provider
 * and passes the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EffectShareEngine_Factory implements Factory<EffectShareEngine> {
  private final Provider<Context> contextProvider;

  private EffectShareEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EffectShareEngine get() {
    return newInstance(contextProvider.get());
  }

  public static EffectShareEngine_Factory create(Provider<Context> contextProvider) {
    // Every create call returns a new factory bound to the given provider.
    return new EffectShareEngine_Factory(contextProvider);
  }

  public static EffectShareEngine newInstance(Context context) {
    return new EffectShareEngine(context);
  }
}
