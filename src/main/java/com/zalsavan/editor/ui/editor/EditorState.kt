package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ExportHistoryEntry
import com.zalsavan.editor.ai.AutoEditProposal
import com.zalsavan.editor.engine.AiToolRequirements
import com.zalsavan.editor.engine.AiUsageLedger
import com.zalsavan.editor.engine.CutAssistantEngine
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.BatchExportItem
import com.zalsavan.editor.model.ChapterMarker
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.GlobalTransition
import com.zalsavan.editor.model.ImageOverlay
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Resolution
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.TimelineMarker
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackedObject

/**
 * Everything the editor shows, as one immutable value that EditorViewModel replaces on each
 * change. [tracks] and [textOverlays] are the project's timeline as its autosave keeps it;
 * [savedTracks] are the tracks last saved, so a differing [tracks] has unsaved edits. Times are
 * timeline milliseconds.
 */
data class EditorState(
    val project: Project = Project(
        id = "",
        name = "",
        aspectRatio = AspectRatio.RATIO_9_16,
        frameRate = 30,
        frameRateNumerator = 30,
        frameRateDenominator = 1,
        resolution = Resolution.FHD_1080,
        createdAt = 0L,
        updatedAt = 0L
    ),
    /** True once the project and its timeline are open. */
    val hasProject: Boolean = false,
    /** The route named no project, or no project has its id. */
    val projectNotFound: Boolean = false,
    /** The project exists but its timeline could not be read. */
    val projectOpenFailed: Boolean = false,
    val tracks: List<Track> = emptyList(),
    val savedTracks: List<Track> = emptyList(),
    val textOverlays: List<TextOverlay> = emptyList(),
    val imageOverlays: List<ImageOverlay> = emptyList(),
    val timelineMarkers: List<TimelineMarker> = emptyList(),
    val chapterMarkers: List<ChapterMarker> = emptyList(),
    val globalTransitions: List<GlobalTransition> = emptyList(),
    val beatMarkers: List<Long> = emptyList(),
    val trackedObjects: List<TrackedObject> = emptyList(),
    val selectedClipId: String? = null,
    val selectedClipIds: Set<String> = emptySet(),
    /** The playhead as last set by a seek or an edit; while playing, EditorViewModel.playheadMs follows the player. */
    val positionMs: Long = 0L,
    val totalDurationMs: Long = 0L,
    val isPlaying: Boolean = false,
    /** Playback was asked for (play pressed), though the player may still be buffering. */
    val isPlaybackRequested: Boolean = false,
    /** Timelines before each edit, the last one undone first. */
    val undoStack: List<EditorUndoStep> = emptyList(),
    /** Timelines that undo replaced, the last one redone first; a new edit clears them. */
    val redoStack: List<EditorUndoStep> = emptyList(),
    /** A message for the snackbar; cleared a few seconds after it was set. */
    val toastMessage: String? = null,
    /** The AI tool now working on the project and its progress. */
    val ai: AiToolsState = AiToolsState(),
    val panels: PanelVisibility = PanelVisibility(),
    val export: ExportJobState = ExportJobState(),
    /** Proxy editing: whether the preview plays smaller copies of the clips, and their size. */
    val proxySettings: ProxySettings = ProxySettings(),
    /** The timeline's scale: 0.15 pixels per millisecond at 1. */
    val zoomLevel: Float = 1f,
    /** The range of the timeline selected for a range edit, in order; null when none is. */
    val selectedTimelineRange: LongRange? = null,
    /** Playback starts over from the beginning when it reaches the end. */
    val isLooping: Boolean = false,
    val editorMode: EditorMode = EditorMode.EASY,
    /** The settings the next export uses. */
    val exportConfig: ExportConfig = ExportConfig(),
    /** The export's other outputs (EditorViewModelOutputs.kt): the batch queue, the last timeline exchange, sidecar and backup. */
    val batchQueue: List<BatchExportItem> = emptyList(),
    val timelineExchange: TimelineExchangeFeedback? = null,
    val metadataSidecar: MetadataSidecarExportUiState = MetadataSidecarExportUiState(),
    val backup: ProjectBackupState = ProjectBackupState(),
    /** The mask of the selected clip that the mask editor works on; null when none. */
    val selectedMaskId: String? = null,
    /** The text overlay the open text editor changes; null for a new text. */
    val editingTextOverlayId: String? = null,
    /** The scope the scopes overlay shows (PanelId.SCOPES shows or hides it). */
    val scopeType: ScopeType = ScopeType.HISTOGRAM,
    /** Where the voice-over being recorded starts on the timeline; null while none records. */
    val voiceoverStartMs: Long? = null,
    /** The AI features used on the draft, for the export's disclosure. */
    val aiUsageLedger: AiUsageLedger = AiUsageLedger()
) {
    val exportState: ExportState get() = export.state
    val exportErrorMessage: String? get() = export.errorMessage
    val exportProgress: Float get() = export.progress
    val exportWarningMessage: String? get() = export.warningMessage
    val aiProcessingTool: String? get() = ai.processingTool
    val aiProcessingProgress: Float get() = ai.progress
}

