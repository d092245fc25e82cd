/*
 * Produces SettingsResetReportStore objects for Dagger from a Context provider, building a new
 * store on each get() call. SettingsRepository_Factory depends on this type through its second
 * provider.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsResetReportStore_Factory implements Factory<SettingsResetReportStore> {
  private final Provider<Context> contextProvider;

  private SettingsResetReportStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsResetReportStore get() {
    return newInstance(contextProvider.get());
  }

  public static SettingsResetReportStore_Factory create(Provider<Context> contextProvider) {
    return new SettingsResetReportStore_Factory(contextProvider);
  }

  /**
   * Direct constructor path that needs only a Context.
   */
  public static SettingsResetReportStore newInstance(Context context) {
    return new SettingsResetReportStore(context);
  }
}
