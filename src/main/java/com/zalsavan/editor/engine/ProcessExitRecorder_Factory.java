/*
 * Produces ProcessExitRecorder objects for Dagger, taking the Context from a stored provider each
 * time get() is called and passing it to newInstance(), which runs the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProcessExitRecorder_Factory implements Factory<ProcessExitRecorder> {
  private final Provider<Context> contextProvider;

  private ProcessExitRecorder_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProcessExitRecorder get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Static entry point used in place of the private constructor; the provider is kept, not called.
   */
  public static ProcessExitRecorder_Factory create(Provider<Context> contextProvider) {
    return new ProcessExitRecorder_Factory(contextProvider);
  }

  public static ProcessExitRecorder newInstance(Context context) {
    return new ProcessExitRecorder(context);
  }
}
