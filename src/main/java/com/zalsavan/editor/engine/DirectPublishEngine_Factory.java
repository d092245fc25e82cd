/*
 * Supplies DirectPublishEngine instances to Dagger from a Context provider; get reads the provider
 * and passes the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DirectPublishEngine_Factory implements Factory<DirectPublishEngine> {
  private final Provider<Context> contextProvider;

  private DirectPublishEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DirectPublishEngine get() {
    // The Context is fetched again on each call, and each call returns a new engine.
    return newInstance(contextProvider.get());
  }

  public static DirectPublishEngine_Factory create(Provider<Context> contextProvider) {
    return new DirectPublishEngine_Factory(contextProvider);
  }

  public static DirectPublishEngine newInstance(Context context) {
    return new DirectPublishEngine(context);
  }
}
