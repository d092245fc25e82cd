package com.zalsavan.editor.ui.editor

import android.content.Context
import android.net.Uri
import android.content.Intent
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import com.zalsavan.editor.R
import com.zalsavan.editor.ai.AiFeatures
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.engine.CAPTION_CUT_TITLE_ID
import com.zalsavan.editor.engine.CaptionCutChinese
import com.zalsavan.editor.engine.CaptionCutCommonWords
import com.zalsavan.editor.engine.CaptionCutSpeechAnalyzer
import com.zalsavan.editor.engine.CaptionCutSpeedEditor
import com.zalsavan.editor.engine.CaptionCutTextEditor
import com.zalsavan.editor.engine.CaptionCutTimelineEditor
import com.zalsavan.editor.engine.captionCutCanvasTitles
import com.zalsavan.editor.engine.captionCutCanvasTracks
import com.zalsavan.editor.engine.captionCutDefaultStyle
import com.zalsavan.editor.engine.captionCutTitle
import com.zalsavan.editor.engine.AiThumbnailEngine
import com.zalsavan.editor.engine.AudioDescriptionEngine
import com.zalsavan.editor.engine.AudioEngine
import com.zalsavan.editor.engine.AudioMasteringEngine
import com.zalsavan.editor.engine.AutoChapterEngine
import com.zalsavan.editor.engine.BeatDetectionEngine
import com.zalsavan.editor.engine.C2paExportEngine
import com.zalsavan.editor.engine.CaptionTranslationEngine
import com.zalsavan.editor.engine.ColorBlindPreviewEngine
import com.zalsavan.editor.engine.ConnectivityObserver
import com.zalsavan.editor.engine.ContentIdEngine
import com.zalsavan.editor.engine.CutAssistantEngine
import com.zalsavan.editor.engine.DirectPublishEngine
import com.zalsavan.editor.engine.EditingSuggestionEngine
import com.zalsavan.editor.engine.EffectShareEngine
import com.zalsavan.editor.engine.ExportHistoryEntry
import com.zalsavan.editor.engine.ExportIncidentStore
import com.zalsavan.editor.engine.FFmpegEngine
import com.zalsavan.editor.engine.FlashSafetyEngine
import com.zalsavan.editor.engine.FontRegistry
import com.zalsavan.editor.engine.FrameInterpolationEngine
import com.zalsavan.editor.engine.IncomingDocumentImportRouter
import com.zalsavan.editor.engine.InpaintingEngine
import com.zalsavan.editor.engine.KaraokeCaptionEngine
import com.zalsavan.editor.engine.LoudnessEngine
import com.zalsavan.editor.engine.LutRegistry
import com.zalsavan.editor.engine.MediaDiagnosticsProbe
import com.zalsavan.editor.engine.MediaImportEngine
import com.zalsavan.editor.engine.MediaRelinkProbe
import com.zalsavan.editor.engine.MetadataSidecarEngine
import com.zalsavan.editor.engine.MultiCamEngine
import com.zalsavan.editor.engine.NoiseReductionEngine
import com.zalsavan.editor.engine.OverlayAssetStore
import com.zalsavan.editor.engine.ProductHealthLedger
import com.zalsavan.editor.engine.ProxyEngine
import com.zalsavan.editor.engine.ProxyWorkflowEngine
import com.zalsavan.editor.engine.SettingsRepository
import com.zalsavan.editor.engine.SmartReframeEngine
import com.zalsavan.editor.engine.StabilizationEngine
import com.zalsavan.editor.engine.StabilizationProfileManager
import com.zalsavan.editor.engine.StreamCopyExportEngine
import com.zalsavan.editor.engine.StylePackManager
import com.zalsavan.editor.engine.StylusMidiEngine
import com.zalsavan.editor.engine.TalkingHeadFramingEngine
import com.zalsavan.editor.engine.TemplateManager
import com.zalsavan.editor.engine.TextBasedEditEngine
import com.zalsavan.editor.engine.TimelineMediaJobIdentity
import com.zalsavan.editor.engine.TimelineExportCoordinator
import com.zalsavan.editor.engine.TtsEngine
import com.zalsavan.editor.engine.UpscaleEngine
import com.zalsavan.editor.engine.VideoEngine
import com.zalsavan.editor.engine.VideoMattingEngine
import com.zalsavan.editor.engine.VoiceoverRecorderEngine
import dagger.hilt.android.lifecycle.HiltViewModel
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.ProxyResolution
import com.zalsavan.editor.model.ChapterMarker
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.TimelineMarker
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.effectiveTimelineEndMs
import com.zalsavan.editor.model.effectiveTimelineOffsetMs
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The CaptionCut editor's state and actions. It opens the project that the route's `projectId`
 * names (from the [SavedStateHandle]), keeps its timeline in [state], plays it through [engine]'s
 * preview player, and saves it through the editor's document coordinator. Each edit of the
 * timeline goes through [edit], which makes it one undo step.
 */
