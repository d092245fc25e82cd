package com.zalsavan.editor.ui.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zalsavan.editor.engine.ConnectivityObserver
import com.zalsavan.editor.engine.DiagnosticExportEngine
import com.zalsavan.editor.engine.MediaPipeUsageGate
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.ProxyEngine
import com.zalsavan.editor.engine.SettingsRepository
import com.zalsavan.editor.engine.UpdateChecker
import com.zalsavan.editor.engine.db.ProjectDao
import com.zalsavan.editor.engine.segmentation.SegmentationEngine
import com.zalsavan.editor.engine.whisper.WhisperEngine
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext appContext: Context,
    repo: SettingsRepository,
    whisperEngine: WhisperEngine,
    segmentationEngine: SegmentationEngine,
    mediaPipeGate: MediaPipeUsageGate,
    diagnosticExportEngine: DiagnosticExportEngine,
    projectDao: ProjectDao,
    autoSave: ProjectAutoSave,
    updateChecker: UpdateChecker,
    proxyEngine: ProxyEngine,
    connectivityObserver: ConnectivityObserver
) : ViewModel()

fun formatStorageBytes(bytes: Long): String {
    // Negative sizes clamp to zero and print as "0 B".
    val safeBytes = bytes.coerceAtLeast(0L)
    return when {
        safeBytes < 1024L -> "$safeBytes B"
        // Integer division truncates, so 1536 bytes shows "1 KB".
        safeBytes < 1024L * 1024L -> "${safeBytes / 1024L} KB"
        safeBytes < 1024L * 1024L * 1024L -> {
            String.format(Locale.getDefault(), "%.1f MB", safeBytes.toDouble() / (1024.0 * 1024.0))
        }
        else -> {
            String.format(Locale.getDefault(), "%.2f GB", safeBytes.toDouble() / (1024.0 * 1024.0 * 1024.0))
        }
    }
}
