/*
 * Produces MediaPipeUsageGate objects, each built around a SettingsRepository resolved from a
 * provider. create stores the provider, get resolves it on every call, and newInstance passes the
 * repository to the gate's constructor. The gate takes no Context argument.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaPipeUsageGate_Factory implements Factory<MediaPipeUsageGate> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private MediaPipeUsageGate_Factory(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public MediaPipeUsageGate get() {
    return newInstance(settingsRepositoryProvider.get());
  }

  public static MediaPipeUsageGate_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new MediaPipeUsageGate_Factory(settingsRepositoryProvider);
  }

  public static MediaPipeUsageGate newInstance(SettingsRepository settingsRepository) {
    return new MediaPipeUsageGate(settingsRepository);
  }
}
