/*
 * Supplies FrameInterpolationEngine instances to Dagger from a Context provider; get reads the
 * provider and passes the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FrameInterpolationEngine_Factory implements Factory<FrameInterpolationEngine> {
  private final Provider<Context> contextProvider;

  private FrameInterpolationEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FrameInterpolationEngine get() {
    return newInstance(contextProvider.get());
  }

  public static FrameInterpolationEngine_Factory create(Provider<Context> contextProvider) {
    // Each create call returns a separate factory holding the given provider.
    return new FrameInterpolationEngine_Factory(contextProvider);
  }

  public static FrameInterpolationEngine newInstance(Context context) {
    return new FrameInterpolationEngine(context);
  }
}
