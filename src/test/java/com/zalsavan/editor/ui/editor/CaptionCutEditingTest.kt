/*
 * Runs each CaptionCut edit on an editor view model opened from a draft saved into the app:
 * caption text edits, splits and merges, deleting captions with their video, gap removal, speech
 * analysis, layout, speed, aspect, title, follow clip and common words. Each test opens a draft
 * through open(), by default the talk draft on pauseVideo, calls one or more edits, and checks
 * caption texts, timeline durations and the undo stack, where each accepted edit adds one step and
 * a refused one adds none. Some tests also wait through awaitSaved until the autosave file matches
 * the editor and then read back the project row.
 */
package com.zalsavan.editor.ui.editor

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.engine.CaptionCutCommonWordStore
import com.zalsavan.editor.engine.CaptionCutTimelineEditor
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.captionCutSpeechRows
import com.zalsavan.editor.awaitMain
import com.zalsavan.editor.launchMain
import com.zalsavan.editor.openEditor
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SpeechMarkerType
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.pauseVideo
import com.zalsavan.editor.saveDraft
import com.zalsavan.editor.talkTracks
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The CaptionCut edits (jobs D4-D12), made on the editor's view model as the app's Hilt factory builds it. */
@RunWith(RobolectricTestRunner::class)
class CaptionCutEditingTest {
    /**
     * The activity is started while the class is built, so it is running before any test body
     * opens a draft in it.
     */
    private val activity = launchMain(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))

    /** Opens the draft [id] (by default "Talk" on the video with a pause) as the editor route does. */
    private fun open(id: String = "talk", tracks: List<Track> = talkTracks(pauseVideo)): EditorViewModel {
        // The draft id is also used as its name.
        saveDraft(activity, id, id, tracks)
        return activity.openEditor(id)
    }

    private fun await(done: () -> Boolean) = awaitMain(done)

    /**
     * Clips of all tracks in track order, so the caption helpers below see every track.
     */
    private val EditorViewModel.clips get() = state.value.tracks.flatMap { it.clips }
    private val EditorViewModel.texts get() = clips.flatMap { clip -> clip.captions.map { it.text } }
    /**
     * single fails if no caption or more than one caption has this id.
     */
    private fun EditorViewModel.caption(id: String) = clips.flatMap { it.captions }.single { it.id == id }

    /** Waits until the draft's autosave holds the editor's timeline and returns that of its project row. */
    private fun EditorViewModel.awaitSaved() = await {
        // Polls until the autosave holds both the tracks and the text overlays of the editor's
        // state, then returns the project row so tests can read its saved duration and aspect.
        runBlocking { ProjectAutoSave(activity).load(state.value.project.id) }.let { it?.tracks == state.value.tracks && it.textOverlays == state.value.textOverlays }
    }.let { runBlocking { activity.projectDao.getProject(state.value.project.id)!! } }

    @Test
    fun captionTextIsEditedSplitAtTheCursorAndMergedEachAsOneSavedUndoStep() {
        val viewModel = open()
        assertTrue(viewModel.updateCaptionText("c", viewModel.caption("a"), "嗯大家好呀"))
        // Cursor position 2 splits the text after its second character, giving the two captions in
        // the next line.
        assertTrue(viewModel.splitCaption("c", viewModel.caption("b"), "今天讲剪辑", 2))
        assertEquals(listOf("嗯大家好呀", "今天", "讲剪辑", "先说一下结论", "谢谢大家"), viewModel.texts)
        val today = viewModel.clips.single().captions[1]
        // The first half ends at 2_800 ms, a time the split takes from the caption's word timing.
        assertEquals(2_800L, today.endTimeMs)
        // Merging the first half with the caption that follows rejoins the text.
        assertTrue(viewModel.mergeCaption("c", today, "今天"))
        assertEquals(listOf("嗯大家好呀", "今天讲剪辑", "先说一下结论", "谢谢大家"), viewModel.texts)
        // Text edit, split and merge make one undo step each.
        assertEquals(3, viewModel.state.value.undoStack.size)
        viewModel.awaitSaved()
        // One undo reverts only the merge, bringing back the split pair.
        viewModel.undo()
        assertEquals(listOf("嗯大家好呀", "今天", "讲剪辑", "先说一下结论", "谢谢大家"), viewModel.texts)
        viewModel.awaitSaved()
    }

    @Test
    fun splitNeedsWordTimingAndMergeTakesTheNextCaptionOfTheSameTrackOnly() {
        val talk = talkTracks(pauseVideo).single()
        // A second video track holds clip "y" with caption "z" at 4_950 to 5_000 ms, the caption
        // that follows "f" in time but on another track.
        val viewModel = open("two", listOf(talk, Track(type = TrackType.VIDEO, index = 1, clips = listOf(Clip(id = "y", sourceUri = Uri.fromFile(pauseVideo), sourceDurationMs = 5_000, captions = listOf(Caption("z", "还有", 4_950, 5_000)))))))
        assertFalse(viewModel.splitCaption("c", viewModel.caption("e"), "先说一下结论", 2))
        // "f" is the last caption of its own track, so merge returns false rather than taking "z".
        assertFalse(viewModel.mergeCaption("c", viewModel.caption("f"), "谢谢大家"))
        assertEquals(listOf("嗯大家好", "今天讲剪辑", "先说一下结论", "谢谢大家", "还有"), viewModel.texts)
        // Refused edits leave every text in place and push no undo step.
        assertTrue(viewModel.state.value.undoStack.isEmpty())
    }

    @Test
    fun selectedCaptionsGoWithTheirVideoThenAnIntervalAndTheGapItLeaves() {
        val viewModel = open()
        // Deleting caption "a" also removes the video under it, halving the draft to 2_500 ms.
        assertTrue(viewModel.v369Delegate.deleteCaptionsAndMatchingVideo(mapOf("c" to setOf("a")), emptySet()))
        assertEquals(listOf("今天讲剪辑", "先说一下结论", "谢谢大家"), viewModel.texts)
        assertEquals(2_500L, viewModel.state.value.totalDurationMs)
        assertEquals(2_500L, viewModel.awaitSaved().durationMs)
        // Undo restores the full draft before the interval test.
        viewModel.undo()
        // Deleting 2_500 to 4_200 ms leaves one residual gap, 1_100 to 2_600 ms.
        assertTrue(viewModel.v369Delegate.deleteCaptionInterval(2_500, 4_200))
        val gap = CaptionCutTimelineEditor.residualCaptionGaps(viewModel.state.value.tracks).single()
        assertEquals(1_100L to 2_600L, gap)
        // Removing that gap brings the total to 1_800 ms; with the first delete undone, the
        // interval and the gap make the two undo steps.
        assertTrue(viewModel.v369Delegate.removeResidualCaptionGap(gap.first, gap.second))
        assertEquals(1_800L, viewModel.state.value.totalDurationMs)
        assertEquals(listOf("嗯大家好", "谢谢大家"), viewModel.texts)
        assertEquals(2, viewModel.state.value.undoStack.size)
    }

    @Test
    fun speechAnalysisFindsTheFillerAndThePauseWhichAreThenCut() {
        val viewModel = open()
        viewModel.analyzeCaptionCutSpeech()
        // The busy flag is already set when the call returns, so analysis runs in the background
        // and is awaited before reading its rows.
        assertTrue(viewModel.speechAnalysisBusy.value)
        await { !viewModel.speechAnalysisBusy.value }
        val rows = captionCutSpeechRows(viewModel.clips)
        assertEquals(listOf(SpeechMarkerType.FILLER, SpeechMarkerType.SILENCE), rows.map { it.marker.type })
        assertEquals(0L to 250L, rows[0].startMs to rows[0].endMs)
        // The silence row lies within the 1.2 to 2.4 s pause, with a margin of 100 to 200 ms
        // around it.
        assertTrue(rows[1].startMs in 1_100L..1_400L && rows[1].endMs in 2_200L..2_500L)
        // Keys of the filler and silence rows; untranscribed rows are left out.
        val pauses = rows.filter { it.marker.type != SpeechMarkerType.UNTRANSCRIBED }.map { it.key }.toSet()
        // No captions are named, only the marker keys, so the texts stay whole and only the marked
        // video goes.
        assertTrue(viewModel.v369Delegate.deleteCaptionsAndMatchingVideo(emptyMap(), pauses))
        assertEquals(listOf("大家好", "今天讲剪辑", "先说一下结论", "谢谢大家"), viewModel.texts)
        // Cutting 300 ms and 1_400 ms from the 5_000 ms draft leaves 3_300 ms.
        assertEquals(5_000L - 300L - 1_400L, viewModel.state.value.totalDurationMs)
        assertEquals(2, viewModel.state.value.undoStack.size)
    }

    @Test
    fun captionLayoutMovesAllCaptionsAsOneUndoStepAndResetsToTheCanvasDefault() {
        val viewModel = open()
        // Begin and end bracket the two layout updates below, so together they make one undo step.
        viewModel.beginCaptionLayoutAdjustment()
        val moved = moveCaptionStyle(viewModel.caption("a").style, 0.5f, -0.9f, 3f)
        assertEquals(96f, moved.fontSize)
        viewModel.updateAllCaptionLayout(moved)
        viewModel.updateAllCaptionLayout(moved.copy(fontSize = 60f))
        viewModel.endCaptionLayoutAdjustment()
        // distinct collapses the list, so every caption shares the same position and the last font
        // size, 60.
        assertEquals(listOf(Triple(0.95f, 0.05f, 60f)), viewModel.clips.single().captions.map { Triple(it.style.positionX, it.style.positionY, it.style.fontSize) }.distinct())
        assertEquals(1, viewModel.state.value.undoStack.size)
        viewModel.awaitSaved()
        // The canvas default puts the captions at size 50, centred across.
        val default = viewModel.captionCutDefaultLayout()
        assertEquals(50f to 0.5f, default.fontSize to default.positionX)
    }

    @Test
    fun speedRetimesTheWholeVideoBetweenATenthAndThreeTimes() {
        val viewModel = open()
        // One step up gives 4_762 ms, consistent with a speed of 1.05: 5_000 / 1.05 and 2_500 /
        // 1.05 round to 4_762 and 2_381.
        viewModel.stepCaptionCutSpeed(1)
        assertEquals(4_762L, viewModel.state.value.totalDurationMs)
        assertEquals(2_381L, viewModel.caption("b").startTimeMs)
        // Any value above the range is clamped to 3.
        viewModel.changeCaptionCutSpeed(500)
        assertEquals(listOf(3f), viewModel.clips.map { it.speed })
        // Stepping up at 3 changes nothing; 1 is then clamped to 0.1, so 5_000 / 0.1 gives 50_000
        // ms.
        viewModel.stepCaptionCutSpeed(1)
        viewModel.changeCaptionCutSpeed(1)
        assertEquals(50_000L, viewModel.state.value.totalDurationMs)
        viewModel.stepCaptionCutSpeed(-1)
        assertEquals(listOf(0.1f), viewModel.clips.map { it.speed })
        // Five calls leave three undo steps: the two at the limits changed nothing and pushed
        // none.
        assertEquals(3, viewModel.state.value.undoStack.size)
    }

    @Test
    fun aspectChangesTheCanvasAndIsKeptInTheProjectRow() {
        val viewModel = open()
        // The title is set first so the aspect change's effect on it, and its return on undo, can
        // be seen.
        viewModel.saveCaptionCutTitle("金句")
        viewModel.updateProjectAspect(AspectRatio.RATIO_16_9)
        assertTrue(viewModel.state.value.textOverlays.isEmpty())
        // Changing the aspect removes the text overlays and resizes the captions to 88.
        assertEquals(88f, viewModel.caption("a").style.fontSize)
        assertEquals(AspectRatio.RATIO_16_9, viewModel.awaitSaved().aspectRatio)
        viewModel.undo()
        // Undo restores the earlier 9:16 aspect in the saved project row and brings the title
        // back.
        assertEquals(AspectRatio.RATIO_9_16, viewModel.awaitSaved().aspectRatio)
        assertEquals(listOf("金句"), viewModel.state.value.textOverlays.map { it.text })
    }

    @Test
    fun goldTitleIsSetOverTheWholeVideoAndRemoved() {
        val viewModel = open()
        // Surrounding spaces are trimmed before the title is stored.
        viewModel.saveCaptionCutTitle("  金句  ")
        val title = viewModel.state.value.textOverlays.single()
        assertEquals(listOf("金句", "captioncut.gold-title.v1"), listOf(title.text, title.templateId))
        // The title spans the whole 5_000 ms video.
        assertEquals(0L to 5_000L, title.startTimeMs to title.endTimeMs)
        viewModel.awaitSaved()
        // An empty title removes the overlay.
        viewModel.saveCaptionCutTitle("")
        assertTrue(viewModel.state.value.textOverlays.isEmpty())
        viewModel.awaitSaved()
    }

    @Test
    fun followClipGoesInAtATimeWithinTheVideoAndTheOutroAfterItsEnd() {
        val viewModel = open()
        viewModel.insertCaptionCutFollowAd(9_000)
        // 9_000 ms lies past the video's end, so insertion fails with a toast.
        await { viewModel.state.value.toastMessage == "The follow clip could not be inserted there." }
        viewModel.insertCaptionCutFollowAd(1_800)
        // Insertion is awaited as four clips: the talk clip split in two plus the follow clip and
        // the outro.
        await { viewModel.clips.size == 4 }
        val placed = viewModel.clips.sortedBy { it.timelineStartMs }.map { it.name to it.timelineStartMs }
        // The follow clip fills 1_800 to 3_300 ms, the talk resumes for its remaining 3_200 ms
        // until 6_500, and the outro runs to 8_000 ms.
        assertEquals(listOf("talk" to 0L, "captioncut:follow-cta" to 1_800L, "talk" to 3_300L, "captioncut:follow-outro" to 6_500L), placed)
        assertEquals(8_000L, viewModel.state.value.totalDurationMs)
        // The playhead moves to the insertion point.
        assertEquals(1_800L, viewModel.playheadMs.value)
        assertTrue(CaptionCutCtaEditor.alreadyInserted(viewModel.state.value))
    }

    @Test
    fun commonWordsAreAddedDeletedRestoredAndAppliedToTheDraft() {
        val viewModel = open()
        val store = CaptionCutCommonWordStore(activity)
        store.add("剪辑", "")
        // New words are added at the end of the list.
        assertEquals(CaptionCutCommonWordEditResult.Saved(listOf("剪辑", "大家")), store.add("大家", ""))
        store.deleteAt(0, "")
        // The restored word goes back at the end, not at its old index 0.
        assertEquals(CaptionCutCommonWordEditResult.Saved(listOf("大家", "剪辑")), store.restoreLastDeleted(""))
        assertTrue(viewModel.applyCaptionCutCommonWords(store.read()))
        // Caption "b"'s words are regrouped so the common word forms one word, as one undo step.
        assertEquals(listOf("今天", "讲", "剪辑"), viewModel.caption("b").words.map { it.text })
        assertEquals(1, viewModel.state.value.undoStack.size)
    }
}
