/*
 * Shows the draft library and starts new caption projects from videos that are picked or handed in
 * by the caller. CaptionCutHomeScreen collects the view model's flows, opens the system visual
 * media picker in video-only mode, and reacts to one-shot inputs: the open-new-project flag,
 * pending media items and pending documents. For each input it first calls the matching handled
 * callback and then creates a project or shows a snackbar. It passes plain values and callbacks to
 * CaptionCutHomeContent, which draws the header, banner pager, import button, progress or retry
 * row and a two-column grid of CaptionCutDraftCard items. The delete confirmation state lives
 * inside CaptionCutHomeContent.
 */
package com.zalsavan.editor.ui.projects

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.video.VideoFrameDecoder
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.IncomingDocumentItem
import com.zalsavan.editor.engine.IncomingMediaItem
import com.zalsavan.editor.engine.IncomingMediaKind
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.ProjectFilterMode
import com.zalsavan.editor.ui.ClearCutTestTags

/**
 * Entry composable that connects ProjectListViewModel to the stateless content below. Navigation
 * happens only through onProjectSelected, which receives a project id when the user opens a card
 * and is also passed to createProjectFromImports.
 */
@Composable
fun CaptionCutHomeScreen(
    onProjectSelected: (String) -> Unit,
    openNewProject: Boolean = false,
    onNewProjectOpened: () -> Unit = {},
    pendingImportItems: List<IncomingMediaItem> = emptyList(),
    onPendingImportHandled: () -> Unit = {},
    pendingDocumentItems: List<IncomingDocumentItem> = emptyList(),
    onPendingDocumentImportHandled: () -> Unit = {},
    onOpenSettings: () -> Unit = {},
    viewModel: ProjectListViewModel = hiltViewModel()
) {
    // Each flow is collected with collectAsStateWithLifecycle, so collection pauses while the
    // screen's lifecycle is below STARTED and resumes with the latest value.
    val projects by viewModel.projects.collectAsStateWithLifecycle()
    val operationState by viewModel.operationState.collectAsStateWithLifecycle()
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
    val loadFailed by viewModel.loadFailed.collectAsStateWithLifecycle()
    val toastMessage by viewModel.toastMessage.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition; the LaunchedEffect blocks below and the
    // Scaffold's SnackbarHost share this one instance.
    val snackbarHostState = remember { SnackbarHostState() }
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the LaunchedEffect coroutines that show the snackbar.
    val videoOnly = stringResource(R.string.cc_video_only)
    // The picker returns null when the user backs out, and then nothing happens. A chosen uri
    // becomes a single VIDEO import item; onProjectSelected is forwarded so the view model can
    // hand back the new project's id.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        uri?.let {
            viewModel.createProjectFromImports(
                listOf(IncomingMediaItem(uri, IncomingMediaKind.VIDEO)),
                onProjectSelected
            )
        }
    }

    // Keyed on Unit, so this runs when the screen enters composition and clears any leftover
    // search text and filter. The list then shows every draft.
    LaunchedEffect(Unit) {
        viewModel.setSearchQuery("")
        viewModel.setFilterMode(ProjectFilterMode.ALL)
    }
    // Keyed on the flag, so the picker opens when it turns true. onNewProjectOpened runs first so
    // the caller can reset the flag; the restart when it flips back to false does nothing.
    LaunchedEffect(openNewProject) {
        if (openNewProject) {
            onNewProjectOpened()
            launcher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
            )
        }
    }
    // Only VIDEO items are imported, and all of them go into one createProjectFromImports call.
    // For example, [VIDEO, VIDEO, IMAGE] becomes two videos and one project request, while [IMAGE]
    // alone produces only the video-only snackbar. The caller is told the items were handled
    // before the import or snackbar starts.
    LaunchedEffect(pendingImportItems) {
        if (pendingImportItems.isNotEmpty()) {
            val videos = pendingImportItems.filter { it.kind == IncomingMediaKind.VIDEO }
            onPendingImportHandled()
            if (videos.isNotEmpty()) {
                viewModel.createProjectFromImports(videos, onProjectSelected)
            } else {
                snackbarHostState.showSnackbar(videoOnly)
            }
        }
    }
    // Documents are never imported on this screen. Any non-empty list is acknowledged and answered
    // with the same video-only snackbar.
    LaunchedEffect(pendingDocumentItems) {
        if (pendingDocumentItems.isNotEmpty()) {
            onPendingDocumentImportHandled()
            snackbarHostState.showSnackbar(videoOnly)
        }
    }
    // Keyed on the message text, so a null message shows nothing. The same message emitted twice
    // in a row does not restart the effect.
    LaunchedEffect(toastMessage) {
        toastMessage?.let { snackbarHostState.showSnackbar(it) }
    }

    // The top bar holds only an end-aligned settings button. Any non-null operation state is
    // passed down as busy, which disables import, open and delete throughout the content.
    Scaffold(
        topBar = {
            Row(Modifier.fillMaxWidth().padding(top = 8.dp, end = 8.dp), horizontalArrangement = Arrangement.End) {
                IconButton(onClick = onOpenSettings, modifier = Modifier.testTag(ClearCutTestTags.PROJECTS_SETTINGS)) {
                    Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.settings_title))
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        CaptionCutHomeContent(
            projects = projects,
            busy = operationState != null,
            loading = isLoading,
            loadFailed = loadFailed,
            onImport = {
                launcher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
                )
            },
            onOpen = { onProjectSelected(it.id) },
            onDeleteForever = viewModel::deleteProjectForever,
            onRetry = viewModel::retryLoadProjects,
            modifier = Modifier.padding(paddingValues)
        )
    }
}

