/*
 * Sets MainActivity's settingsRepository and projectDao from their providers. Each injectMembers
 * call fetches one value from each provider, settingsRepository first. create is the only way to
 * get an instance, since the constructor is private.
 */
package com.zalsavan.editor;

import com.zalsavan.editor.engine.SettingsRepository;
import com.zalsavan.editor.engine.db.ProjectDao;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Fills the injected fields of an existing MainActivity; the fields are assigned directly.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ProjectDao> projectDaoProvider;

  private MainActivity_MembersInjector(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ProjectDao> projectDaoProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.projectDaoProvider = projectDaoProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectProjectDao(instance, projectDaoProvider.get());
  }

  public static MembersInjector<MainActivity> create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ProjectDao> projectDaoProvider) {
    return new MainActivity_MembersInjector(settingsRepositoryProvider, projectDaoProvider);
  }

  public static void injectSettingsRepository(MainActivity instance,
      SettingsRepository settingsRepository) {
    // Writes the lateinit field directly; reading it before this runs throws.
    instance.settingsRepository = settingsRepository;
  }

  public static void injectProjectDao(MainActivity instance, ProjectDao projectDao) {
    instance.projectDao = projectDao;
  }
}
