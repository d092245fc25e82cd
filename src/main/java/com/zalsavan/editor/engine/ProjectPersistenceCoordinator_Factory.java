/*
 * Builds ProjectPersistenceCoordinator objects for Dagger from a ProjectDao provider and a
 * ProjectAutoSave provider. create() only stores the providers. Each get() asks both of them once,
 * the DAO first, and passes the results to newInstance(), which calls the coordinator's
 * constructor.
 */
package com.zalsavan.editor.engine;

import com.zalsavan.editor.engine.db.ProjectDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProjectPersistenceCoordinator_Factory implements Factory<ProjectPersistenceCoordinator> {
  private final Provider<ProjectDao> projectDaoProvider;

  private final Provider<ProjectAutoSave> autoSaveProvider;

  private ProjectPersistenceCoordinator_Factory(Provider<ProjectDao> projectDaoProvider,
      Provider<ProjectAutoSave> autoSaveProvider) {
    this.projectDaoProvider = projectDaoProvider;
    this.autoSaveProvider = autoSaveProvider;
  }

  @Override
  public ProjectPersistenceCoordinator get() {
    return newInstance(projectDaoProvider.get(), autoSaveProvider.get());
  }

  public static ProjectPersistenceCoordinator_Factory create(
      Provider<ProjectDao> projectDaoProvider, Provider<ProjectAutoSave> autoSaveProvider) {
    return new ProjectPersistenceCoordinator_Factory(projectDaoProvider, autoSaveProvider);
  }

  /**
   * Argument order must match the constructor: DAO first, then autosave.
   */
  public static ProjectPersistenceCoordinator newInstance(ProjectDao projectDao,
      ProjectAutoSave autoSave) {
    return new ProjectPersistenceCoordinator(projectDao, autoSave);
  }
}
