/*
 * Drives clip property edits on the editor's view model through the same callable wrappers the
 * panels build. It then checks the clip list, the undo stack, the autosaved draft and the preview
 * the player holds. Each test saves the draft "two" and opens it with open. reopen waits for the
 * autosave and opens a second view model over it, so a comparison shows what was persisted.
 * Wrappers private to their files are built by reflection. previewItem and levelsAt reach into the
 * player's composition and the audio processor's effect list to measure the sound a clip would
 * play.
 */
package com.zalsavan.editor.ui.editor

import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor.AudioFormat
import androidx.media3.transformer.Composition
import androidx.media3.transformer.CompositionPlayer
import androidx.media3.transformer.EditedMediaItem
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.awaitMain
import com.zalsavan.editor.engine.AudioEffectsAudioProcessor
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.model.AudioEffect
import com.zalsavan.editor.model.BlendMode
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionWord
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Keyframe
import com.zalsavan.editor.model.KeyframeProperty.VOLUME
import com.zalsavan.editor.model.Mask
import com.zalsavan.editor.model.MaskType
import com.zalsavan.editor.model.SpeedCurve
import com.zalsavan.editor.model.SpeedPoint
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.Transition
import com.zalsavan.editor.openEditor
import com.zalsavan.editor.saveDraft
import com.zalsavan.editor.testVideo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The clip property calls (job E2) through the wrapper classes the property panels create, on the
 * view model that the app's Hilt factory builds, on the draft "Two": clip "a" (source 0-2 s,
 * captions "x" 0-0.8 s and "y" 1.2-1.8 s) and clip "b" (3 s) after it.
 */
