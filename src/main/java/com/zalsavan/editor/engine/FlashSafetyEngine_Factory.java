/*
 * Supplies FlashSafetyEngine instances to Dagger from a Context provider; get reads the provider
 * and passes the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FlashSafetyEngine_Factory implements Factory<FlashSafetyEngine> {
  private final Provider<Context> contextProvider;

  private FlashSafetyEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FlashSafetyEngine get() {
    // The provider is read on every call, and a new engine is returned each time.
    return newInstance(contextProvider.get());
  }

  public static FlashSafetyEngine_Factory create(Provider<Context> contextProvider) {
    return new FlashSafetyEngine_Factory(contextProvider);
  }

  public static FlashSafetyEngine newInstance(Context context) {
    return new FlashSafetyEngine(context);
  }
}
