/*
 * Draws the settings screen from SettingsViewModel's state flows and sends every user action back
 * to the view model. Each section is a card built by SettingsSection, and switches, model rows and
 * dismissible feedback lines are small shared composables defined below it. Local state holds only
 * the model waiting for removal confirmation and whether the licenses dialog is open. A lifecycle
 * observer calls refresh on each resume. Sharing the diagnostic bundle goes through a FileProvider
 * URI and a system chooser.
 */
package com.zalsavan.editor.ui.settings

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.RuntimeOpenSourceLicensesGenerated
import com.zalsavan.editor.ui.ClearCutTestTags
import com.zalsavan.editor.ui.theme.ClearCutAccents
import java.io.File
import java.text.DateFormat
import java.util.Date

/**
 * The settings screen: AI models, project storage, diagnostics, update check and about, with the
 * settings-reset notice on top. Sizes and the notification permission are read again on resume.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit, viewModel: SettingsViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, and each
    // flow's latest value drives recomposition.
    val settings by viewModel.settings.collectAsStateWithLifecycle()
    val aiModels by viewModel.aiModelStorage.collectAsStateWithLifecycle()
    val downloading by viewModel.downloadingModels.collectAsStateWithLifecycle()
    val storage by viewModel.projectStorage.collectAsStateWithLifecycle()
    val diagnostics by viewModel.diagnosticExport.collectAsStateWithLifecycle()
    val update by viewModel.updateCheck.collectAsStateWithLifecycle()
    val resetNotice by viewModel.resetNotice.collectAsStateWithLifecycle()
    val notificationStatus by viewModel.notificationStatus.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on owner and view model, so if either changes the old observer is removed and a fresh
    // one is registered. Refresh runs on every resume, including the first, so sizes and
    // notification status follow changes made outside the app.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh() }
        lifecycleOwner.lifecycle.addObserver(observer)
        // A DisposableEffect block must end with its dispose result; this one is built from the
        // same owner and observer that were just added.
        SettingsScreenLifecycleObserverDisposable(lifecycleOwner, observer)
    }
    val context = LocalContext.current
    // remember(viewModel) keeps one callback instance across recompositions and makes a new one
    // only when the view model changes. The same pattern wraps the other view-model actions below.
    val shareFailed = remember(viewModel) { SettingsScreenReportDiagnosticShareFailure(viewModel) }
    // Resolved here during composition, because stringResource can only be called from a
    // composable and not from the click handler below.
    val shareTitle = stringResource(R.string.settings_share)
    // Id of the model whose removal awaits confirmation; null means no dialog.
    var pendingRemoval by remember { mutableStateOf<String?>(null) }
    var showLicenses by remember { mutableStateOf(false) }

    // Any id other than the Whisper id is treated as the segmentation model, for both the texts
    // and the remove call.
    pendingRemoval?.let { modelId ->
        val whisper = modelId == SettingsViewModel.WHISPER_MODEL_ID
        // Dismissing or cancelling only clears pendingRemoval. Confirming clears it first and then
        // calls the matching remove.
        AlertDialog(
            onDismissRequest = { pendingRemoval = null },
            icon = ComposableSingletons.lambda_247989901,
            title = { Text(stringResource(if (whisper) R.string.ai_remove_whisper_title else R.string.ai_remove_segmentation_title)) },
            text = { Text(stringResource(if (whisper) R.string.ai_remove_whisper_message else R.string.ai_remove_segmentation_message)) },
            confirmButton = {
                TextButton(onClick = {
                    pendingRemoval = null
                    if (whisper) viewModel.removeWhisperModel() else viewModel.removeSegmentationModel()
                }) { Text(stringResource(R.string.settings_delete)) }
            },
            dismissButton = { TextButton(onClick = { pendingRemoval = null }) { Text(stringResource(R.string.cancel)) } }
        )
    }
    // Closing the dialog only resets the flag.
    if (showLicenses) LicensesDialog(onClose = { showLicenses = false })

    Scaffold(
        topBar = {
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack, modifier = Modifier.testTag(ClearCutTestTags.SETTINGS_BACK)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                }
                Text(stringResource(R.string.settings_title), style = MaterialTheme.typography.titleLarge)
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().testTag(ClearCutTestTags.SETTINGS_SCREEN)
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The notice shows only while the view model reports a reset, and it disappears once
            // dismissed.
            resetNotice?.let { report ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        // The reset time is formatted with the device's default date-time style,
                        // locale and time zone.
                        Text(stringResource(R.string.settings_reset_notice, DateFormat.getDateTimeInstance().format(Date(report.atEpochMs))))
                        TextButton(onClick = remember(viewModel) { SettingsScreenDismissSettingsResetNotice(viewModel) }) {
                            Text(stringResource(R.string.settings_dismiss))
                        }
                    }
                }
            }

            SettingsSection(R.string.settings_ai_models, Icons.Default.AutoAwesome, ClearCutAccents.mauve) {
                // busy disables the row's button during a download or a removal. downloading
                // separately switches the status text to the downloading label.
                ModelRow(
                    label = stringResource(R.string.settings_whisper_model),
                    bytes = aiModels.whisperBytes,
                    busy = SettingsViewModel.WHISPER_MODEL_ID in downloading || aiModels.isRemovingWhisper,
                    downloading = SettingsViewModel.WHISPER_MODEL_ID in downloading,
                    tag = "settings.whisper",
                    onDownload = remember(viewModel) { SettingsScreenDownloadWhisperModel(viewModel) },
                    onRemove = { pendingRemoval = SettingsViewModel.WHISPER_MODEL_ID }
                )
                ModelRow(
                    label = stringResource(R.string.settings_segmentation_model),
                    bytes = aiModels.segmentationBytes,
                    busy = SettingsViewModel.SEGMENTATION_MODEL_ID in downloading || aiModels.isRemovingSegmentation,
                    downloading = SettingsViewModel.SEGMENTATION_MODEL_ID in downloading,
                    tag = "settings.segmentation",
                    onDownload = remember(viewModel) { SettingsScreenDownloadSegmentationModel(viewModel) },
                    onRemove = { pendingRemoval = SettingsViewModel.SEGMENTATION_MODEL_ID }
                )
                // Total is taken from the view model as is, not summed here.
                Text(stringResource(R.string.settings_ai_models_total, formatStorageBytes(aiModels.totalBytes)))
                SettingsSwitch(
                    stringResource(R.string.settings_ai_model_wifi_only),
                    settings.aiModelWifiOnly,
                    remember(viewModel) { SettingsScreenSetAiModelWifiOnly(viewModel) }
                )
                // The switch shows on for any consent version above 0.
                SettingsSwitch(
                    stringResource(R.string.settings_media_pipe_consent),
                    settings.mediaPipeConsentVersion > 0,
                    remember(viewModel) { SettingsScreenSetMediaPipeConsent(viewModel) }
                )
                // AI model feedback is always drawn in the normal colour, never as an error.
                Feedback(aiModels.feedbackMessage, false, remember(viewModel) { SettingsScreenDismissAiModelStorageFeedback(viewModel) })
            }

            SettingsSection(R.string.settings_section_storage, Icons.Default.Storage, ClearCutAccents.sapphire) {
                // Both sizes come from the view model's projectStorage state, which refresh
                // rereads on resume.
                SettingsInfo(Icons.Default.Storage, stringResource(R.string.settings_managed_media), formatStorageBytes(storage.managedMediaBytes), ClearCutAccents.sapphire)
                SettingsInfo(Icons.Default.Storage, stringResource(R.string.settings_proxy_cache), formatStorageBytes(storage.proxyCacheBytes), ClearCutAccents.peach)
                // Disabled while a clear runs, so a second clear cannot start until the first
                // ends.
                OutlinedButton(onClick = remember(viewModel) { SettingsScreenClearProxyCache(viewModel) }, enabled = !storage.isClearing) {
                    Text(stringResource(R.string.settings_clear_proxy_cache))
                }
                Feedback(storage.feedbackMessage, false, remember(viewModel) { SettingsScreenDismissProjectStorageFeedback(viewModel) })
            }

            SettingsSection(R.string.settings_section_diagnostics, Icons.Default.BugReport, ClearCutAccents.red) {
                SettingsSwitch(
                    stringResource(R.string.settings_include_raw_error_text),
                    settings.includeDiagnosticRawErrorText,
                    remember(viewModel) { SettingsScreenSetIncludeDiagnosticRawErrorText(viewModel) }
                )
                SettingsSwitch(
                    stringResource(R.string.settings_include_timeline_shape),
                    settings.includeDiagnosticTimelineShape,
                    remember(viewModel) { SettingsScreenSetIncludeDiagnosticTimelineShape(viewModel) }
                )
                // Disabled during an export for the same reason.
                OutlinedButton(onClick = remember(viewModel) { SettingsScreenExportDiagnosticBundle(viewModel) }, enabled = !diagnostics.isExporting) {
                    Text(stringResource(R.string.settings_export_diagnostics))
                }
                // The file line and share button appear only once a bundle exists.
                diagnostics.bundle?.let { bundle ->
                    Text(stringResource(R.string.settings_diagnostics_bundle, bundle.fileName, formatStorageBytes(bundle.sizeBytes)))
                    OutlinedButton(onClick = {
                        try {
                            // The authority must match the app's FileProvider declaration;
                            // getUriForFile throws for a file outside that provider's configured
                            // paths.
                            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(bundle.path))
                            // The flag grants the receiving app read access to this one URI.
                            val send = Intent(Intent.ACTION_SEND).setType("application/json")
                                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            context.startActivity(Intent.createChooser(send, shareTitle))
                        } catch (e: RuntimeException) {
                            // RuntimeException covers both a rejected file path and having no app
                            // that can receive the share. Either is reported to the view model
                            // instead of crashing the screen.
                            shareFailed()
                        }
                    }) { Text(shareTitle) }
                }
                // An error message wins over a plain one and is drawn in red; otherwise the plain
                // message shows, if there is one.
                Feedback(
                    diagnostics.errorMessage ?: diagnostics.message,
                    diagnostics.errorMessage != null,
                    remember(viewModel) { SettingsScreenDismissDiagnosticExportMessage(viewModel) }
                )
            }

            SettingsSection(R.string.settings_section_updates, Icons.Default.SystemUpdate, ClearCutAccents.green) {
                SettingsSwitch(
                    stringResource(R.string.settings_update_check),
                    settings.updateCheckEnabled,
                    remember(viewModel) { SettingsScreenSetUpdateCheckEnabled(viewModel) }
                )
                // The checking line and the result lines are independent ifs, so both can show at
                // once.
                if (update.isChecking) Text(stringResource(R.string.settings_update_checking))
                if (update.updateAvailable) {
                    // Shown only when an update is available; a missing version or link shows as
                    // empty text.
                    SettingsInfo(Icons.Default.SystemUpdate, stringResource(R.string.settings_update_latest), update.latestVersion.orEmpty(), ClearCutAccents.green)
                    Text(update.releaseUrl.orEmpty(), color = ClearCutAccents.sky)
                }
                Feedback(update.message, update.isError, remember(viewModel) { SettingsScreenDismissUpdateCheckMessage(viewModel) })
            }

            SettingsSection(R.string.settings_section_about, Icons.Default.Info, ClearCutAccents.sapphire, trailing = ComposableSingletons.lambda_68800205) {
                ComposableSingletons.lambda_1937091430(this)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Badge text, accent and description all come from notificationStatus, which
                    // the resume refresh updates.
                    Text(stringResource(R.string.settings_export_notifications), Modifier.weight(1f))
                    SettingsStatusBadge(stringResource(notificationStatus.badgeResId), notificationStatus.accent)
                }
                Text(stringResource(notificationStatus.descriptionResId), style = MaterialTheme.typography.bodySmall)
                // The test tag lets UI tests open the licenses dialog.
                OutlinedButton(onClick = { showLicenses = true }, modifier = Modifier.testTag(ClearCutTestTags.SETTINGS_LICENSES_OPEN)) {
                    Text(stringResource(R.string.settings_licenses))
                }
            }
        }
    }
}

/**
 * A card whose top row holds the icon, the title and optional trailing content, above the
 * section's own content. title is a string resource id that is resolved here.
 */
