package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DiagnosticExportEngine @Inject constructor(
    @ApplicationContext context: Context,
    crashRecordStore: CrashRecordStore,
    memoryTrimBreadcrumbStore: MemoryTrimBreadcrumbStore,
    processExitRecorder: ProcessExitRecorder,
    settingsResetReportStore: SettingsResetReportStore,
    exportIncidentStore: ExportIncidentStore,
    productHealthLedger: ProductHealthLedger
)
