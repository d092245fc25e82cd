/*
 * Builds StylusMidiEngine objects for Dagger. The factory stores a Context provider and, on every
 * get(), fetches a Context and constructs a new engine with it.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StylusMidiEngine_Factory implements Factory<StylusMidiEngine> {
  private final Provider<Context> contextProvider;

  private StylusMidiEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StylusMidiEngine get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Static creator standing in for the private constructor.
   */
  public static StylusMidiEngine_Factory create(Provider<Context> contextProvider) {
    return new StylusMidiEngine_Factory(contextProvider);
  }

  public static StylusMidiEngine newInstance(Context context) {
    return new StylusMidiEngine(context);
  }
}