/**
 * Draws the home list from parameters alone, plus one local piece of state for the delete dialog,
 * so it can run without a view model.
 */
@Composable
fun CaptionCutHomeContent(
    projects: List<Project>,
    busy: Boolean,
    loading: Boolean,
    loadFailed: Boolean,
    onImport: () -> Unit,
    onOpen: (Project) -> Unit,
    onDeleteForever: (Project) -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Holds the project waiting for delete confirmation, and the dialog is shown while it is
    // non-null. Confirm passes that project to onDeleteForever and then clears it; dismissing the
    // dialog or pressing Cancel only clears it.
    var pendingDelete by remember { mutableStateOf<Project?>(null) }
    if (pendingDelete != null) {
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            title = { Text("Delete draft forever?") },
            text = { Text("Subtitles, revisions, autosave journals, and local media references for this draft will be removed from this device. The original file stays on your device.") },
            confirmButton = {
                TextButton(
                    onClick = { pendingDelete?.let(onDeleteForever); pendingDelete = null },
                    modifier = Modifier.testTag("captioncut_confirm_draft_delete")
                ) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { pendingDelete = null }) { Text("Cancel") } }
        )
    }
    // The first three items are fixed headers. After them come the optional empty-state card and
    // one item per row of drafts.
    LazyColumn(
        modifier = modifier.fillMaxSize().testTag("captioncut_home"),
        contentPadding = PaddingValues(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The title and the banner pager share one item, so they scroll together as a block.
        item {
            Text(
                text = "CaptionCut",
                style = MaterialTheme.typography.headlineMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
            CaptionCutBanners()
        }
        // The button is disabled while busy, so a second import cannot start while an operation is
        // running.
        item {
            Button(
                onClick = onImport,
                enabled = !busy,
                modifier = Modifier.fillMaxWidth().height(52.dp).testTag("captioncut_import_video"),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6BE78), contentColor = Color(0xFF141A1D)),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 5.dp)
            ) {
                Text("Import video", fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.cc_import_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The progress bar appears for either an operation or a library load. The importing
            // label appears only when an operation is running.
            if (busy || loading) {
                Spacer(Modifier.height(12.dp))
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                if (busy) Text(stringResource(R.string.cc_importing))
            }
            // Shown on its own or next to the empty-state card. onRetry asks the view model to
            // load the drafts again.
            if (loadFailed) {
                TextButton(onClick = onRetry) { Text("Draft library failed to load. Tap to retry.") }
            }
        }
        item { Text("Drafts", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold) }
        // Hidden during loading, so an empty list at startup shows the progress bar instead of a
        // misleading "No drafts yet".
        if (projects.isEmpty() && !loading) {
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF181B20)),
                    border = BorderStroke(1.dp, Color(0xFF30353D))
                ) {
                    Column(Modifier.padding(24.dp)) {
                        Text("No drafts yet", style = MaterialTheme.typography.titleMedium)
                        Text("Import a video, generate or edit subtitles, then export burned-in MP4 and/or an editable SRT sidecar. Subtitle translation and AI cloud generation are not part of the v1 release.")
                    }
                }
            }
        }
        // Splits the drafts into rows of two. For example, five projects give rows of sizes 2, 2
        // and 1 with keys draft_row_0 to draft_row_2. The keys follow row position, not project
        // ids.
        projects.chunked(2).forEachIndexed { index, row ->
            item(key = "draft_row_$index") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Every card gets an equal weight, so two cards split the row width after the
                    // 12 dp gap.
                    row.forEach { project ->
                        CaptionCutDraftCard(
                            project = project,
                            busy = busy,
                            onOpen = { onOpen(project) },
                            onDelete = { pendingDelete = project },
                            modifier = Modifier.weight(1f)
                        )
                    }
                    // A lone card in the last row is paired with an equal-weight spacer. It then
                    // keeps half the width instead of stretching across the whole row.
                    if (row.size == 1) Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Shows a two-page swipeable banner strip with a page indicator. Both pages draw the same gradient
 * box because the page index is ignored.
 */
@Composable
private fun CaptionCutBanners() {
    val pagerState = rememberPagerState(pageCount = { 2 })
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth().height(152.dp).testTag("captioncut_banners")
        ) { _ ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(16.dp))
                    .background(Brush.linearGradient(listOf(Color(0xFF26353D), Color(0xFF101920))))
            )
        }
        // Page indicator: the current page is drawn as a wider pill
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The dot count of 2 must match pageCount above, or the indicator and the pager will
            // show different page counts.
            repeat(2) { index ->
                val selected = pagerState.currentPage == index
                Box(
                    Modifier
                        .padding(horizontal = 3.dp)
                        .size(width = if (selected) 18.dp else 6.dp, height = 6.dp)
                        .clip(CircleShape)
                        .background(if (selected) Color(0xFFE6BE78) else Color(0xFF58636A))
                )
            }
        }
    }
}

