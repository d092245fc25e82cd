/*
 * Makes LutRegistry objects from a Context provider. get resolves the context and builds a new
 * registry each time it is called, so this factory never reuses a registry by itself.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LutRegistry_Factory implements Factory<LutRegistry> {
  private final Provider<Context> contextProvider;

  private LutRegistry_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LutRegistry get() {
    return newInstance(contextProvider.get());
  }

  public static LutRegistry_Factory create(Provider<Context> contextProvider) {
    return new LutRegistry_Factory(contextProvider);
  }

  public static LutRegistry newInstance(Context context) {
    return new LutRegistry(context);
  }
}
