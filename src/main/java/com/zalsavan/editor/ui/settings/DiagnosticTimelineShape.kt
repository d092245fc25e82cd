/*
 * Suspends to fetch the latest timeline shape and passes a null result through unchanged.
 */
package com.zalsavan.editor.ui.settings

import com.zalsavan.editor.engine.DiagnosticExportEngine

internal suspend fun SettingsViewModel.diagnosticTimelineShape(): DiagnosticExportEngine.TimelineShape? = latestTimelineShape()
