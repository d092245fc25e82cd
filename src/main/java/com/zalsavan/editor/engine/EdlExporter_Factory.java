/*
 * Supplies EdlExporter instances to Dagger from a Context provider; get reads the provider and
 * passes the value to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EdlExporter_Factory implements Factory<EdlExporter> {
  private final Provider<Context> contextProvider;

  private EdlExporter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EdlExporter get() {
    return newInstance(contextProvider.get());
  }

  public static EdlExporter_Factory create(Provider<Context> contextProvider) {
    return new EdlExporter_Factory(contextProvider);
  }

  public static EdlExporter newInstance(Context context) {
    // Builds a new exporter per call with no caching.
    return new EdlExporter(context);
  }
}