@HiltViewModel
class EditorViewModel @Inject constructor(
    videoEngine: VideoEngine,
    audioEngine: AudioEngine,
    aiFeatures: AiFeatures,
    voiceoverEngine: VoiceoverRecorderEngine,
    templateManager: TemplateManager,
    incomingDocumentImportRouter: IncomingDocumentImportRouter,
    proxyEngine: ProxyEngine,
    settingsRepo: SettingsRepository,
    ttsEngine: TtsEngine,
    effectShareEngine: EffectShareEngine,
    stylePackManager: StylePackManager,
    noiseReductionEngine: NoiseReductionEngine,
    beatDetectionEngine: BeatDetectionEngine,
    loudnessEngine: LoudnessEngine,
    audioMasteringEngine: AudioMasteringEngine,
    frameInterpolationEngine: FrameInterpolationEngine,
    inpaintingEngine: InpaintingEngine,
    upscaleEngine: UpscaleEngine,
    videoMattingEngine: VideoMattingEngine,
    stabilizationEngine: StabilizationEngine,
    stabilizationProfileManager: StabilizationProfileManager,
    smartReframeEngine: SmartReframeEngine,
    editingSuggestionEngine: EditingSuggestionEngine,
    timelineExportCoordinator: TimelineExportCoordinator,
    cutAssistantEngine: CutAssistantEngine,
    proxyWorkflowEngine: ProxyWorkflowEngine,
    multiCamEngine: MultiCamEngine,
    mediaImportEngine: MediaImportEngine,
    mediaRelinkProbe: MediaRelinkProbe,
    mediaDiagnosticsProbe: MediaDiagnosticsProbe,
    metadataSidecarEngine: MetadataSidecarEngine,
    overlayAssetStore: OverlayAssetStore,
    textBasedEditEngine: TextBasedEditEngine,
    autoChapterEngine: AutoChapterEngine,
    talkingHeadEngine: TalkingHeadFramingEngine,
    karaokeCaptionEngine: KaraokeCaptionEngine,
    streamCopyEngine: StreamCopyExportEngine,
    contentIdEngine: ContentIdEngine,
    directPublishEngine: DirectPublishEngine,
    flashSafetyEngine: FlashSafetyEngine,
    colorBlindEngine: ColorBlindPreviewEngine,
    c2paExportEngine: C2paExportEngine,
    aiThumbnailEngine: AiThumbnailEngine,
    audioDescriptionEngine: AudioDescriptionEngine,
    stylusMidiEngine: StylusMidiEngine,
    captionTranslationEngine: CaptionTranslationEngine,
    fontRegistry: FontRegistry,
    lutRegistry: LutRegistry,
    exportIncidentStore: ExportIncidentStore,
    ffmpegEngine: FFmpegEngine,
    editorCoordinatorSet: EditorCoordinatorSet,
    @ApplicationContext val appContext: Context,
    savedStateHandle: SavedStateHandle,
    productHealthLedger: ProductHealthLedger,
    connectivityObserver: ConnectivityObserver
) : ViewModel() {
    /** The preview engine; the screen draws its player. */
    val engine: VideoEngine = videoEngine
    private val document = editorCoordinatorSet.document
    private val settings = settingsRepo
    /** The CaptionCut cuts: captions with their video, an interval, a residual gap. */
    val v369Delegate = V369Delegate(this)
    /** The automatic captions (cloud speech recognition). */
    val aiToolsDelegate = AiToolsDelegate(this)
    /** The on-device AI and the engines of the AI and audio tools (EditorViewModelAiTools.kt). */
    internal val aiFeatures = aiFeatures
    internal val audioEngine = audioEngine
    internal val noiseReductionEngine = noiseReductionEngine
    internal val inpaintingEngine = inpaintingEngine
    internal val cutAssistantEngine = cutAssistantEngine
    /** The auto-edit proposal being made, and the number of the latest request: only its result is kept. */
    internal var autoEditJob: Job? = null
    internal var autoEditGenerationId = 0L
    /** Picked media added as clips, relinked media read (EditorViewModelMedia.kt). */
    internal val clipEditing = ClipEditingDelegate(this, mediaImportEngine)
    internal val proxyEngine: ProxyEngine = proxyEngine
    /** The proxy generation now running (GenerateProxiesForAllClipsTask); null when none. */
    internal var proxyGenerationJob: Job? = null
    /** The engines of the export's other outputs: templates, timeline exchange, metadata sidecars (EditorViewModelOutputs.kt). */
    internal val templateManager = templateManager
    internal val timelineExportCoordinator = timelineExportCoordinator
    internal val metadataSidecarEngine = metadataSidecarEngine
    /** The microphone recorder of the voice-over (EditorViewModelPanels.kt). */
    internal val voiceoverEngine = voiceoverEngine

    internal val _state = MutableStateFlow(EditorState())
    val state: StateFlow<EditorState> = _state.asStateFlow()

    /** The export: its sheet, the job from the timeline to a file, cancel, history, resume and share. */
    internal val exportDelegate = ExportDelegate(_state, appContext, videoEngine, ffmpegEngine, exportIncidentStore, viewModelScope, ::showToast)

    private val _playheadMs = MutableStateFlow(0L)
    /** The playhead in timeline milliseconds; follows the player while it plays. */
    val playheadMs: StateFlow<Long> = _playheadMs.asStateFlow()

    private val _speechAnalysisBusy = MutableStateFlow(false)
    val speechAnalysisBusy: StateFlow<Boolean> = _speechAnalysisBusy.asStateFlow()

    /** Width over height of each source video, by URI, for the CaptionCut canvas defaults. */
    internal val captionCutSourceAspects = ConcurrentHashMap<String, Float>()

    private var playheadJob: Job? = null
    /** The tracks when the caption layout adjustment began; null while none is open. */
    private var layoutAdjustmentStart: List<Track>? = null
    private var previewTracks: List<Track>? = null
    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) = syncPlayback()
    }

    init {
        engine.player.addListener(playerListener)
        openProject(
            savedStateHandle.get<String>("projectId"),
            savedStateHandle.get<Boolean>("expectRecovery") ?: false
        )
        viewModelScope.launch { settings.settings.first().editorMode.let { mode -> _state.update { it.copy(editorMode = mode) } } }
    }

    /**
     * Loads the project's row and its timeline from its autosave. A project that does not exist
     * sets projectNotFound; one whose autosave is missing or unreadable sets projectOpenFailed.
     */
    private fun openProject(projectId: String?, expectRecovery: Boolean) {
        if (projectId == null) {
            _state.update { it.copy(projectNotFound = true) }
            return
        }
        AppLog.i(TAG, "Opening project $projectId" + if (expectRecovery) " to recover its autosave" else "")
        viewModelScope.launch {
            val opened = try {
                document.open(projectId)
            } catch (e: Exception) {
                AppLog.e(TAG, "Project could not be opened", e)
                _state.update { it.copy(projectOpenFailed = true) }
                return@launch
            }
            val saved = opened?.state
            when {
                opened == null -> _state.update { it.copy(projectNotFound = true) }
                saved == null -> _state.update { it.copy(project = opened.project, projectOpenFailed = true) }
                else -> {
                    _state.update {
                        it.copy(
                            project = opened.project,
                            hasProject = true,
                            tracks = saved.tracks,
                            savedTracks = saved.tracks,
                            textOverlays = saved.textOverlays,
                            timelineMarkers = saved.timelineMarkers,
                            chapterMarkers = saved.chapterMarkers,
                            totalDurationMs = timelineDurationMs(saved.tracks)
                        )
                    }
                    rebuildPlayerTimeline()
                    aiToolsDelegate.prepareImportedVideos()
                }
            }
        }
    }

    /**
     * Writes the timeline to the project's autosave and the project's row (its duration and time
     * of change); the save finishes even when the editor closes meanwhile.
     */
    fun saveProject() {
        val current = _state.value
        if (!current.hasProject) return
        val project = current.project.copy(updatedAt = System.currentTimeMillis(), durationMs = current.totalDurationMs)
        val save = document.save(project, AutoSaveState(project.id, current.tracks, current.textOverlays, current.timelineMarkers, current.chapterMarkers))
        viewModelScope.launch {
            if (save.await()) {
                _state.update {
                    it.copy(project = it.project.copy(updatedAt = project.updatedAt, durationMs = project.durationMs), savedTracks = current.tracks)
                }
            } else {
                showToast(text(R.string.autosave_failed))
            }
        }
    }

    /** Plays from the playhead, or from the start once the end was reached; pauses while playing. */
    fun togglePlayback() {
        val player = engine.player
        if (_state.value.isPlaybackRequested) {
            player.pause()
        } else {
            if (player.playbackState == Player.STATE_ENDED) player.seekTo(0L)
            player.play()
        }
        syncPlayback()
    }

    /** Moves the playhead to [positionMs], kept within the timeline. */
    fun seekTo(positionMs: Long) {
        val target = positionMs.coerceIn(0L, _state.value.totalDurationMs)
        engine.refreshPreviewSurface(target)
        _playheadMs.value = target
        _state.update { it.copy(positionMs = target) }
    }

    /** Selects the clip [clipId] (on the track [trackId]; clip ids are unique, so it is not needed); null clears the selection. */
    @Suppress("UNUSED_PARAMETER")
    fun selectClip(clipId: String?, trackId: String? = null) {
        _state.update { it.copy(selectedClipId = clipId, selectedClipIds = setOfNotNull(clipId)) }
    }

    /** Brings back the timeline before the last edit. */
    fun undo() {
        val current = _state.value
        val step = current.undoStack.lastOrNull() ?: return
        restore(step, current.copy(
            undoStack = current.undoStack.dropLast(1),
            redoStack = current.redoStack + current.undoStep(step.description)
        ))
    }

    /** Brings back the timeline that the last undo replaced. */
    fun redo() {
        val current = _state.value
        val step = current.redoStack.lastOrNull() ?: return
        restore(step, current.copy(
            redoStack = current.redoStack.dropLast(1),
            undoStack = current.undoStack + current.undoStep(step.description)
        ))
    }

    private fun restore(step: EditorUndoStep, stacks: EditorState) {
        _state.value = stacks.copy(
            project = stacks.project.copy(aspectRatio = step.aspectRatio),
            tracks = step.tracks,
            textOverlays = step.textOverlays,
            timelineMarkers = step.timelineMarkers,
            chapterMarkers = step.chapterMarkers,
            totalDurationMs = timelineDurationMs(step.tracks)
        )
        rebuildPlayerTimeline()
        saveProject()
    }

    /**
     * Applies [change] to the state as one undo step: what it returns replaces the state, and the
     * timeline before it goes onto the undo stack; the project is then saved. Null, or a result
     * with the same timeline, changes nothing; the result tells whether the timeline changed.
     */
    internal fun edit(description: String, change: (EditorState) -> EditorState?): Boolean {
        val before = _state.value
        val after = change(before) ?: return false
        if (after.undoStep(description) == before.undoStep(description)) return false
        _state.value = after.copy(
            undoStack = before.undoStack + before.undoStep(description),
            redoStack = emptyList(),
            totalDurationMs = timelineDurationMs(after.tracks)
        )
        rebuildPlayerTimeline()
        saveProject()
        return true
    }

    /** Puts the timeline as it stands onto the undo stack, as [edit] does, for a change made next. */
    internal fun saveUndoState(description: String) {
        _state.update { it.copy(undoStack = it.undoStack + it.undoStep(description), redoStack = emptyList()) }
    }

    /**
     * Gives the preview player the current timeline, from the playhead on; edits that leave the
     * clips as they were (captions only) keep the player's timeline.
     */
    internal fun rebuildPlayerTimeline() {
        val current = _state.value
        val clipsOnly = current.tracks.map { track -> track.copy(clips = track.clips.map { it.copy(captions = emptyList()) }) }
        if (clipsOnly == previewTracks) return
        previewTracks = clipsOnly
        val position = _playheadMs.value.coerceIn(0L, current.totalDurationMs)
        engine.setPreviewTimeline(current.tracks, position)
        _playheadMs.value = position
    }

    private fun syncPlayback() {
        val player = engine.player
        val requested = player.playWhenReady && player.playbackState != Player.STATE_ENDED
        _state.update { it.copy(isPlaying = player.isPlaying, isPlaybackRequested = requested) }
        if (player.isPlaying) {
            if (playheadJob?.isActive != true) {
                playheadJob = viewModelScope.launch {
                    while (isActive) {
                        _playheadMs.value = engine.player.currentPosition
                        delay(PLAYHEAD_INTERVAL_MS)
                    }
                }
            }
        } else {
            playheadJob?.cancel()
            if (player.playbackState != Player.STATE_IDLE) _playheadMs.value = player.currentPosition
        }
    }

    /** Shows [message] in the snackbar; it clears itself a few seconds later. */
    fun showToast(message: String) {
        _state.update { it.copy(toastMessage = message) }
        viewModelScope.launch { showToastBody(TOAST_MS) }
    }

    internal fun text(@StringRes resId: Int, vararg args: Any): String = appContext.getString(resId, *args)

    /**
     * Turns Traditional Chinese in the captions and their words into Simplified. It is no undo
     * step: undo would only bring back text that the next clip change turns again.
     */
    fun simplifyCaptionChinese() {
        val tracks = _state.value.tracks
        if (tracks.none { track -> track.clips.any { it.captions.isNotEmpty() } }) return
        viewModelScope.launch {
            val simplified = try {
                withContext(Dispatchers.IO) { tracks.mapCaptions { simplifiedCaption(it) } }
            } catch (e: Exception) {
                AppLog.e(TAG, "Captions could not be converted to Simplified Chinese", e)
                return@launch
            }
            if (simplified == tracks) return@launch
            var applied = false
            _state.update { applied = it.tracks == tracks; if (applied) it.copy(tracks = simplified) else it }
            if (applied) saveProject()
        }
    }

    private fun simplifiedCaption(caption: Caption): Caption = caption.copy(
        text = CaptionCutChinese.convert(appContext, caption.text),
        words = caption.words.map { it.copy(text = CaptionCutChinese.convert(appContext, it.text)) }
    )

    fun updateCaptionText(clipId: String, caption: Caption, text: String): Boolean =
        replaceCaption("Edit caption", clipId, caption, text)

    /** Splits [caption] at [cursor] of [text]; refused (false) where no timed word starts there. */
    fun splitCaption(clipId: String, caption: Caption, text: String, cursor: Int): Boolean =
        replaceCaption("Split caption", clipId, caption, text, cursor = cursor)

    /** Joins [caption], as [text], with the next caption of its track; false when it is the last. */
    fun mergeCaption(clipId: String, caption: Caption, text: String): Boolean =
        replaceCaption("Merge captions", clipId, caption, text, mergeNext = true)

    private fun replaceCaption(
        description: String,
        clipId: String,
        caption: Caption,
        text: String,
        cursor: Int? = null,
        mergeNext: Boolean = false
    ): Boolean = edit(description) { current ->
        CaptionCutTextEditor.replace(current.tracks, clipId, caption.id, text, cursor, mergeNext)
            ?.let { current.copy(tracks = it) }
    }

    /** Keeps the common words whole in every caption; true when a caption changed. */
    fun applyCaptionCutCommonWords(words: List<String>): Boolean = edit("Apply common words") { current ->
        current.copy(tracks = current.tracks.mapClipCaptions { CaptionCutCommonWords.protectExisting(it, words) })
    }

    /** Sets the gold video title over the whole video; a blank [text] removes it. */
    fun saveCaptionCutTitle(text: String) {
        edit("Video title") { current ->
            val existing = current.textOverlays.firstOrNull { it.templateId == CAPTION_CUT_TITLE_ID }
            val others = current.textOverlays.filterNot { it.templateId == CAPTION_CUT_TITLE_ID }
            current.copy(
                textOverlays = if (text.isBlank()) others else others + captionCutTitle(text, current.totalDurationMs, existing)
            )
        }
    }

    /** Inserts the follow call-to-action clip at [atMs] (moved off any caption) and the outro after the end. */
    fun insertCaptionCutFollowAd(atMs: Long) {
        viewModelScope.launch {
            val assets = try {
                withContext(Dispatchers.IO) { CaptionCutCtaAssets.load(appContext) }
            } catch (e: Exception) {
                AppLog.e(TAG, "Follow ad videos could not be installed", e)
                showToast(text(R.string.cc_follow_ad_failed))
                return@launch
            }
            var insertedAtMs: Long? = null
            val inserted = edit("Insert follow ad") { current ->
                CaptionCutCtaEditor.insert(
                    current, atMs, assets.first.uri, assets.first.durationMs, assets.second.uri, assets.second.durationMs
                )?.also { insertedAtMs = it.atMs }?.state
            }
            if (inserted) insertedAtMs?.let(::seekTo) else showToast(text(R.string.cc_follow_ad_failed))
        }
    }

    /** Reads each source video's aspect ratio once, for the canvas defaults of captions and titles. */
    fun preloadCaptionCutCanvasDefaults() {
        val uris = _state.value.tracks.flatMap { it.clips }.map { it.sourceUri }.distinct()
            .filterNot { captionCutSourceAspects.containsKey(it.toString()) }
        if (uris.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            uris.forEach { uri ->
                runCatching { engine.getVideoAspect(uri) }.getOrNull()?.let { captionCutSourceAspects[uri.toString()] = it }
            }
        }
    }

    /**
     * Finds the pauses, fillers and untranscribed stretches of each recorded video (the inserted
     * follow clips aside) from its sound and its captions, and keeps them on its clips as speech
     * markers, one undo step. The voice detector's model is not shipped here, so the analyzer
     * measures loudness instead.
     */
    fun analyzeCaptionCutSpeech() {
        if (_speechAnalysisBusy.value) return
        val clips = _state.value.tracks.filter { it.type == TrackType.VIDEO }.flatMap { it.clips }.filterNot { it.isGenerated }
        if (clips.isEmpty()) return
        _speechAnalysisBusy.value = true
        viewModelScope.launch {
            try {
                val markers = clips.groupBy { it.sourceUri }.mapValues { (uri, sourceClips) ->
                    CaptionCutSpeechAnalyzer.analyze(appContext, uri, CaptionCutSpeechAnalyzer.sourceEntries(sourceClips))
                }
                edit("Analyse speech") { current ->
                    current.copy(tracks = current.tracks.map { track ->
                        track.copy(clips = track.clips.map { clip ->
                            markers[clip.sourceUri]?.takeUnless { clip.isGenerated }?.let { clip.copy(speechMarkers = it) } ?: clip
                        })
                    })
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLog.e(TAG, "Speech analysis failed", e)
                showToast(text(R.string.cc_speech_analysis_failed))
            } finally {
                _speechAnalysisBusy.value = false
            }
        }
    }

    /** Starts adjusting the size and position of all captions; its changes end as one undo step. */
    fun beginCaptionLayoutAdjustment() {
        layoutAdjustmentStart = _state.value.tracks
    }

    /** Gives every caption the size and position of [style]. */
    fun updateAllCaptionLayout(style: CaptionStyle) {
        _state.update { current ->
            current.copy(tracks = current.tracks.mapCaptions {
                it.copy(style = it.style.copy(fontSize = style.fontSize, positionX = style.positionX, positionY = style.positionY))
            })
        }
    }

    /** Ends the layout adjustment: what it changed becomes one undo step and is saved. */
    fun endCaptionLayoutAdjustment() {
        val start = layoutAdjustmentStart ?: return
        layoutAdjustmentStart = null
        val adjusted = _state.value
        if (adjusted.tracks == start) return
        _state.value = adjusted.copy(tracks = start)
        edit("Caption layout") { it.copy(tracks = adjusted.tracks) }
    }

    /** The caption size and position that suit the project's canvas and its first video. */
    fun captionCutDefaultLayout(): CaptionStyle {
        val current = _state.value
        val source = current.tracks.firstOrNull { it.type == TrackType.VIDEO && it.clips.isNotEmpty() }?.clips?.first()?.sourceUri
        return captionCutDefaultStyle(current.project.aspectRatio, captionCutSourceAspects[source.toString()] ?: (16f / 9f))
    }

    /** Makes the whole video [step] speed steps (0.05x each) faster, or slower when negative. */
    fun stepCaptionCutSpeed(step: Int) {
        val clips = _state.value.tracks.flatMap { it.clips }.sortedBy { it.timelineStartMs }
        changeCaptionCutSpeed(CaptionCutSpeedEditor.hundredths(clips) + step * SPEED_STEP)
    }

    /**
     * Plays the whole video at [hundredths] / 100 of its recorded speed, kept within 0.1x to 3x;
     * captions, title and playhead keep their places in the speech.
     */
    fun changeCaptionCutSpeed(hundredths: Int) {
        var mapTime: ((Long) -> Long)? = null
        val playhead = _playheadMs.value
        val changed = edit("Speed") { current ->
            CaptionCutSpeedEditor.retime(current.tracks, current.textOverlays, hundredths)?.let { result ->
                mapTime = result.mapTime
                current.copy(tracks = result.tracks, textOverlays = result.overlays)
            }
        }
        if (changed) mapTime?.let { seekTo(it(playhead)) }
    }

    /** Sets the canvas to [aspect], with the caption layout and title that suit it. */
    fun updateProjectAspect(aspect: AspectRatio) {
        edit("Aspect ratio") { current ->
            current.copy(
                project = current.project.copy(aspectRatio = aspect),
                tracks = captionCutCanvasTracks(current.tracks, aspect, captionCutSourceAspects),
                textOverlays = captionCutCanvasTitles(current.textOverlays, aspect)
            )
        }
    }

    fun hideCaptionCutExportSheet() {
        _state.update { it.copy(panels = PanelVisibility(it.panels.open - PanelId.EXPORT_SHEET)) }
    }

    /** Takes off the confirmation request and goes on with the export that set it. */
    fun confirmPendingExport() = exportDelegate.confirmPendingExport()

    /** Drops the export that waits for confirmation. */
    fun dismissPendingExport() = exportDelegate.dismissPendingExport()

    fun showExportSheet() = exportDelegate.showExportSheet()

    fun updateExportConfig(config: ExportConfig) = exportDelegate.updateExportConfig(config)

    /** Exports the timeline with the export config into a new file in [outputDir]: an MP4, or M4A sound (audio only, stems). */
    fun startExport(outputDir: File) = exportDelegate.startExport(outputDir)

    /** Stops the export; its partial file is deleted, or kept where the export can resume. */
    fun cancelExport() = exportDelegate.cancelExport()

    fun resumeExport(entry: ExportHistoryEntry) = exportDelegate.resumeExport(entry)

    fun resetExportState() = exportDelegate.resetExportState()

    /** A send intent for the finished export, null while there is none. */
    fun getShareIntent(): Intent? = exportDelegate.getShareIntent()

    /** Makes the selected clip's captions by cloud speech recognition, one undo step. */
    fun generateAutoCaption() = aiToolsDelegate.generateAutoCaption()

    /** Stops the running AI job (the automatic captions); the draft stays as it was. */
    fun cancelProcessing() = aiToolsDelegate.cancelProcessing()

    /** A proxy to make for the clip [identity] names, from [sourceUri], at [resolution]. */
    data class ProxyGenerationRequest(
        val identity: TimelineMediaJobIdentity,
        val sourceUri: Uri,
        val resolution: ProxyResolution
    )

    /** The clip under the playhead: the selected one when it is there, else that of the lowest track. */
    private fun clipAtPlayhead(current: EditorState): Pair<Track, Clip>? {
        val under = current.tracks.sortedWith(TrackIndexComparator()).flatMap { track -> track.clips.map { track to it } }
            .filter { (track, clip) -> containsTimelinePosition(clip, _playheadMs.value, track.effectiveTimelineOffsetMs(clip)) }
        return under.firstOrNull { it.second.id == current.selectedClipId } ?: under.firstOrNull()
    }

    /** Replaces [clip] of [track] with [parts], moving the clips after it back by [rippleMs]. */
    private fun EditorState.replaceClip(track: Track, clip: Clip, parts: List<Clip>, rippleMs: Long = 0L): List<Track> {
        val replaced = CaptionCutTimelineEditor.rippleTrack(track, clip, parts, rippleMs)
        return tracks.map { if (it.id == track.id) replaced else it }
    }

    /** Cuts the clip under the playhead in two there, its captions divided by time; nothing off a clip or at its edge. */
    fun splitClipAtPlayhead() {
        edit("Split clip") { current ->
            val (track, clip) = clipAtPlayhead(current) ?: return@edit null
            splitTimelineClip(track, clip, _playheadMs.value)?.let { current.copy(tracks = current.replaceClip(track, clip, it)) }
        }
    }

    /** Takes the selected clip off its track; the clips after it move up to close the gap. */
    fun deleteSelectedClip() = removeSelectedClip("Delete clip", ripple = true)

    /** Takes the selected clip off its track and leaves a gap where it was. */
    fun liftSelectedClip() = removeSelectedClip("Lift clip", ripple = false)

    private fun removeSelectedClip(description: String, ripple: Boolean) {
        edit(description) { current ->
            val (track, clip) = current.selectedClip() ?: return@edit null
            current.copy(
                tracks = current.replaceClip(track, clip, emptyList(), if (ripple) clip.durationMs else 0L),
                selectedClipId = null,
                selectedClipIds = emptySet()
            )
        }
    }

    /** Places a copy of the selected clip right after it, the later clips of its track moved on to make room; the copy is selected. */
    fun duplicateSelectedClip() {
        edit("Duplicate clip") { current ->
            val (track, clip) = current.selectedClip() ?: return@edit null
            val copy = clip.copy(id = UUID.randomUUID().toString(), timelineStartMs = clip.timelineEndMs)
            current.copy(
                tracks = current.replaceClip(track, clip, listOf(clip, copy), -clip.durationMs),
                selectedClipId = copy.id,
                selectedClipIds = setOf(copy.id)
            )
        }
    }

    /** Moves the clip [clipId] by [deltaMs] on its track, never before 0; false when it did not move. */
    fun nudgeClip(clipId: String, deltaMs: Long): Boolean = edit("Nudge clip") { current ->
        current.copy(tracks = current.tracks.mapClip(clipId) { it.copy(timelineStartMs = (it.timelineStartMs + deltaMs).coerceAtLeast(0L)) })
    }

    /** Adds an empty track of [type] above the others. */
    fun addTrack(type: TrackType) {
        edit("Add track") { current ->
            current.copy(tracks = current.tracks + Track(type = type, index = (current.tracks.maxOfOrNull { it.index } ?: -1) + 1))
        }
    }

    /** Adds [caption] (its times within the clip) to the selected clip in time order, in place of the caption with its id. */
    fun addCaption(caption: Caption) {
        edit("Add caption") { current ->
            current.selectedClipId?.let { id ->
                current.copy(tracks = current.tracks.mapClip(id) { clip ->
                    clip.copy(captions = (clip.captions.filterNot { it.id == caption.id } + caption).sortedBy { it.startTimeMs })
                })
            }
        }
    }

    /** Puts a timeline marker at the playhead; markers stay in time order. */
    fun addTimelineMarker() {
        edit("Add marker") { current ->
            current.copy(timelineMarkers = (current.timelineMarkers + TimelineMarker(timeMs = _playheadMs.value)).sortedWith(TimelineMarkerTimeComparator()))
        }
    }

    fun addChapterMarker(marker: ChapterMarker) = editChapters("Add chapter") { it + marker }

    /** Puts [marker] in place of the chapter at [index] (in time order); an index off the list changes nothing. */
    fun updateChapterMarker(index: Int, marker: ChapterMarker) =
        editChapters("Edit chapter") { chapters -> chapters.mapIndexed { i, chapter -> if (i == index) marker else chapter } }

    fun deleteChapterMarker(index: Int) = editChapters("Delete chapter") { chapters -> chapters.filterIndexed { i, _ -> i != index } }

    private fun editChapters(description: String, change: (List<ChapterMarker>) -> List<ChapterMarker>) {
        edit(description) { current -> current.copy(chapterMarkers = change(current.chapterMarkers).sortedBy { it.timeMs }) }
    }

    fun hideChapterMarkers() = setPanel(PanelId.CHAPTER_MARKERS, false)

    fun showUndoHistory() = setPanel(PanelId.UNDO_HISTORY, true)

    fun showSnapshotHistory() = setPanel(PanelId.SNAPSHOT_HISTORY, true)

    internal fun setPanel(panel: PanelId, open: Boolean) =
        _state.update { it.copy(panels = PanelVisibility(if (open) it.panels.open + panel else it.panels.open - panel)) }

    /** Runs [action], an undo from the undo history: the step it takes back goes onto the redo stack. */
    internal fun pushUndoAction(action: UndoAction) = action()

    /** Brings back what [action] undid: the step it put onto the redo stack is redone. */
    @Suppress("UNUSED_PARAMETER")
    internal fun restoreUndoAction(action: UndoAction) = redo()

    /** Selects the timeline from [startMs] to [endMs], given in either order, kept within the timeline. */
    fun updateTimelineRange(startMs: Long, endMs: Long) {
        _state.update {
            it.copy(selectedTimelineRange = minOf(startMs, endMs).coerceIn(0L, it.totalDurationMs)..maxOf(startMs, endMs).coerceIn(0L, it.totalDurationMs))
        }
    }

    /** Mutes the sound of the video and audio tracks within the selected range. */
    fun muteSelectedTimelineRange() {
        edit("Mute range") { current ->
            val range = current.selectedTimelineRange?.takeIf { it.last > it.first } ?: return@edit null
            muteTimelineRange(current.tracks, range).takeIf { it.changedClipCount > 0 }?.let { current.copy(tracks = it.tracks) }
        }
    }

    private var copiedClipEffects: Clip? = null

    /** The tracks as they stood when a clip property gesture (volume, speed...) began; null outside one. */
    internal var clipGestureStart: List<Track>? = null

    /** Keeps the selected clip's effects (its volume and keyframes) for [pasteClipEffects]. */
    fun copyClipEffects() {
        copiedClipEffects = _state.value.selectedClip()?.second
    }

    /** Gives the selected clip the effects copied last. */
    fun pasteClipEffects() {
        val from = copiedClipEffects ?: return
        edit("Paste effects") { current ->
            current.selectedClipId?.let { id -> current.copy(tracks = current.tracks.mapClip(id) { it.copy(volume = from.volume, keyframes = from.keyframes) }) }
        }
    }

    /** Sets the timeline's zoom, kept within 0.01 to 10. */
    fun setZoomLevel(zoom: Float) = _state.update { it.copy(zoomLevel = TimelineToolbarPolicy.clampZoom(zoom)) }

    /** Turns looping playback on or off. */
    fun toggleLoop() {
        val looping = !_state.value.isLooping
        engine.player.repeatMode = if (looping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        _state.update { it.copy(isLooping = looping) }
    }

    /** Switches between the easy and the pro editor; the choice is kept in the settings. */
    fun toggleEditorMode() {
        val mode = if (_state.value.editorMode == EditorMode.EASY) EditorMode.PRO else EditorMode.EASY
        _state.update { it.copy(editorMode = mode) }
        viewModelScope.launch { settings.updateEditorMode(mode.name) }
    }

    /** A scrub of the timeline ended: the preview shows the frame at the playhead where it stopped. */
    fun endScrub() = engine.refreshPreviewSurface(_playheadMs.value)

    /** Renames the project, saved to its row; a blank name changes nothing. */
    fun renameProject(name: String) {
        if (name.isBlank() || !_state.value.hasProject) return
        _state.update { it.copy(project = it.project.copy(name = name.trim())) }
        saveProject()
    }

    override fun onCleared() {
        engine.player.repeatMode = Player.REPEAT_MODE_OFF
        engine.player.removeListener(playerListener)
        engine.player.pause()
    }

    private companion object {
        const val TAG = "EditorViewModel"
        const val PLAYHEAD_INTERVAL_MS = 40L
        const val TOAST_MS = 3_000L
        const val SPEED_STEP = 5
    }
}

/** What undo brings back of this state: its timeline, markers and canvas. */
private fun EditorState.undoStep(description: String) =
    EditorUndoStep(description, tracks, textOverlays, project.aspectRatio, timelineMarkers, chapterMarkers)

/** The selected clip and its track. */
private fun EditorState.selectedClip(): Pair<Track, Clip>? =
    tracks.firstNotNullOfOrNull { track -> track.clips.firstOrNull { it.id == selectedClipId }?.let { track to it } }

private fun List<Track>.mapClip(clipId: String, transform: (Clip) -> Clip): List<Track> =
    map { track -> track.copy(clips = track.clips.map { if (it.id == clipId) transform(it) else it }) }

/** The timeline's length: the latest end of any clip, track offsets included. */
internal fun timelineDurationMs(tracks: List<Track>): Long =
    tracks.maxOfOrNull { track -> track.clips.maxOfOrNull { effectiveTimelineEndMs(track, it) } ?: 0L } ?: 0L

private fun List<Track>.mapClipCaptions(transform: (List<Caption>) -> List<Caption>): List<Track> =
    map { track -> track.copy(clips = track.clips.map { clip -> clip.copy(captions = transform(clip.captions)) }) }

private fun List<Track>.mapCaptions(transform: (Caption) -> Caption): List<Track> =
    mapClipCaptions { captions -> captions.map(transform) }
