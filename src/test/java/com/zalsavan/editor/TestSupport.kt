package com.zalsavan.editor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.test.core.app.ActivityScenario
import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionWord
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Resolution
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.ui.editor.EditorViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** A small real MP4 (3 s of colour bars and a tone) made with Debian's ffmpeg for the test run. */
val testVideo: File by lazy { ffmpegVideo("sine=frequency=440", 3) }

/** 5 s of colour bars and a tone that pauses from 1.2 s to 2.4 s, as [talkTracks]' speaker does. */
val pauseVideo: File by lazy { ffmpegVideo("sine=frequency=440,volume=enable='between(t,1.2,2.4)':volume=0", 5) }

internal fun ffmpegVideo(audio: String, seconds: Int, rate: Int = 15): File = File.createTempFile("talk", ".mp4").also { out ->
    val ffmpeg = ProcessBuilder(
        "ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=180x320:rate=$rate",
        "-f", "lavfi", "-i", audio, "-t", "$seconds", "-c:v", "mpeg4", "-c:a", "aac", out.path
    ).inheritIO().start()
    check(ffmpeg.waitFor() == 0) { "ffmpeg could not make the test video" }
    out.deleteOnExit()
}

fun project(id: String, name: String, updatedAt: Long = 1L, durationMs: Long = 0L) = Project(
    id = id, name = name, aspectRatio = AspectRatio.RATIO_9_16, frameRate = 30, frameRateNumerator = 30,
    frameRateDenominator = 1, resolution = Resolution.FHD_1080, createdAt = updatedAt, updatedAt = updatedAt,
    durationMs = durationMs
)

fun launchMain(intent: Intent): MainActivity {
    var activity: MainActivity? = null
    ActivityScenario.launch<MainActivity>(intent).onActivity { activity = it }
    return activity!!
}

/** Answers the system picker the activity opened with [file], as the user picking it would. */
fun Activity.answerPicker(file: File) {
    val picker = shadowOf(this).nextStartedActivityForResult!!
    shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** The home is gone once the editor route is opened over it. */
fun ComposeTestRule.waitForEditor() =
    waitUntil(10_000) { onAllNodesWithTag("captioncut_home").fetchSemanticsNodes().isEmpty() }

/**
 * The timeline of the draft "Talk" on [video]: one 5 s clip "c" with the captions "a" 嗯大家好
 * (0-1.1 s, opening with the filler 嗯) and "b" 今天讲剪辑 (2.5-3.5 s), timed word by word around
 * [pauseVideo]'s pause, then "e" 先说一下结论 (3.6-4.2 s) and "f" 谢谢大家 (4.3-4.9 s), untimed.
 */
fun talkTracks(video: File) = listOf(
    Track(
        type = TrackType.VIDEO, clips = listOf(
            Clip(
                id = "c", sourceUri = Uri.fromFile(video.absoluteFile), sourceDurationMs = 5_000, name = "talk",
                captions = listOf(
                    Caption("a", "嗯大家好", 0, 1_100, listOf(CaptionWord("嗯", 0, 250), CaptionWord("大家", 300, 700), CaptionWord("好", 700, 1_100))),
                    Caption("b", "今天讲剪辑", 2_500, 3_500, listOf(
                        CaptionWord("今天", 2_500, 2_800), CaptionWord("讲", 2_800, 3_000), CaptionWord("剪", 3_000, 3_250), CaptionWord("辑", 3_250, 3_500)
                    )),
                    Caption("e", "先说一下结论", 3_600, 4_200),
                    Caption("f", "谢谢大家", 4_300, 4_900)
                )
            )
        )
    )
)

/** Runs the main looper until [done], for at most 20 s. */
fun awaitMain(done: () -> Boolean) = awaitMain(20_000, done)

/** Runs the main looper until [done], for at most [timeoutMs]. */
fun awaitMain(timeoutMs: Long, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        shadowOf(Looper.getMainLooper()).idle()
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * The editor's view model on the saved draft [id], as the editor route opens it, once its timeline
 * is open; another [key] gives a new view model, as opening the draft again does.
 */
fun ComponentActivity.openEditor(id: String, key: String = "editor"): EditorViewModel {
    val extras = MutableCreationExtras(defaultViewModelCreationExtras).apply { set(DEFAULT_ARGS_KEY, bundleOf("projectId" to id)) }
    return ViewModelProvider.create(viewModelStore, defaultViewModelProviderFactory, extras)[key, EditorViewModel::class]
        .also { viewModel -> awaitMain { viewModel.state.value.hasProject } }
}

/** Saves a draft as the app keeps it: its project row and its autosave with [tracks]. */
fun saveDraft(activity: MainActivity, id: String, name: String, tracks: List<Track>) = runBlocking {
    activity.projectDao.insertProject(project(id, name, durationMs = tracks.flatMap { it.clips }.maxOfOrNull { it.timelineEndMs } ?: 0L))
    ProjectAutoSave(activity).save(AutoSaveState(id, tracks))
}

/** What ffprobe reads of [file]: its format and streams, as JSON. */
fun probe(file: File): JSONObject {
    val process = ProcessBuilder("ffprobe", "-v", "error", "-show_format", "-show_streams", "-of", "json", file.path).start()
    return JSONObject(process.inputStream.readBytes().decodeToString()).also { check(process.waitFor() == 0) }
}
