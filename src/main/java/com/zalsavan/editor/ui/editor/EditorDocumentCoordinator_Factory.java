/*
 * Dagger factory for EditorDocumentCoordinator that supplies the project DAO, the auto-save
 * component and the persistence coordinator. create captures the three providers, and each get
 * pulls one value from each, in that order, then builds a new coordinator through newInstance.
 */
package com.zalsavan.editor.ui.editor;

import com.zalsavan.editor.engine.ProjectAutoSave;
import com.zalsavan.editor.engine.ProjectPersistenceCoordinator;
import com.zalsavan.editor.engine.db.ProjectDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditorDocumentCoordinator_Factory implements Factory<EditorDocumentCoordinator> {
  private final Provider<ProjectDao> projectDaoProvider;

  private final Provider<ProjectAutoSave> autoSaveProvider;

  private final Provider<ProjectPersistenceCoordinator> persistenceProvider;

  private EditorDocumentCoordinator_Factory(Provider<ProjectDao> projectDaoProvider,
      Provider<ProjectAutoSave> autoSaveProvider,
      Provider<ProjectPersistenceCoordinator> persistenceProvider) {
    this.projectDaoProvider = projectDaoProvider;
    this.autoSaveProvider = autoSaveProvider;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public EditorDocumentCoordinator get() {
    // The providers are queried only here, so an exception while resolving any of the three
    // dependencies propagates out of get and no coordinator is created.
    return newInstance(projectDaoProvider.get(), autoSaveProvider.get(), persistenceProvider.get());
  }

  public static EditorDocumentCoordinator_Factory create(Provider<ProjectDao> projectDaoProvider,
      Provider<ProjectAutoSave> autoSaveProvider,
      Provider<ProjectPersistenceCoordinator> persistenceProvider) {
    return new EditorDocumentCoordinator_Factory(projectDaoProvider, autoSaveProvider, persistenceProvider);
  }

  public static EditorDocumentCoordinator newInstance(ProjectDao projectDao,
      ProjectAutoSave autoSave, ProjectPersistenceCoordinator persistence) {
    return new EditorDocumentCoordinator(projectDao, autoSave, persistence);
  }
}
