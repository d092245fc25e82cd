/*
 * Builds DiagnosticExportEngine objects from seven providers: a Context plus stores and recorders
 * for crash records, memory-trim breadcrumbs, process exits, settings-reset reports, export
 * incidents and the product health ledger. create puts the providers into a new factory, and get
 * resolves all seven and passes them to newInstance, which calls the constructor in the same
 * parameter order. Every parameter has a distinct type, so if create, the fields and newInstance
 * fall out of order, the code fails to compile rather than wiring the wrong store.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DiagnosticExportEngine_Factory implements Factory<DiagnosticExportEngine> {
  /**
   * The seven provider fields are read only in get, so no dependency is resolved until an engine
   * is requested.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CrashRecordStore> crashRecordStoreProvider;

  private final Provider<MemoryTrimBreadcrumbStore> memoryTrimBreadcrumbStoreProvider;

  private final Provider<ProcessExitRecorder> processExitRecorderProvider;

  private final Provider<SettingsResetReportStore> settingsResetReportStoreProvider;

  private final Provider<ExportIncidentStore> exportIncidentStoreProvider;

  private final Provider<ProductHealthLedger> productHealthLedgerProvider;

  private DiagnosticExportEngine_Factory(Provider<Context> contextProvider,
      Provider<CrashRecordStore> crashRecordStoreProvider,
      Provider<MemoryTrimBreadcrumbStore> memoryTrimBreadcrumbStoreProvider,
      Provider<ProcessExitRecorder> processExitRecorderProvider,
      Provider<SettingsResetReportStore> settingsResetReportStoreProvider,
      Provider<ExportIncidentStore> exportIncidentStoreProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider) {
    this.contextProvider = contextProvider;
    this.crashRecordStoreProvider = crashRecordStoreProvider;
    this.memoryTrimBreadcrumbStoreProvider = memoryTrimBreadcrumbStoreProvider;
    this.processExitRecorderProvider = processExitRecorderProvider;
    this.settingsResetReportStoreProvider = settingsResetReportStoreProvider;
    this.exportIncidentStoreProvider = exportIncidentStoreProvider;
    this.productHealthLedgerProvider = productHealthLedgerProvider;
  }

  @Override
  public DiagnosticExportEngine get() {
    // Arguments are evaluated left to right, so one get call asks the providers in declared order,
    // context first and product health ledger last, making seven lookups in all. A provider that
    // throws stops the build before the constructor runs.
    return newInstance(contextProvider.get(), crashRecordStoreProvider.get(), memoryTrimBreadcrumbStoreProvider.get(), processExitRecorderProvider.get(), settingsResetReportStoreProvider.get(), exportIncidentStoreProvider.get(), productHealthLedgerProvider.get());
  }

  public static DiagnosticExportEngine_Factory create(Provider<Context> contextProvider,
      Provider<CrashRecordStore> crashRecordStoreProvider,
      Provider<MemoryTrimBreadcrumbStore> memoryTrimBreadcrumbStoreProvider,
      Provider<ProcessExitRecorder> processExitRecorderProvider,
      Provider<SettingsResetReportStore> settingsResetReportStoreProvider,
      Provider<ExportIncidentStore> exportIncidentStoreProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider) {
    return new DiagnosticExportEngine_Factory(contextProvider, crashRecordStoreProvider, memoryTrimBreadcrumbStoreProvider, processExitRecorderProvider, settingsResetReportStoreProvider, exportIncidentStoreProvider, productHealthLedgerProvider);
  }

  /**
   * Takes dependencies that are already resolved, so callers holding the seven objects can build
   * the engine without providers.
   */
  public static DiagnosticExportEngine newInstance(Context context,
      CrashRecordStore crashRecordStore, MemoryTrimBreadcrumbStore memoryTrimBreadcrumbStore,
      ProcessExitRecorder processExitRecorder, SettingsResetReportStore settingsResetReportStore,
      ExportIncidentStore exportIncidentStore, ProductHealthLedger productHealthLedger) {
    return new DiagnosticExportEngine(context, crashRecordStore, memoryTrimBreadcrumbStore, processExitRecorder, settingsResetReportStore, exportIncidentStore, productHealthLedger);
  }
}