/** The AI tool now working on the project (captions...), null when none, and its progress from 0 to 1. */
data class AiToolsState(
    val processingTool: String? = null,
    val progress: Float = 0f,
    /** The auto-edit proposal waiting to be applied, and whether its dialog is open while it is made. */
    val autoEditProposal: AutoEditProposal? = null,
    val showAutoEditDialog: Boolean = false,
    /** The cuts proposed for review from the clips' sound. */
    val cutReview: List<CutAssistantEngine.ProposedCut> = emptyList(),
    /** What the suggestion banner offers; null hides it. */
    val suggestion: AiSuggestion? = null,
    /** What a requested AI tool needs before it runs, for the requirement sheet; null when none is asked. */
    val requirementPrompt: AiToolRequirements.ToolRequirement? = null
)

/** One undo or redo step: the timeline and canvas as they stood, and what the edit that left them did. */
data class EditorUndoStep(
    val description: String,
    val tracks: List<Track>,
    val textOverlays: List<TextOverlay>,
    val aspectRatio: AspectRatio,
    val timelineMarkers: List<TimelineMarker> = emptyList(),
    val chapterMarkers: List<ChapterMarker> = emptyList()
)

/** The editor's panels and sheets that can be open. */
enum class PanelId {
    EXPORT_SHEET,
    MEDIA_PICKER,
    CHAPTER_MARKERS,
    UNDO_HISTORY,
    SNAPSHOT_HISTORY,
    KEYFRAME_EDITOR,
    MASK_EDITOR,
    BLEND_MODE_SELECTOR,
    SPEED_CURVE_EDITOR,
    TRANSITION_PICKER,
    EFFECTS_PANEL,
    TEXT_EDITOR,
    TEXT_TEMPLATES,
    AUDIO,
    VOICEOVER,
    TUTORIAL,
    SCOPES,
    COMMAND_PALETTE,
    MEDIA_MANAGER,
    SCRATCHPAD,
    V369_FEATURES,
    CLOUD_BACKUP,
    PROJECT_INSPECTOR
}

/** Which panels are open. */
data class PanelVisibility(val open: Set<PanelId> = emptySet()) {
    fun isOpen(panel: PanelId): Boolean = panel in open
}

/** The export now running or last run, and a confirmation it waits for. */
data class ExportJobState(
    val state: ExportState = ExportState.IDLE,
    val errorMessage: String? = null,
    val pendingConfirmation: ExportConfirmationRequest? = null,
    /** Share of the export done, 0 to 1. */
    val progress: Float = 0f,
    /** The finished file; null until an export completes. */
    val outputPath: String? = null,
    /** A note about the export that does not stop it (a fallback, a sidecar that failed). */
    val warningMessage: String? = null,
    /** The state a background export reports while the editor is away; null when none. */
    val backgroundState: ExportState? = null,
    /** The exports made or tried, the newest first. */
    val exportHistory: List<ExportHistoryEntry> = emptyList()
)

/**
 * An export that needs the user's go-ahead: [summary] of what will be made, [warnings] about it,
 * and [intentFallbacks], the asked-for settings the export has to fall back from.
 */
data class ExportConfirmationRequest(
    val summary: String,
    val warnings: List<String> = emptyList(),
    val intentFallbacks: List<ExportIntentFallback> = emptyList()
)

/** One setting the export cannot honour, said in [message]. */
data class ExportIntentFallback(val message: String)