@Composable
private fun SettingsSection(
    title: Int,
    icon: ImageVector,
    accent: Color,
    trailing: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Icon(icon, contentDescription = null, tint = accent)
                // weight(1f) gives the title all free width, which pushes the trailing content to
                // the row's end.
                Text(stringResource(title), style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                trailing()
            }
            content()
        }
    }
}

/** One labelled value with its icon in the accent colour; the label stays whole and the value wraps. */
@Composable
internal fun SettingsInfo(icon: ImageVector, label: String, value: String, accent: Color) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(18.dp))
        Text(label)
        Text(value, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End)
    }
}

/** A short status word in the accent colour. */
@Composable
internal fun SettingsStatusBadge(text: String, accent: Color) {
    Text(text, color = accent, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
}

/**
 * A model with bytes above 0 counts as downloaded. The status text checks downloading first, then
 * size, then falls back to not downloaded, so a download in progress hides any size.
 */
@Composable
private fun ModelRow(
    label: String,
    bytes: Long,
    busy: Boolean,
    downloading: Boolean,
    tag: String,
    onDownload: () -> Unit,
    onRemove: () -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        if (bytes > 0L) ComposableSingletons.lambda_400185760()
        Column(Modifier.weight(1f)) {
            Text(label)
            Text(
                when {
                    downloading -> stringResource(R.string.settings_model_downloading)
                    bytes > 0L -> formatStorageBytes(bytes)
                    else -> stringResource(R.string.settings_model_not_downloaded)
                },
                style = MaterialTheme.typography.bodySmall
            )
        }
        // A downloaded model offers only delete, otherwise only download, and both are disabled
        // while busy. The test tag gets a matching ".delete" or ".download" suffix.
        if (bytes > 0L) {
            TextButton(onClick = onRemove, enabled = !busy, modifier = Modifier.testTag("$tag.delete")) {
                Text(stringResource(R.string.settings_delete))
            }
        } else {
            TextButton(onClick = onDownload, enabled = !busy, modifier = Modifier.testTag("$tag.download")) {
                Text(stringResource(R.string.settings_download))
            }
        }
    }
}

