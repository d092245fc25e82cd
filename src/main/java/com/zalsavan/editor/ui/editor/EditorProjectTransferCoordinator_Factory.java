/*
 * Dagger factory for EditorProjectTransferCoordinator that resolves a Context and a ProjectDao on
 * every get and builds a new coordinator from them through newInstance. It asks for the same
 * ProjectDao type as EditorDocumentCoordinator_Factory, so both coordinators can receive one DAO
 * instance when that binding is scoped.
 */
package com.zalsavan.editor.ui.editor;

import android.content.Context;

import com.zalsavan.editor.engine.db.ProjectDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditorProjectTransferCoordinator_Factory implements Factory<EditorProjectTransferCoordinator> {
  private final Provider<Context> contextProvider;

  private final Provider<ProjectDao> projectDaoProvider;

  private EditorProjectTransferCoordinator_Factory(Provider<Context> contextProvider,
      Provider<ProjectDao> projectDaoProvider) {
    this.contextProvider = contextProvider;
    this.projectDaoProvider = projectDaoProvider;
  }

  @Override
  public EditorProjectTransferCoordinator get() {
    return newInstance(contextProvider.get(), projectDaoProvider.get());
  }

  /**
   * Static creation point; the private constructor blocks direct instantiation.
   */
  public static EditorProjectTransferCoordinator_Factory create(
      Provider<Context> contextProvider, Provider<ProjectDao> projectDaoProvider) {
    return new EditorProjectTransferCoordinator_Factory(contextProvider, projectDaoProvider);
  }

  public static EditorProjectTransferCoordinator newInstance(Context context,
      ProjectDao projectDao) {
    return new EditorProjectTransferCoordinator(context, projectDao);
  }
}
