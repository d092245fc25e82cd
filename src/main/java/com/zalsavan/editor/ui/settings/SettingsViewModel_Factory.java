/*
 * Builds SettingsViewModel objects for Dagger from eleven providers, one for each constructor
 * parameter. create() stores them in a private constructor. Each get() resolves all eleven and
 * passes the values to newInstance(), which calls the SettingsViewModel constructor directly. The
 * final provider fields are the factory's only state and are never reassigned. Because
 * newInstance() takes plain dependencies, it can build a SettingsViewModel without any Provider.
 */
package com.zalsavan.editor.ui.settings;

import android.content.Context;

import com.zalsavan.editor.engine.ConnectivityObserver;
import com.zalsavan.editor.engine.DiagnosticExportEngine;
import com.zalsavan.editor.engine.MediaPipeUsageGate;
import com.zalsavan.editor.engine.ProjectAutoSave;
import com.zalsavan.editor.engine.ProxyEngine;
import com.zalsavan.editor.engine.SettingsRepository;
import com.zalsavan.editor.engine.UpdateChecker;
import com.zalsavan.editor.engine.db.ProjectDao;
import com.zalsavan.editor.engine.segmentation.SegmentationEngine;
import com.zalsavan.editor.engine.whisper.WhisperEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  // Each field feeds the constructor parameter of the same position and is read only in get(). The
  // fields are not null-checked, so a missing provider fails on the first get(), not when the
  // factory is created.
  private final Provider<Context> appContextProvider;

  private final Provider<SettingsRepository> repoProvider;

  private final Provider<WhisperEngine> whisperEngineProvider;

  private final Provider<SegmentationEngine> segmentationEngineProvider;

  private final Provider<MediaPipeUsageGate> mediaPipeGateProvider;

  private final Provider<DiagnosticExportEngine> diagnosticExportEngineProvider;

  private final Provider<ProjectDao> projectDaoProvider;

  private final Provider<ProjectAutoSave> autoSaveProvider;

  private final Provider<UpdateChecker> updateCheckerProvider;

  private final Provider<ProxyEngine> proxyEngineProvider;

  private final Provider<ConnectivityObserver> connectivityObserverProvider;

  // Only stores the providers and resolves none of them, so building the factory triggers no
  // dependency creation.
  private SettingsViewModel_Factory(Provider<Context> appContextProvider,
      Provider<SettingsRepository> repoProvider, Provider<WhisperEngine> whisperEngineProvider,
      Provider<SegmentationEngine> segmentationEngineProvider,
      Provider<MediaPipeUsageGate> mediaPipeGateProvider,
      Provider<DiagnosticExportEngine> diagnosticExportEngineProvider,
      Provider<ProjectDao> projectDaoProvider, Provider<ProjectAutoSave> autoSaveProvider,
      Provider<UpdateChecker> updateCheckerProvider, Provider<ProxyEngine> proxyEngineProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider) {
    this.appContextProvider = appContextProvider;
    this.repoProvider = repoProvider;
    this.whisperEngineProvider = whisperEngineProvider;
    this.segmentationEngineProvider = segmentationEngineProvider;
    this.mediaPipeGateProvider = mediaPipeGateProvider;
    this.diagnosticExportEngineProvider = diagnosticExportEngineProvider;
    this.projectDaoProvider = projectDaoProvider;
    this.autoSaveProvider = autoSaveProvider;
    this.updateCheckerProvider = updateCheckerProvider;
    this.proxyEngineProvider = proxyEngineProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
  }

  // Every call constructs a fresh SettingsViewModel. The providers are queried left to right, from
  // appContext to connectivityObserver, following Java argument order. If the WhisperEngine
  // provider throws, for example, the remaining nine providers are never asked and no view model
  // results.
  @Override
  public SettingsViewModel get() {
    return newInstance(appContextProvider.get(), repoProvider.get(), whisperEngineProvider.get(), segmentationEngineProvider.get(), mediaPipeGateProvider.get(), diagnosticExportEngineProvider.get(), projectDaoProvider.get(), autoSaveProvider.get(), updateCheckerProvider.get(), proxyEngineProvider.get(), connectivityObserverProvider.get());
  }

  // Matches the private constructor's parameter order. All eleven types are distinct, so a swapped
  // argument is a compile error, not a silent misbinding.
  public static SettingsViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<SettingsRepository> repoProvider, Provider<WhisperEngine> whisperEngineProvider,
      Provider<SegmentationEngine> segmentationEngineProvider,
      Provider<MediaPipeUsageGate> mediaPipeGateProvider,
      Provider<DiagnosticExportEngine> diagnosticExportEngineProvider,
      Provider<ProjectDao> projectDaoProvider, Provider<ProjectAutoSave> autoSaveProvider,
      Provider<UpdateChecker> updateCheckerProvider, Provider<ProxyEngine> proxyEngineProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider) {
    return new SettingsViewModel_Factory(appContextProvider, repoProvider, whisperEngineProvider, segmentationEngineProvider, mediaPipeGateProvider, diagnosticExportEngineProvider, projectDaoProvider, autoSaveProvider, updateCheckerProvider, proxyEngineProvider, connectivityObserverProvider);
  }

  // Passes its arguments to the constructor in identical order and adds nothing, so direct callers
  // get exactly what they pass.
  public static SettingsViewModel newInstance(Context appContext, SettingsRepository repo,
      WhisperEngine whisperEngine, SegmentationEngine segmentationEngine,
      MediaPipeUsageGate mediaPipeGate, DiagnosticExportEngine diagnosticExportEngine,
      ProjectDao projectDao, ProjectAutoSave autoSave, UpdateChecker updateChecker,
      ProxyEngine proxyEngine, ConnectivityObserver connectivityObserver) {
    return new SettingsViewModel(appContext, repo, whisperEngine, segmentationEngine, mediaPipeGate, diagnosticExportEngine, projectDao, autoSave, updateChecker, proxyEngine, connectivityObserver);
  }
}
