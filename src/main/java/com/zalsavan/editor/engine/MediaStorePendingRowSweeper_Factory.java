/*
 * Builds MediaStorePendingRowSweeper objects from a Context provider. create keeps the provider,
 * get resolves it and constructs a new sweeper on every call, and newInstance lets a caller supply
 * the Context itself without a provider.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaStorePendingRowSweeper_Factory implements Factory<MediaStorePendingRowSweeper> {
  private final Provider<Context> contextProvider;

  private MediaStorePendingRowSweeper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaStorePendingRowSweeper get() {
    return newInstance(contextProvider.get());
  }

  public static MediaStorePendingRowSweeper_Factory create(Provider<Context> contextProvider) {
    return new MediaStorePendingRowSweeper_Factory(contextProvider);
  }

  public static MediaStorePendingRowSweeper newInstance(Context context) {
    return new MediaStorePendingRowSweeper(context);
  }
}