@RunWith(RobolectricTestRunner::class)
class ClipPropertyCallsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val uri = Uri.fromFile(testVideo)
    /**
     * Clip a plays source 0-2 s at timeline 0-2 s, so clip b begins at 2 000 ms; the speed checks
     * below read b's start to see a's new length.
     */
    private val two = listOf(Track(id = "v", type = TrackType.VIDEO, clips = listOf(
        Clip(id = "a", sourceUri = uri, sourceDurationMs = 3_000, trimEndMs = 2_000, captions = listOf(
            Caption("x", "one", 0, 800, listOf(CaptionWord("one", 200, 800))), Caption("y", "two", 1_200, 1_800)
        )),
        Clip(id = "b", sourceUri = uri, sourceDurationMs = 3_000, timelineStartMs = 2_000)
    )))

    /**
     * Only a first open saves the draft; a reopen leaves the autosaved copy in place, so that copy
     * is what gets loaded.
     */
    private fun open(reopen: Boolean = false): EditorViewModel {
        if (!reopen) saveDraft(compose.activity, "two", "Two", two)
        return compose.activity.openEditor("two", "$reopen")
    }

    /** Waits until the autosave holds the editor's tracks, then opens the draft again as a new view model. */
    private fun EditorViewModel.reopen(): EditorViewModel {
        val now = state.value.tracks
        // Without this wait the second view model could load a draft from before the last edit.
        awaitMain { runBlocking { ProjectAutoSave(compose.activity).load("two") }?.tracks == now }
        return open(reopen = true)
    }

    /** A wrapper class that the panels create, private to its file. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> wrapper(name: String, viewModel: EditorViewModel): T =
        Class.forName("com.zalsavan.editor.ui.editor.$name").declaredConstructors.single().apply { isAccessible = true }.newInstance(viewModel) as T

    /**
     * Read from the current state on each access, so each use sees the latest edit.
     */
    private val EditorViewModel.a get() = state.value.tracks.first().clips.first { it.id == "a" }
    private val EditorViewModel.b get() = state.value.tracks.first().clips.first { it.id == "b" }

    /** The preview's item for clip [index] of its first sequence, as the player was given it. */
    private fun EditorViewModel.previewItem(index: Int): EditedMediaItem =
        (CompositionPlayer::class.java.getDeclaredField("composition").apply { isAccessible = true }.get(engine.player) as Composition)
            .sequences.first().editedMediaItems[index]

    /**
     * The item's sound effects (in a processor of their own: the player runs the item's) over a
     * steady level of 10000 at 1000 samples a second: the level at [atMs].
     */
    @Suppress("UNCHECKED_CAST")
    private fun EditedMediaItem.levelsAt(vararg atMs: Int): List<Int> {
        // The player's item must hold exactly one audio processor, or single throws. Its private
        // effects list is copied into a fresh processor, so the run here leaves the player's own
        // processor untouched.
        val effects = effects.audioProcessors.single().let { played ->
            played.javaClass.getDeclaredField("effects").apply { isAccessible = true }.get(played) as List<AudioEffect>
        }
        val processor = AudioEffectsAudioProcessor(effects)
        // One channel of 16-bit samples at 1 000 Hz makes each sample one millisecond, so
        // output[atMs] is the level at that time.
        processor.configure(AudioFormat(1_000, 1, C.ENCODING_PCM_16BIT))
        // flush after configure makes the new format active before any input is queued.
        processor.flush()
        // 1 000 samples × 2 bytes = 2 000 bytes, one second of sound; native order matches how the
        // processor reads the bytes as shorts.
        val input = ByteBuffer.allocateDirect(2_000).order(ByteOrder.nativeOrder())
        repeat(1_000) { input.putShort(10_000) }
        // flip sets the limit at the last written sample and the position back to 0, so the
        // processor reads all 1 000 samples.
        processor.queueInput(input.apply { flip() })
        val output = processor.output.order(ByteOrder.nativeOrder()).asShortBuffer()
        return atMs.map { output[it].toInt() }
    }

    @Test
    fun keyframesMasksAndBlendModeLandOnTheSelectedClipAndAreKept() {
        val viewModel = open()
        viewModel.selectClip("a")
        val add = AddKeyframeRef(viewModel)
        // This keyframe is at the same time as the first add (1 500 ms), so it replaces that value
        // instead of adding another; the list ends with 0.8 there.
        add(VOLUME, 1_500, 0.5f)
        // The test expects a value of 3 to be cut to 2, as the first keyframe in the assertion
        // shows.
        add(VOLUME, 500, 3f)
        add(VOLUME, 1_500, 0.8f)
        // 9 000 ms lies past clip a's 2 000 ms length, and the test expects the keyframe moved to
        // 2 000 ms.
        add(VOLUME, 9_000, 1f)
        // Keyframes come back sorted by time even though 500 was added after 1 500.
        assertEquals(listOf(Keyframe(VOLUME, 500, 2f), Keyframe(VOLUME, 1_500, 0.8f), Keyframe(VOLUME, 2_000, 1f)), viewModel.a.keyframes)
        DeleteKeyframeRef(viewModel)(Keyframe(VOLUME, 2_000, 1f))
        val toggle = ToggleKeyframePropertyRef(viewModel)
        // With two keyframes left, toggling the property removes them all; the second toggle, with
        // none left, adds one at the playhead (700 ms) holding value 1.
        toggle(VOLUME)
        assertEquals(emptyList<Keyframe>(), viewModel.a.keyframes)
        viewModel.seekTo(700)
        toggle(VOLUME)
        assertEquals(listOf(Keyframe(VOLUME, 700, 1f)), viewModel.a.keyframes)

        AddMaskRef(viewModel)(MaskType.ELLIPSE)
        val ellipse = viewModel.a.masks.single()
        // Adding a mask also selects it.
        assertEquals(ellipse.id, viewModel.state.value.selectedMaskId)
        UpdateMaskRef(viewModel)(ellipse.copy(width = 0.3f, isInverted = true))
        AddMaskRef(viewModel)(MaskType.RECTANGLE)
        // Deletes the rectangle just added, since adding made it the selection; the delete also
        // clears the selection, as asserted below.
        DeleteMaskRef(viewModel)(viewModel.state.value.selectedMaskId!!)
        assertEquals(listOf(Mask(ellipse.id, MaskType.ELLIPSE, width = 0.3f, isInverted = true)), viewModel.a.masks)
        assertNull(viewModel.state.value.selectedMaskId)
        SelectMaskRef(viewModel)(ellipse.id)
        SetClipBlendModeRef(viewModel)(BlendMode.SCREEN)
        // Twelve steps: four keyframe adds, one delete, two toggles, four mask edits and the blend
        // mode; the mask selection adds none.
        assertEquals(12, viewModel.state.value.undoStack.size)
        // Clip b is untouched by any of these edits.
        assertEquals(two.first().clips.last(), viewModel.b)

        val reopened = viewModel.reopen().a
        assertEquals(viewModel.a, reopened)
        assertEquals(BlendMode.SCREEN to 1, reopened.blendMode to reopened.masks.size)
        // The blend mode was the last undo step, so one undo brings back NORMAL.
        viewModel.undo()
        assertEquals(BlendMode.NORMAL, viewModel.a.blendMode)
    }

    @Test
    fun eachGestureIsOneUndoStepThatTheDraftAndThePreviewKeep() {
        val viewModel = open()
        viewModel.selectClip("a")
        // This begin opens a gesture, so the two setClipSpeed calls before the end collapse into
        // one "Speed" step (see the undo list below).
        EditorPrimaryPanelHostBeginSpeedChange(viewModel)()
        // 0.01 is expected raised to 0.1: 2 000 ms of source at 0.1 lasts 20 000 ms, so b moves to
        // 20 000.
        viewModel.setClipSpeed(0.01f)
        assertEquals(20_000L, viewModel.b.timelineStartMs)
        viewModel.setClipSpeed(2f)
        EndSpeedChangeRef(viewModel)()
        // At speed 2 clip a lasts 1 000 ms, and b follows it at 1 000.
        assertEquals(1_000L, viewModel.b.timelineStartMs)
        // Caption and word times halve with the speed: x 0-800 → 0-400, y 1 200-1 800 → 600-900,
        // word 200-800 → 100-400.
        assertEquals(listOf(0L, 400L, 600L, 900L, 100L, 400L), viewModel.a.captions.flatMap { listOf(it.startTimeMs, it.endTimeMs) } +
            viewModel.a.captions.first().words.single().let { listOf(it.startTimeMs, it.endTimeMs) })
        // A begin and end with no change between adds no undo step; the list below holds a single
        // "Speed".
        BeginSpeedChangeRef(viewModel)()
        EditorPrimaryPanelHostEndSpeedChange(viewModel)()

        BeginSpeedCurveAdjustRef(viewModel)()
        val update = UpdateClipSpeedCurveDuringGestureRef(viewModel)
        // The points are expected clamped and sorted: (-1, 0) → (0, 0.1) and (1.5, 500) → (1,
        // 100).
        update(SpeedCurve(listOf(SpeedPoint(1.5f, 500f), SpeedPoint(-1f, 0f))))
        assertEquals(SpeedCurve(listOf(SpeedPoint(0f, 0.1f), SpeedPoint(1f, 100f))), viewModel.a.speedCurve)
        update(SpeedCurve(listOf(SpeedPoint(0f, 1f), SpeedPoint(1f, 3f))))
        EndSpeedCurveAdjustRef(viewModel)()
        // After the gesture ends, b starts where the curve-timed clip a now ends.
        assertEquals(viewModel.a.timelineEndMs, viewModel.b.timelineStartMs)
        // Clearing the curve is a second "Speed curve" step and gives a back its plain speed-2
        // length, so b returns to 1 000.
        SetClipSpeedCurveRef(viewModel)(null)
        assertEquals(null to 1_000L, viewModel.a.speedCurve to viewModel.b.timelineStartMs)

        EditorPrimaryPanelHostBeginVolumeChange(viewModel)()
        // Volume is expected capped at 2.
        viewModel.setClipVolume(3f)
        assertEquals(2f, viewModel.a.volume)
        viewModel.setClipVolume(0.5f)
        EditorPrimaryPanelHostEndVolumeChange(viewModel)()
        EditorPrimaryPanelHostBeginFadeAdjust(viewModel)()
        // The test expects a fade-out of 800, not 900: a lasts 1 000 ms and the fade-in takes 200,
        // leaving 800.
        viewModel.setClipFades(200, 900)
        EditorPrimaryPanelHostEndFadeAdjust(viewModel)()
        EditorPrimaryPanelHostBeginTransitionDurationChange(viewModel)()
        // 5 000 ms is expected cut to 1 000, which is also clip a's length at speed 2.
        viewModel.setClipTransitionDuration(5_000)
        assertEquals(Transition(1_000), viewModel.a.tailTransition)
        viewModel.setClipTransitionDuration(250)
        // Called on the view model directly, this ends the gesture that the panel wrapper began.
        viewModel.endTransitionDurationChange()
        assertEquals(listOf(0.5f, 200L, 800L, Transition(250)), viewModel.a.let { listOf(it.volume, it.fadeInMs, it.fadeOutMs, it.tailTransition) })
        assertEquals(listOf("Speed", "Speed curve", "Speed curve", "Volume", "Fade", "Transition"), viewModel.state.value.undoStack.map { it.description })

        val preview = viewModel.previewItem(0)
        assertEquals(2f, preview.speedProvider.getSpeed(0))
        // Level 10 000 × volume 0.5 × fade gain. At 100 ms the 200 ms fade-in is half done: 2 500.
        // The 800 ms fade-out starts at 200 ms, so 400 ms gives 600/800 = 3 750 and 900 ms gives
        // 100/800 = 625.
        assertEquals(listOf(2_500, 3_750, 625), preview.levelsAt(100, 400, 900))
        assertEquals(viewModel.a, viewModel.reopen().a)
        viewModel.seekTo(500)
        // Splitting at 500 ms leaves the fade-in on the left part and the fade-out on the right,
        // as asserted below.
        viewModel.splitClipAtPlayhead()
        assertEquals(listOf(200L to 0L, 0L to 800L), viewModel.state.value.tracks.first().clips.take(2).map { it.fadeInMs to it.fadeOutMs })
        // Undoes the split and the transition step.
        repeat(2) { viewModel.undo() }
        assertNull(viewModel.a.tailTransition)
        // Undoes fade, volume and the clearing of the curve, which brings back the gesture's last
        // curve.
        repeat(3) { viewModel.undo() }
        assertEquals(SpeedCurve(listOf(SpeedPoint(0f, 1f), SpeedPoint(1f, 3f))), viewModel.a.speedCurve)
        // Undoes the curve gesture and the speed gesture, leaving speed 1 and b at 2 000.
        repeat(2) { viewModel.undo() }
        assertEquals(1f to 2_000L, viewModel.a.speed to viewModel.b.timelineStartMs)
    }

    @Test
    fun withNoSelectedClipNothingChangesAndThePanelsOpenAndClose() {
        val viewModel = open()
        // No clip is selected, so each of these calls is expected to leave the tracks as saved and
        // record no undo step.
        AddKeyframeRef(viewModel)(VOLUME, 100, 1f)
        ToggleKeyframePropertyRef(viewModel)(VOLUME)
        AddMaskRef(viewModel)(MaskType.RECTANGLE)
        SetClipBlendModeRef(viewModel)(BlendMode.MULTIPLY)
        SetClipSpeedCurveRef(viewModel)(SpeedCurve(listOf(SpeedPoint(0f, 2f))))
        viewModel.beginVolumeChange()
        viewModel.setClipVolume(0f)
        viewModel.endVolumeChange()
        viewModel.setClipSpeed(2f)
        viewModel.setClipFades(100, 100)
        assertEquals(two, viewModel.state.value.tracks)
        assertEquals(emptyList<EditorUndoStep>(), viewModel.state.value.undoStack)

        viewModel.saveCaptionCutTitle("Talk")
        val title = viewModel.state.value.textOverlays.single().id
        // The cast to a function type is unchecked, so a wrong type would only fail when the
        // wrapper is invoked; this one opens the text editor with no overlay being edited.
        wrapper<() -> Unit>("ShowTextEditorAction", viewModel)()
        assertEquals(setOf(PanelId.TEXT_EDITOR) to null, viewModel.state.value.let { it.panels.open to it.editingTextOverlayId })
        val edit = wrapper<(String) -> Unit>("EditTextOverlayAction", viewModel)
        // An id that matches no overlay leaves the editing id null.
        edit("none")
        assertNull(viewModel.state.value.editingTextOverlayId)
        edit(title)
        assertEquals(title, viewModel.state.value.editingTextOverlayId)
        // Writes the state directly to open every panel and set a selected mask id, so each hide
        // below can be seen to close its own panel and clear its state.
        viewModel._state.value = viewModel.state.value.copy(panels = PanelVisibility(PanelId.entries.toSet()), selectedMaskId = "m")
        EditorPrimaryPanelHostHideTextEditor(viewModel)()
        HideTextTemplatesCallback(viewModel)()
        HideKeyframeEditorRef(viewModel)()
        HideMaskEditorRef(viewModel)()
        HideBlendModeSelectorRef(viewModel)()
        HideSpeedCurveEditorRef(viewModel)()
        EditorPrimaryPanelHostHideTransitionPicker(viewModel)()
        EditorPrimaryPanelHostPlaybackHideEffectsPanel(viewModel)()
        val closed = setOf(PanelId.TEXT_EDITOR, PanelId.TEXT_TEMPLATES, PanelId.KEYFRAME_EDITOR, PanelId.MASK_EDITOR, PanelId.BLEND_MODE_SELECTOR,
            PanelId.SPEED_CURVE_EDITOR, PanelId.TRANSITION_PICKER, PanelId.EFFECTS_PANEL)
        // Only the eight panels hidden above close; every other panel stays open.
        assertEquals(PanelId.entries.toSet() - closed, viewModel.state.value.panels.open)
        assertEquals(null to null, viewModel.state.value.let { it.editingTextOverlayId to it.selectedMaskId })
    }
}
