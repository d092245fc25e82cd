/*
 * Supplies FontRegistry instances to Dagger from a Context provider; get reads the provider and
 * passes the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FontRegistry_Factory implements Factory<FontRegistry> {
  private final Provider<Context> contextProvider;

  private FontRegistry_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FontRegistry get() {
    return newInstance(contextProvider.get());
  }

  public static FontRegistry_Factory create(Provider<Context> contextProvider) {
    return new FontRegistry_Factory(contextProvider);
  }

  public static FontRegistry newInstance(Context context) {
    // Each call constructs a separate registry.
    return new FontRegistry(context);
  }
}
