/*
 * Exposes AppModule's provideMemoryTrimBreadcrumbStore to Dagger as a factory. get takes a Context
 * from the provider and routes it through the static method, which calls the module's shared
 * INSTANCE.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideMemoryTrimBreadcrumbStoreFactory implements Factory<MemoryTrimBreadcrumbStore> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideMemoryTrimBreadcrumbStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MemoryTrimBreadcrumbStore get() {
    return provideMemoryTrimBreadcrumbStore(contextProvider.get());
  }

  public static AppModule_ProvideMemoryTrimBreadcrumbStoreFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideMemoryTrimBreadcrumbStoreFactory(contextProvider);
  }

  public static MemoryTrimBreadcrumbStore provideMemoryTrimBreadcrumbStore(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null store never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMemoryTrimBreadcrumbStore(context));
  }
}
