/*
 * Builds ProjectListViewModel objects for Dagger. create() wraps nine providers, one per
 * constructor dependency. Each get() pulls one value from every provider and passes them to
 * newInstance(), which calls the view model constructor directly. The providers are final fields
 * set once in the constructor and are the factory's only state. newInstance() can also be called
 * alone with dependencies already in hand.
 */
package com.zalsavan.editor.ui.projects;

import android.content.Context;

import com.zalsavan.editor.engine.IncomingDocumentImportRouter;
import com.zalsavan.editor.engine.MediaImportEngine;
import com.zalsavan.editor.engine.ProductHealthLedger;
import com.zalsavan.editor.engine.ProjectAutoSave;
import com.zalsavan.editor.engine.SettingsRepository;
import com.zalsavan.editor.engine.TemplateManager;
import com.zalsavan.editor.engine.VideoEngine;
import com.zalsavan.editor.engine.db.ProjectDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ProjectListViewModel_Factory implements Factory<ProjectListViewModel> {
  // Each provider field matches one ProjectListViewModel constructor parameter and is read only
  // inside get(). None is null-checked, so a null provider shows up as a NullPointerException on
  // the first get(), not at create().
  private final Provider<ProjectDao> projectDaoProvider;

  private final Provider<ProjectAutoSave> autoSaveProvider;

  private final Provider<TemplateManager> templateManagerProvider;

  private final Provider<VideoEngine> videoEngineProvider;

  private final Provider<SettingsRepository> settingsRepoProvider;

  private final Provider<MediaImportEngine> mediaImportEngineProvider;

  private final Provider<IncomingDocumentImportRouter> incomingDocumentImportRouterProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ProductHealthLedger> productHealthLedgerProvider;

  // Private, so factories come only from create(). It just stores the providers and requests no
  // dependency until get() runs.
  private ProjectListViewModel_Factory(Provider<ProjectDao> projectDaoProvider,
      Provider<ProjectAutoSave> autoSaveProvider, Provider<TemplateManager> templateManagerProvider,
      Provider<VideoEngine> videoEngineProvider, Provider<SettingsRepository> settingsRepoProvider,
      Provider<MediaImportEngine> mediaImportEngineProvider,
      Provider<IncomingDocumentImportRouter> incomingDocumentImportRouterProvider,
      Provider<Context> appContextProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider) {
    this.projectDaoProvider = projectDaoProvider;
    this.autoSaveProvider = autoSaveProvider;
    this.templateManagerProvider = templateManagerProvider;
    this.videoEngineProvider = videoEngineProvider;
    this.settingsRepoProvider = settingsRepoProvider;
    this.mediaImportEngineProvider = mediaImportEngineProvider;
    this.incomingDocumentImportRouterProvider = incomingDocumentImportRouterProvider;
    this.appContextProvider = appContextProvider;
    this.productHealthLedgerProvider = productHealthLedgerProvider;
  }

  // Every call builds a new ProjectListViewModel. The nine provider calls run left to right in
  // parameter order. If, say, the SettingsRepository provider throws, the later four providers are
  // never asked and no view model is created.
  @Override
  public ProjectListViewModel get() {
    return newInstance(projectDaoProvider.get(), autoSaveProvider.get(), templateManagerProvider.get(), videoEngineProvider.get(), settingsRepoProvider.get(), mediaImportEngineProvider.get(), incomingDocumentImportRouterProvider.get(), appContextProvider.get(), productHealthLedgerProvider.get());
  }

  // All parameters have distinct types, so passing the providers in the wrong order fails to
  // compile instead of misrouting a dependency.
  public static ProjectListViewModel_Factory create(Provider<ProjectDao> projectDaoProvider,
      Provider<ProjectAutoSave> autoSaveProvider, Provider<TemplateManager> templateManagerProvider,
      Provider<VideoEngine> videoEngineProvider, Provider<SettingsRepository> settingsRepoProvider,
      Provider<MediaImportEngine> mediaImportEngineProvider,
      Provider<IncomingDocumentImportRouter> incomingDocumentImportRouterProvider,
      Provider<Context> appContextProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider) {
    return new ProjectListViewModel_Factory(projectDaoProvider, autoSaveProvider, templateManagerProvider, videoEngineProvider, settingsRepoProvider, mediaImportEngineProvider, incomingDocumentImportRouterProvider, appContextProvider, productHealthLedgerProvider);
  }

  // Hands its arguments to the constructor unchanged and in the same order, so tests can supply
  // concrete dependencies without any Provider.
  public static ProjectListViewModel newInstance(ProjectDao projectDao,
      ProjectAutoSave autoSave, TemplateManager templateManager, VideoEngine videoEngine,
      SettingsRepository settingsRepo, MediaImportEngine mediaImportEngine,
      IncomingDocumentImportRouter incomingDocumentImportRouter, Context appContext,
      ProductHealthLedger productHealthLedger) {
    return new ProjectListViewModel(projectDao, autoSave, templateManager, videoEngine, settingsRepo, mediaImportEngine, incomingDocumentImportRouter, appContext, productHealthLedger);
  }
}
