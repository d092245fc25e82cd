/*
 * Builds MultiCamEngine objects for Dagger from a Context provider. create() only stores the
 * provider, and each get() asks it for a Context and passes that to newInstance().
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MultiCamEngine_Factory implements Factory<MultiCamEngine> {
  private final Provider<Context> contextProvider;

  private MultiCamEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MultiCamEngine get() {
    return newInstance(contextProvider.get());
  }

  public static MultiCamEngine_Factory create(Provider<Context> contextProvider) {
    return new MultiCamEngine_Factory(contextProvider);
  }

  /**
   * Constructs the engine directly from a given Context, skipping the provider.
   */
  public static MultiCamEngine newInstance(Context context) {
    return new MultiCamEngine(context);
  }
}