/**
 * Shows one draft as a tappable cover with name and duration overlays, followed by Open and Delete
 * buttons. All three actions are disabled while busy.
 */
@Composable
private fun CaptionCutDraftCard(
    project: Project,
    busy: Boolean,
    onOpen: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Needed by Coil's ImageRequest.Builder to build the thumbnail request.
    val context = LocalContext.current
    Card(
        modifier = modifier.testTag("captioncut_draft_${project.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF172127)),
        border = BorderStroke(1.dp, Color(0xFF46535A))
    ) {
        Column {
            // The whole cover is clickable and calls the same onOpen as the Open button, with the
            // same busy guard.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.92f)
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(
                        Brush.linearGradient(listOf(Color(0xFF26353D), Color(0xFF101920)))
                    )
                    .clickable(enabled = !busy, onClick = onOpen)
                    .testTag("captioncut_draft_cover_${project.id}")
            ) {
                // The stored thumbnail string is parsed as a Uri and decoded with
                // VideoFrameDecoder, so it may point at a video and a frame is drawn from it. With
                // no thumbnail a centered movie icon is shown instead.
                val thumbnail = project.thumbnailUri
                if (thumbnail != null) {
                    val request = ImageRequest.Builder(context)
                        .data(Uri.parse(thumbnail))
                        .decoderFactory(VideoFrameDecoder.Factory())
                        .build()
                    AsyncImage(
                        model = request,
                        contentDescription = stringResource(R.string.cc_draft_cover_description),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Icon(
                        imageVector = Icons.Filled.Movie,
                        contentDescription = stringResource(R.string.cc_draft_cover_description),
                        modifier = Modifier.size(44.dp).align(Alignment.Center),
                        tint = Color(0xFFE6BE78)
                    )
                }
                // The name sits in a translucent dark pill at the top. It is capped at two lines
                // and ends in an ellipsis.
                Text(
                    text = project.name,
                    modifier = Modifier.align(Alignment.TopStart).fillMaxWidth().padding(8.dp)
                        .clip(RoundedCornerShape(7.dp))
                        .background(Color.Black.copy(alpha = .72f))
                        .padding(horizontal = 7.dp, vertical = 5.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.labelMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // Zero or negative durations hide the label. Integer division drops the
                // milliseconds and minutes never roll into hours: 125_400 ms gives 125 s, shown as
                // "2:05", and 3_700_000 ms gives "61:40".
                if (project.durationMs > 0L) {
                    val seconds = project.durationMs / 1000L
                    Text(
                        text = "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}",
                        modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color.Black.copy(alpha = .68f))
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            // Open and Delete get equal weight and zero content padding so both labels fit on
            // narrow half-width cards.
            Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Button(
                    onClick = onOpen,
                    enabled = !busy,
                    modifier = Modifier.weight(1f).height(38.dp).testTag("captioncut_draft_open_${project.id}"),
                    shape = RoundedCornerShape(9.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6BE78), contentColor = Color(0xFF141A1D)),
                    contentPadding = PaddingValues(0.dp)
                ) { Text("Open") }
                // Delete only records this project as the pending delete in CaptionCutHomeContent.
                // Nothing is removed until the dialog is confirmed.
                OutlinedButton(
                    onClick = onDelete,
                    enabled = !busy,
                    modifier = Modifier.weight(1f).height(38.dp).testTag("captioncut_draft_delete_${project.id}"),
                    shape = RoundedCornerShape(9.dp),
                    border = BorderStroke(1.dp, Color(0xFF9F5050)),
                    contentPadding = PaddingValues(0.dp)
                ) { Text("Delete") }
            }
        }
    }
}
