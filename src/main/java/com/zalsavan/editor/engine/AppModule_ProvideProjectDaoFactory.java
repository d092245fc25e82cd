/*
 * Supplies the ProjectDao on request: get() takes the database from its provider and asks
 * AppModule for its DAO. Nothing is cached here, so each get() repeats both calls, and create() is
 * the only way to build an instance.
 */
package com.zalsavan.editor.engine;

import com.zalsavan.editor.engine.db.ProjectDao;
import com.zalsavan.editor.engine.db.ProjectDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Delegates to AppModule's provider method rather than calling a constructor.
 */
public final class AppModule_ProvideProjectDaoFactory implements Factory<ProjectDao> {
  private final Provider<ProjectDatabase> databaseProvider;

  private AppModule_ProvideProjectDaoFactory(Provider<ProjectDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ProjectDao get() {
    return provideProjectDao(databaseProvider.get());
  }

  public static AppModule_ProvideProjectDaoFactory create(
      Provider<ProjectDatabase> databaseProvider) {
    return new AppModule_ProvideProjectDaoFactory(databaseProvider);
  }

  public static ProjectDao provideProjectDao(ProjectDatabase database) {
    // Throws if the DAO comes back null, because this binding is not nullable.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideProjectDao(database));
  }
}
