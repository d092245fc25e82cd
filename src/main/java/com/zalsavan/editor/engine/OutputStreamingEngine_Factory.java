/*
 * Supplies OutputStreamingEngine objects to Dagger. The factory holds a Context provider, and each
 * get() call fetches a Context from it and builds a new engine through newInstance().
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OutputStreamingEngine_Factory implements Factory<OutputStreamingEngine> {
  private final Provider<Context> contextProvider;

  private OutputStreamingEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OutputStreamingEngine get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Stores the provider without calling it, so the Context is looked up only when get() runs.
   */
  public static OutputStreamingEngine_Factory create(Provider<Context> contextProvider) {
    return new OutputStreamingEngine_Factory(contextProvider);
  }

  public static OutputStreamingEngine newInstance(Context context) {
    return new OutputStreamingEngine(context);
  }
}
