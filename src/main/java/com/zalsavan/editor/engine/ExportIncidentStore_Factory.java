/*
 * Supplies ExportIncidentStore instances to Dagger from a Context provider; get reads the provider
 * and passes the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExportIncidentStore_Factory implements Factory<ExportIncidentStore> {
  private final Provider<Context> contextProvider;

  private ExportIncidentStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ExportIncidentStore get() {
    // Each call builds a separate store object from a freshly read Context.
    return newInstance(contextProvider.get());
  }

  public static ExportIncidentStore_Factory create(Provider<Context> contextProvider) {
    return new ExportIncidentStore_Factory(contextProvider);
  }

  public static ExportIncidentStore newInstance(Context context) {
    return new ExportIncidentStore(context);
  }
}
