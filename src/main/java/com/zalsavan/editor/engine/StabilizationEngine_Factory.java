/*
 * Creates StabilizationEngine objects for Dagger from a Context provider; get() fetches the
 * Context and builds a new engine every time it is called.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StabilizationEngine_Factory implements Factory<StabilizationEngine> {
  private final Provider<Context> contextProvider;

  private StabilizationEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StabilizationEngine get() {
    return newInstance(contextProvider.get());
  }

  public static StabilizationEngine_Factory create(Provider<Context> contextProvider) {
    return new StabilizationEngine_Factory(contextProvider);
  }

  /**
   * Usable without a provider when a Context is already at hand.
   */
  public static StabilizationEngine newInstance(Context context) {
    return new StabilizationEngine(context);
  }
}
