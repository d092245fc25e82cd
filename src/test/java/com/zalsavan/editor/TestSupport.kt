package com.zalsavan.editor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Resolution
import java.io.File
import org.robolectric.Shadows.shadowOf

/** A small real MP4 (3 s of colour bars and a tone) made with Debian's ffmpeg for the test run. */
val testVideo: File by lazy {
    File.createTempFile("talk", ".mp4").also { out ->
        val ffmpeg = ProcessBuilder(
            "ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=180x320:rate=15",
            "-f", "lavfi", "-i", "sine=frequency=440", "-t", "3", "-c:v", "mpeg4", "-c:a", "aac", out.path
        ).inheritIO().start()
        check(ffmpeg.waitFor() == 0) { "ffmpeg could not make the test video" }
        out.deleteOnExit()
    }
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