/**
 * The whole row is the toggleable target, at least 48 dp tall and announced with role Switch.
 */
@Composable
private fun SettingsSwitch(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, Modifier.weight(1f))
        // With onCheckedChange null the Switch only draws the state, so a tap anywhere toggles
        // once through the row.
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Composable
private fun Feedback(message: String?, isError: Boolean, onDismiss: () -> Unit) {
    // A null message draws nothing, so the dismiss button appears only alongside text.
    if (message == null) return
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            message,
            color = if (isError) ClearCutAccents.red else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.weight(1f)
        )
        // Dismiss only calls back; clearing the message is left to the caller's handler.
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.settings_dismiss)) }
    }
}

/** The open-source notices the app ships, from [RuntimeOpenSourceLicensesGenerated]. */
@Composable
private fun LicensesDialog(onClose: () -> Unit) {
    // The notices sit in a lazy list, so only the visible ones compose; each shows name and
    // version, with the license name below.
    AlertDialog(
        onDismissRequest = onClose,
        modifier = Modifier.testTag(ClearCutTestTags.SETTINGS_LICENSES_DIALOG),
        title = { Text(stringResource(R.string.settings_licenses)) },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(RuntimeOpenSourceLicensesGenerated.notices) { notice ->
                    Column {
                        Text("${notice.name} ${notice.version}", fontWeight = FontWeight.SemiBold)
                        Text(notice.licenseName, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onClose, modifier = Modifier.testTag(ClearCutTestTags.SETTINGS_LICENSES_CLOSE)) {
                // Close and dismissing outside the dialog both call onClose.
                Text(stringResource(R.string.settings_close))
            }
        }
    )
}
