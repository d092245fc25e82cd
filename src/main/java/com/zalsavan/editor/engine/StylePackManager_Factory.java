/*
 * Produces StylePackManager objects for Dagger, holding a Context provider and building a new
 * manager from it whenever get() is called.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StylePackManager_Factory implements Factory<StylePackManager> {
  private final Provider<Context> contextProvider;

  private StylePackManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StylePackManager get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Only stores the provider; the Context is first requested by get().
   */
  public static StylePackManager_Factory create(Provider<Context> contextProvider) {
    return new StylePackManager_Factory(contextProvider);
  }

  public static StylePackManager newInstance(Context context) {
    return new StylePackManager(context);
  }
}
