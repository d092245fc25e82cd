/*
 * Creates SettingsRepository objects for Dagger from a Context provider and a
 * SettingsResetReportStore provider. Nothing is resolved in create(). Each get() requests the
 * Context, then the store, and hands both to newInstance(), which calls the repository's
 * constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the reset report store; SettingsResetReportStore_Factory builds such stores from a
   * Context alone.
   */
  private final Provider<SettingsResetReportStore> resetReportStoreProvider;

  private SettingsRepository_Factory(Provider<Context> contextProvider,
      Provider<SettingsResetReportStore> resetReportStoreProvider) {
    this.contextProvider = contextProvider;
    this.resetReportStoreProvider = resetReportStoreProvider;
  }

  @Override
  public SettingsRepository get() {
    return newInstance(contextProvider.get(), resetReportStoreProvider.get());
  }

  public static SettingsRepository_Factory create(Provider<Context> contextProvider,
      Provider<SettingsResetReportStore> resetReportStoreProvider) {
    return new SettingsRepository_Factory(contextProvider, resetReportStoreProvider);
  }

  public static SettingsRepository newInstance(Context context,
      SettingsResetReportStore resetReportStore) {
    return new SettingsRepository(context, resetReportStore);
  }
}
