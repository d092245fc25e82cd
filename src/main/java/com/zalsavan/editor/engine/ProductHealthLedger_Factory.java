/*
 * Supplies ProductHealthLedger objects to Dagger by pairing a Context provider with the ledger's
 * constructor; get() resolves the Context and builds a new ledger on every call.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProductHealthLedger_Factory implements Factory<ProductHealthLedger> {
  private final Provider<Context> contextProvider;

  private ProductHealthLedger_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProductHealthLedger get() {
    // No caching happens here: two get() calls yield two separate ledgers.
    return newInstance(contextProvider.get());
  }

  public static ProductHealthLedger_Factory create(Provider<Context> contextProvider) {
    return new ProductHealthLedger_Factory(contextProvider);
  }

  public static ProductHealthLedger newInstance(Context context) {
    return new ProductHealthLedger(context);
  }
}
