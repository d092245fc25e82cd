/*
 * Supplies CrashRecordStore instances to Dagger from a Context provider; get reads the provider
 * and passes the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CrashRecordStore_Factory implements Factory<CrashRecordStore> {
  private final Provider<Context> contextProvider;

  private CrashRecordStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CrashRecordStore get() {
    return newInstance(contextProvider.get());
  }

  public static CrashRecordStore_Factory create(Provider<Context> contextProvider) {
    return new CrashRecordStore_Factory(contextProvider);
  }

  public static CrashRecordStore newInstance(Context context) {
    // Bypasses the provider, so callers that already hold a Context can build a store directly.
    return new CrashRecordStore(context);
  }
}
