/*
 * Exercises the timeline editor on a view model opened from the two-clip draft. It covers split,
 * duplicate, delete, lift, nudge, markers, chapters, tracks, captions, renaming, range muting,
 * zoom, looping, mode, keyboard shortcuts and the tap and gesture handlers. Actions are wrapper
 * classes, built reflectively or directly and called as functions. Keys go through an
 * EditorKeyHandler that reads the view model's state and playhead live on each access. Most tests
 * check undo-step descriptions, then call reopen, which waits until the autosave matches and opens
 * a fresh view model to show the edits persist. Gesture tests compose plain boxes carrying the
 * handlers and drive them with synthetic touch input.
 */
package com.zalsavan.editor.ui.editor

import android.net.Uri
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.ACTION_UP
import android.view.KeyEvent.META_CTRL_ON
import android.view.KeyEvent.META_SHIFT_ON
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionStyleType
import com.zalsavan.editor.model.ChapterMarker
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TimelineMarker
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.awaitMain
import com.zalsavan.editor.openEditor
import com.zalsavan.editor.saveDraft
import com.zalsavan.editor.testVideo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The timeline editor's calls (job E1) through the wrapper classes its screens create, on the view
 * model that the app's Hilt factory builds, on the draft "Two": clip "a" (source 0-2 s, captions
 * "x" 0-0.8 s and "y" 1.2-1.8 s) and clip "b" (3 s) after it.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineCallsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val uri = Uri.fromFile(testVideo)
    /**
     * Clip a is trimmed to its first 2 s, so it occupies 0-2 s. Clip b follows at 2 s for 3 s, so
     * the timeline ends at 5 s.
     */
    private val two = listOf(Track(id = "v", type = TrackType.VIDEO, clips = listOf(
        Clip(id = "a", sourceUri = uri, sourceDurationMs = 3_000, trimEndMs = 2_000, captions = listOf(Caption("x", "one", 0, 800), Caption("y", "two", 1_200, 1_800))),
        Clip(id = "b", sourceUri = uri, sourceDurationMs = 3_000, timelineStartMs = 2_000)
    )))

    /** Opens the draft (saved first unless [reopen]) as the editor route does; a reopened one is a new view model. */
    private fun open(reopen: Boolean = false): EditorViewModel {
        // A reopen skips saving so the draft loads from what was autosaved.
        if (!reopen) saveDraft(compose.activity, "two", "Two", two)
        // The key is "false" or "true", so a reopened draft gets a view model apart from the
        // first.
        return compose.activity.openEditor("two", "$reopen")
    }

    private fun await(done: () -> Boolean) = awaitMain(done)

    /** Waits until the autosave holds the editor's timeline, markers and chapters, then opens the draft again. */
    private fun EditorViewModel.reopen(): EditorViewModel {
        // Snapshots the state before waiting, so the autosave must catch up with these edits and
        // not later ones.
        val now = state.value
        await {
            runBlocking { ProjectAutoSave(compose.activity).load("two") }
                ?.let { it.tracks == now.tracks && it.timelineMarkers == now.timelineMarkers && it.chapterMarkers == now.chapterMarkers } == true
        }
        return open(reopen = true)
    }

    /** A wrapper class that the timeline's screens create, private to its file. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> wrapper(name: String, vararg args: Any): T =
        Class.forName("com.zalsavan.editor.ui.editor.$name").declaredConstructors.single().apply { isAccessible = true }.newInstance(*args) as T

    /**
     * Both State objects read the view model on every access, so the handler always sees the
     * current state and playhead.
     */
    private fun keys(viewModel: EditorViewModel) = EditorKeyHandler(
        viewModel,
        object : State<EditorState> { override val value get() = viewModel.state.value },
        object : State<Long> { override val value get() = viewModel.playheadMs.value }
    )

    /**
     * Wraps a platform key event with zero times and no repeat, pressed by default.
     */
    private fun key(code: Int, meta: Int = 0, action: Int = ACTION_DOWN) = KeyEvent(android.view.KeyEvent(0, 0, action, code, 0, meta))

    /**
     * Only the first track, the video track "v", is read.
     */
    private val EditorViewModel.clips get() = state.value.tracks.first().clips
    private val EditorViewModel.starts get() = clips.map { it.timelineStartMs }

    @Test
    fun splitDuplicateDeleteLiftAndNudgeAreSavedUndoSteps() {
        val viewModel = open()
        val select = wrapper<(String?, String?) -> Unit>("SelectClipAction", viewModel)
        val keys = keys(viewModel)
        select("a", "v")
        viewModel.seekTo(1_000)
        wrapper<() -> Unit>("SplitClipAtPlayheadAction", viewModel)()
        // Splitting a at 1 s gives pieces at 0 and 1 s, with b unchanged at 2 s.
        assertEquals(listOf(0L, 1_000L, 2_000L), viewModel.starts)
        assertEquals(listOf(listOf("x"), listOf("y"), emptyList()), viewModel.clips.map { clip -> clip.captions.map { it.id } })
        // Caption y (1.2-1.8 s) moves to the second piece and is rebased to 200-800 ms. x stays on
        // the first piece.
        assertEquals(200L to 800L, viewModel.clips[1].captions.single().let { it.startTimeMs to it.endTimeMs })
        viewModel.seekTo(2_000)
        // The playhead at 2 s is the boundary between two clips, so this split changes nothing and
        // adds no undo step.
        wrapper<() -> Unit>("SplitClipAtPlayheadAction2", viewModel)()
        wrapper<() -> Unit>("DuplicateSelectedClipAction", viewModel)()
        assertEquals(listOf(0L, 1_000L, 2_000L, 3_000L), viewModel.starts)
        // The duplicate takes the selection, and the clips after it ripple 1 s later.
        assertEquals(viewModel.clips[1].id, viewModel.state.value.selectedClipId)
        wrapper<() -> Unit>("DeleteSelectedClipAction", viewModel)()
        // Delete ripples, so the clips after the deleted one close the gap.
        assertEquals(listOf(0L, 1_000L, 2_000L), viewModel.starts)
        select(viewModel.clips[1].id, "v")
        // Shift+Forward Delete lifts the selected clip and leaves a gap. b stays at 2 s and the
        // timeline still ends at 5 s.
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_FORWARD_DEL, META_SHIFT_ON)))
        assertEquals(listOf("a" to 0L, "b" to 2_000L), viewModel.clips.map { it.id to it.timelineStartMs })
        assertEquals(5_000L, viewModel.state.value.totalDurationMs)
        viewModel.seekTo(1_500)
        // 1.5 s falls in the gap the lift left, so this split changes nothing.
        wrapper<() -> Unit>("SplitClipAtPlayheadAction2", viewModel)()
        select("b", null)
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, META_SHIFT_ON)))
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_DPAD_LEFT, META_SHIFT_ON or META_CTRL_ON)))
        // Shift+Right moves b from 2,000 to 2,100 ms, and Ctrl+Shift+Left moves it back 1,000 ms
        // to 1,100.
        assertEquals(1_100L, viewModel.clips[1].timelineStartMs)
        select("a", null)
        // a already starts at 0, so it cannot move left. The key is not handled and adds no undo
        // step.
        assertFalse(keys(key(android.view.KeyEvent.KEYCODE_DPAD_LEFT, META_SHIFT_ON)))
        assertEquals(listOf("Split clip", "Duplicate clip", "Delete clip", "Lift clip", "Nudge clip", "Nudge clip"), viewModel.state.value.undoStack.map { it.description })
        viewModel.undo()
        // Undoing the larger nudge returns b to 2,100 ms.
        assertEquals(2_100L, viewModel.clips[1].timelineStartMs)
        assertEquals(viewModel.state.value.tracks, viewModel.reopen().state.value.tracks)
        wrapper<() -> Unit>("DeleteSelectedClipAction2", viewModel)()
        // The selection is still a, so deleting leaves only b.
        assertEquals(listOf("b"), viewModel.clips.map { it.id })
    }

    @Test
    fun markersChaptersTracksCaptionsAndTheNameAreKeptWithTheDraft() {
        val viewModel = open()
        val keys = keys(viewModel)
        viewModel.seekTo(1_500)
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_M)))
        viewModel.seekTo(500)
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_M)))
        // M drops a marker at the playhead. Markers are kept in time order, whatever order they
        // were added in.
        assertEquals(listOf(500L, 1_500L), viewModel.state.value.timelineMarkers.map { it.timeMs })
        AddChapterMarkerCallback(viewModel)(ChapterMarker(3_000, "End"))
        AddChapterMarkerCallback(viewModel)(ChapterMarker(0, "Intro"))
        // Intro (0 s) sits before End (3 s), so index 1 names End and becomes Outro at 2.5 s.
        UpdateChapterMarkerCallback(viewModel)(1, ChapterMarker(2_500, "Outro"))
        DeleteChapterMarkerCallback(viewModel)(0)
        // An out-of-range index deletes nothing.
        DeleteChapterMarkerCallback(viewModel)(5)
        assertEquals(listOf(ChapterMarker(2_500, "Outro")), viewModel.state.value.chapterMarkers)
        wrapper<(TrackType) -> Unit>("AddTrackAction", viewModel)(TrackType.AUDIO)
        // The new audio track takes index 1.
        assertEquals(listOf(TrackType.VIDEO to 0, TrackType.AUDIO to 1), viewModel.state.value.tracks.map { it.type to it.index })
        viewModel.selectClip("a")
        val editing = mutableStateOf<Caption?>(null)
        CaptionCreateAction("Hello", 100, 2_000, viewModel::addCaption, mutableStateOf(CaptionStyleType.SUBTITLE_BAR), editing)()
        // Blank caption text adds nothing.
        CaptionCreateAction2("  ", 100, 2_000, viewModel::addCaption, mutableStateOf(CaptionStyleType.SUBTITLE_BAR), editing)()
        editing.value = viewModel.clips[0].captions.last()
        // Editing y changes its text to "Two!". Its start stays at 1.2 s despite the 0 passed in.
        CaptionCreateAction3("Two!", 0, 2_000, viewModel::addCaption, mutableStateOf(CaptionStyleType.MINIMAL), editing)()
        assertEquals(listOf("one" to 0L, "Hello" to 100L, "Two!" to 1_200L), viewModel.clips[0].captions.map { it.text to it.startTimeMs })
        assertEquals(2_000L, viewModel.clips[0].captions[1].endTimeMs)
        assertEquals(null, editing.value)
        ProjectRenameAction(viewModel)("  Renamed ")
        // There are nine steps: two markers, four chapter edits, the track, and two caption edits.
        // The blank caption and the out-of-range delete add none. The rename is not among them
        // either, since the four undos below reach back only to the chapter delete.
        assertEquals(9, viewModel.state.value.undoStack.size)
        // The name is saved trimmed to the project database.
        await { runBlocking { compose.activity.projectDao.getProject("two")!!.name } == "Renamed" }
        val reopened = viewModel.reopen().state.value
        assertEquals(viewModel.state.value.timelineMarkers, reopened.timelineMarkers)
        assertEquals(viewModel.state.value.chapterMarkers, reopened.chapterMarkers)
        assertEquals(viewModel.state.value.tracks, reopened.tracks)
        assertEquals("Renamed", reopened.project.name)
        repeat(4) { viewModel.undo() }
        assertEquals(listOf(ChapterMarker(0, "Intro"), ChapterMarker(2_500, "Outro")), viewModel.state.value.chapterMarkers)
        repeat(5) { viewModel.undo() }
        // The other five undos remove the chapter update, both chapter adds and both markers.
        assertTrue(viewModel.state.value.timelineMarkers.isEmpty() && viewModel.state.value.chapterMarkers.isEmpty())
    }

    @Test
    fun theSelectedRangeIsMuted() {
        val viewModel = open()
        wrapper<(Long, Long) -> Unit>("UpdateTimelineRangeAction", viewModel)(2_500, 1_500)
        // The range is stored with its ends in order.
        assertEquals(1_500L..2_500L, viewModel.state.value.selectedTimelineRange)
        val mute = wrapper<() -> Unit>("MuteSelectedTimelineRangeAction", viewModel)
        mute()
        // Muting splits clips at the range's edges. a becomes 0-1.5 s at full volume and 1.5-2 s
        // silent. b becomes 2-2.5 s silent and 2.5 s on at full volume.
        assertEquals(listOf(0L to 1f, 1_500L to 0f, 2_000L to 0f, 2_500L to 1f), viewModel.clips.map { it.timelineStartMs to it.volume })
        mute()
        // A second mute of an already silent range adds no undo step.
        assertEquals(1, viewModel.state.value.undoStack.size)
        assertEquals(viewModel.state.value.tracks, viewModel.reopen().state.value.tracks)
    }

    @Test
    fun zoomLoopModeScrubPanelsAndUndoHistory() {
        val viewModel = open()
        val keys = keys(viewModel)
        wrapper<(Float) -> Unit>("SetZoomLevelAction", viewModel)(20f)
        // Zoom is capped at 10.
        assertEquals(10f, viewModel.state.value.zoomLevel)
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_MINUS)))
        // Minus takes one zoom step down, from 10 to 7.5.
        assertEquals(7.5f, viewModel.state.value.zoomLevel)
        ToggleLoopAction(viewModel)()
        assertEquals(Player.REPEAT_MODE_ALL, viewModel.engine.player.repeatMode)
        ToggleEditorModeAction(viewModel)()
        assertEquals(EditorMode.PRO, viewModel.state.value.editorMode)
        viewModel.seekTo(1_200)
        wrapper<() -> Unit>("EndScrubAction", viewModel)()
        // Ending a scrub moves the player to the playhead.
        assertEquals(1_200L, viewModel.engine.player.currentPosition)
        ShowUndoHistoryAction(viewModel)()
        ShowSnapshotHistoryAction(viewModel)()
        // Chapter markers are opened through the state directly so the hide callback has something
        // to close.
        viewModel._state.value = viewModel.state.value.let { it.copy(panels = PanelVisibility(it.panels.open + PanelId.CHAPTER_MARKERS)) }
        HideChapterMarkersCallback(viewModel)()
        assertEquals(setOf(PanelId.UNDO_HISTORY, PanelId.SNAPSHOT_HISTORY), viewModel.state.value.panels.open)
        viewModel.addTrack(TrackType.TEXT)
        wrapper<(UndoAction) -> Unit>("PushUndoActionReference", viewModel)(UndoAction(viewModel))
        // The push reference, given an UndoAction, undoes the track just added. The restore
        // reference then brings it back.
        assertEquals(1, viewModel.state.value.tracks.size)
        wrapper<(UndoAction) -> Unit>("RestoreUndoActionReference", viewModel)(UndoAction(viewModel))
        assertEquals(2, viewModel.state.value.tracks.size)
        // The editor mode is kept in the settings, so a reopened view model picks PRO up from
        // there.
        await { runBlocking { compose.activity.settingsRepository.settings.first() }.editorMode == EditorMode.PRO }
        val reopened = viewModel.reopen()
        await { reopened.state.value.editorMode == EditorMode.PRO }
    }

    @Test
    fun keysActOnKeyDownOnlyAndUnboundOrUnmodifiedKeysPassOn() {
        val viewModel = open()
        val keys = keys(viewModel)
        // Delete with no clip selected is not handled.
        assertFalse(keys(key(android.view.KeyEvent.KEYCODE_DEL)))
        viewModel.selectClip("a")
        assertFalse(keys(key(android.view.KeyEvent.KEYCODE_DEL, action = ACTION_UP)))
        assertFalse(keys(key(android.view.KeyEvent.KEYCODE_A)))
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT)))
        // Right arrow moves the playhead from 0 to 1 s.
        assertEquals(1_000L, viewModel.playheadMs.value)
        viewModel.selectClip("b")
        viewModel.updateTimelineRange(2_000, 3_000)
        // Muting 2-3 s splits b into a silent first second and a full-volume rest.
        viewModel.muteSelectedTimelineRange()
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_C, META_CTRL_ON)))
        viewModel.selectClip("a")
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_V, META_CTRL_ON)))
        // Ctrl+C on the silent piece and Ctrl+V on a give a its volume of 0. No clip is added, so
        // the count stays at three.
        assertEquals(listOf(0f, 0f, 1f), viewModel.clips.map { it.volume })
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_Z, META_CTRL_ON)))
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_Y, META_CTRL_ON)))
        // Undo and redo leave a silent again.
        assertEquals(0f, viewModel.clips[0].volume)
        assertTrue(keys(key(android.view.KeyEvent.KEYCODE_DEL)))
        // Deleting a ripples the two pieces of b back to 0 and 1 s.
        assertEquals(listOf(0L, 1_000L), viewModel.starts)
    }

    @Test
    fun onABlankDraftSeeksStayAtZero() {
        saveDraft(compose.activity, "blank", "Untitled draft", listOf(Track(type = TrackType.VIDEO)))
        val viewModel = compose.activity.openEditor("blank")
        viewModel.seekTo(500)
        // The arrow key is handled, but with nothing on the timeline the playhead cannot move.
        assertTrue(keys(viewModel)(key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT)))
        viewModel.endScrub()
        assertEquals(0L, viewModel.playheadMs.value)
    }

    @Test
    fun tapsSelectClipsAndMoveThePlayheadAndTheOverlayIsMovedScaledAndPinched() {
        val viewModel = open()
        val track = viewModel.state.value.tracks.single()
        val longPressed = mutableListOf<String>()
        fun <T> state(value: T) = mutableStateOf(value)
        val tap = TimelineTapGestureHandler(
            state(1f), state(1_000L), state(viewModel.state.value.tracks), track, state { _: String -> false }, state { id: String -> longPressed += id },
            wrapper("SelectClipAction", viewModel), viewModel::seekTo, state(emptyList()), state { _: String?, _: String? -> }, state {}, state { _: String -> }, state { _: Long -> },
            state(viewModel.state.value.totalDurationMs)
        )
        // The ruler at zoom 1 (0.15 px a millisecond): a marker at 2 s stands at 300 px.
        val markerTaps = mutableListOf<String>()
        val tappedMarker = mutableStateOf<String?>(null)
        val rangeMode = mutableStateOf(false)
        val ruler = TimelineRulerTapGestureHandler(
            { marker -> markerTaps += marker.id }, viewModel::seekTo, rangeMode, state(1f), state(listOf(TimelineMarker("m", 2_000))), state(0L), tappedMarker,
            state(viewModel.state.value.totalDurationMs)
        )
        val changes = mutableListOf<String>()
        val handle = mutableStateOf(HandleType.NONE)
        val pointer = wrapper<PointerInputEventHandler>(
            "TransformOverlayPointerHandler", { changes += "start" }, 0.5f, 0.5f, 0f, 0f, 0f, 0f, 0f, mutableStateOf(false),
            mutableStateOf(Offset.Zero), mutableFloatStateOf(1f), mutableFloatStateOf(1f), mutableFloatStateOf(0f), mutableStateOf(Offset.Zero), handle,
            { changes += "end" }, { x: Float, _: Float -> changes += "move $x" }, { x: Float, _: Float -> changes += "scale ${x > 0.5f}" },
            { _: Float -> changes += "rotate" }, { _: Float, _: Float -> changes += "anchor" }
        )
        val pinch = TransformOverlayGestureHandler(
            { changes += "pinch start" }, mutableStateOf(false), handle, { _, _ -> }, 0f, 0f, { x, _ -> changes += "pinch ${x > 1f}" }, 1f, 1f, { }, 0f,
            { changes += "pinch end" }
        )
        compose.activity.setContent {
            Column {
                Box(Modifier.fillMaxWidth().height(20.dp).testTag("ruler").pointerInput(Unit, ruler))
                Box(Modifier.fillMaxWidth().height(40.dp).testTag("lane").pointerInput(Unit, tap))
                Box(Modifier.fillMaxSize().testTag("overlay").pointerInput(Unit, pointer).pointerInput("pinch", pinch))
            }
        }
        // A tap at 300 px selects b and puts the playhead within 10 ms of 3 s.
        compose.onNodeWithTag("lane").performTouchInput { click(Offset(300f, 5f)) }
        compose.waitForIdle()
        assertEquals("b", viewModel.state.value.selectedClipId)
        assertTrue(viewModel.playheadMs.value in 2_990L..3_000L)
        compose.onNodeWithTag("lane").performTouchInput { longClick(Offset(75f, 5f)) }
        // A long press at 75 px reports clip a.
        assertEquals(listOf("a"), longPressed)
        compose.onNodeWithTag("ruler").performTouchInput { click(Offset(150f, 5f)) }
        compose.onNodeWithTag("ruler").performTouchInput { click(Offset(301f, 5f)) }
        compose.waitForIdle()
        val playhead = viewModel.playheadMs.value
        // The 150 px tap seeks to 1 s. The 301 px tap hits the marker at 300 px, which reports the
        // marker and leaves the playhead where it was.
        assertTrue(playhead in 990L..1_000L)
        assertEquals(listOf("m") to "m", markerTaps to tappedMarker.value)
        rangeMode.value = true
        compose.onNodeWithTag("ruler").performTouchInput { click(Offset(200f, 5f)) }
        compose.waitForIdle()
        // In range mode a ruler tap leaves the playhead where it is.
        assertEquals(playhead, viewModel.playheadMs.value)
        compose.onNodeWithTag("overlay").performTouchInput {
            // The first drag starts near the centre and moves the overlay. The second starts a
            // quarter of the box away and scales it. Each drag reports start, then end, and
            // neither moves the anchor.
            swipe(center + Offset(40f, 40f), center + Offset(140f, 40f))
            swipe(center + Offset(width / 4f, height / 4f), center + Offset(width / 4f + 50f, height / 4f + 50f))
        }
        assertEquals(listOf("start", "end", "start", "end"), changes.filter { it == "start" || it == "end" })
        assertTrue(changes.any { it.startsWith("move 0.") } && "scale true" in changes && "anchor" !in changes)
        compose.onNodeWithTag("overlay").performTouchInput {
            // The fingers spread from 100 px apart to 300 px, so the pinch reports a scale above
            // 1.
            pinch(center - Offset(50f, 0f), center - Offset(150f, 0f), center + Offset(50f, 0f), center + Offset(150f, 0f))
        }
        assertTrue(changes.containsAll(listOf("pinch start", "pinch true", "pinch end")))
    }
}
