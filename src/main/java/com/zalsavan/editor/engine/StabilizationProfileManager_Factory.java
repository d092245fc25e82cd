/*
 * Supplies StabilizationProfileManager objects to Dagger. The stored Context provider is queried
 * inside get(), and newInstance() runs the manager's constructor with that Context.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StabilizationProfileManager_Factory implements Factory<StabilizationProfileManager> {
  private final Provider<Context> contextProvider;

  private StabilizationProfileManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StabilizationProfileManager get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Keeps the provider unresolved, so creating the factory does nothing beyond storing it.
   */
  public static StabilizationProfileManager_Factory create(Provider<Context> contextProvider) {
    return new StabilizationProfileManager_Factory(contextProvider);
  }

  public static StabilizationProfileManager newInstance(Context context) {
    return new StabilizationProfileManager(context);
  }
}
