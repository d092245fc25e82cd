/*
 * Produces ModelDownloadManager objects from three providers: an app Context, a
 * ProductHealthLedger and a ConnectivityObserver. create stores the providers, get resolves all
 * three on every call, and newInstance hands them to the manager's constructor in the same order.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ModelDownloadManager_Factory implements Factory<ModelDownloadManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<ProductHealthLedger> productHealthLedgerProvider;

  private final Provider<ConnectivityObserver> connectivityObserverProvider;

  private ModelDownloadManager_Factory(Provider<Context> appContextProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider) {
    this.appContextProvider = appContextProvider;
    this.productHealthLedgerProvider = productHealthLedgerProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
  }

  @Override
  public ModelDownloadManager get() {
    // Resolution runs context first, then the ledger, then the connectivity observer. A provider
    // that throws stops construction, and no partly built manager is returned.
    return newInstance(appContextProvider.get(), productHealthLedgerProvider.get(), connectivityObserverProvider.get());
  }

  public static ModelDownloadManager_Factory create(Provider<Context> appContextProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider) {
    return new ModelDownloadManager_Factory(appContextProvider, productHealthLedgerProvider, connectivityObserverProvider);
  }

  public static ModelDownloadManager newInstance(Context appContext,
      ProductHealthLedger productHealthLedger, ConnectivityObserver connectivityObserver) {
    return new ModelDownloadManager(appContext, productHealthLedger, connectivityObserver);
  }
}
