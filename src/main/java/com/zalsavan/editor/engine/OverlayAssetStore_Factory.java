/*
 * Creates OverlayAssetStore objects for Dagger from a Context provider; each get() call constructs
 * a new store with whatever Context the provider returns at that moment.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OverlayAssetStore_Factory implements Factory<OverlayAssetStore> {
  private final Provider<Context> contextProvider;

  private OverlayAssetStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OverlayAssetStore get() {
    return newInstance(contextProvider.get());
  }

  public static OverlayAssetStore_Factory create(Provider<Context> contextProvider) {
    return new OverlayAssetStore_Factory(contextProvider);
  }

  /**
   * Lets callers that already hold a Context build the store without a provider.
   */
  public static OverlayAssetStore newInstance(Context context) {
    return new OverlayAssetStore(context);
  }
}
