package com.zalsavan.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextRange
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.engine.DoubaoSpeechProtocol
import com.zalsavan.editor.engine.SERVER_URL_PROPERTY
import java.io.File
import localserver.LocalServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command ("Start the app" there lists its -Dstart.* properties): launches
 * MainActivity as the launcher or a sending app would, acts as the user, prints the screen's texts
 * and writes target/<start.png>.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun prop(name: String): String? = System.getProperty("start.$name")?.takeIf { it.isNotBlank() }

    private fun uriOf(value: String): Uri =
        if ("://" in value) Uri.parse(value) else Uri.fromFile(File(value).absoluteFile)

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, MainActivity::class.java).setAction(prop("action") ?: Intent.ACTION_MAIN)
        if (intent.action == Intent.ACTION_MAIN) intent.addCategory(Intent.CATEGORY_LAUNCHER)
        prop("data")?.let { intent.setDataAndType(uriOf(it), prop("type")) } ?: prop("type")?.let(intent::setType)
        prop("stream")?.split(',')?.map(::uriOf)?.let { uris ->
            if (uris.size == 1) intent.putExtra(Intent.EXTRA_STREAM, uris[0])
            else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        }
        prop("extras")?.split(',')?.forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        prop("files")?.let { File(it).copyRecursively(context.filesDir, overwrite = true) }
        val server = prop("server")?.let { LocalServer(File(it).apply { mkdirs() }) }
        server?.seedIfEmpty()
        server?.let { System.setProperty(SERVER_URL_PROPERTY, it.url()) }
        // Recognition goes to the local server, or without one to a closed port of this machine.
        System.setProperty(DoubaoSpeechProtocol.ENDPOINT_PROPERTY, server?.recognizeUrl() ?: "http://127.0.0.1:9/")
        // The compose clock follows the wall clock, so messages stay up for as long as a user sees them.
        compose.mainClock.autoAdvance = false
        prop("qualifiers")?.let(RuntimeEnvironment::setQualifiers)
        var scenario = ActivityScenario.launch<MainActivity>(intent)
        prop("draft")?.let { video -> scenario.onActivity { saveDraft(it, "talk", "Talk", talkTracks(File(video))) } }
        settle(scenario)
        prop("steps")?.split(';')?.map(String::trim)?.filter(String::isNotEmpty)?.forEach { step ->
            println("> $step")
            when {
                step == "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                // press:<label> taps as tap: does, then only lets the screen redraw, so the next step comes at once (e.g. a job's Cancel).
                step.startsWith("tap:") || step.startsWith("press:") -> node(step.substringAfter(':')).apply { scrollIntoView() }.performClick()
                step.startsWith("swipe:") -> {
                    // swipe:<label>:<dx>,<dy> drags from the node's centre by fractions of its size.
                    val (dx, dy) = step.substringAfterLast(':').split(',').map(String::toFloat)
                    node(step.removePrefix("swipe:").substringBeforeLast(':')).performTouchInput { swipe(center, center + Offset(width * dx, height * dy)) }
                }
                step.startsWith("type:") -> textField().performTextReplacement(step.removePrefix("type:"))
                step.startsWith("cursor:") -> textField().performTextInputSelection(TextRange(step.removePrefix("cursor:").toInt()))
                step.startsWith("launch:") -> {
                    // As a launcher shortcut does: the task's activity goes, a new one starts.
                    scenario.close()
                    scenario = ActivityScenario.launch(Intent(context, MainActivity::class.java).setAction(step.removePrefix("launch:")))
                }
                // wait:<text> lets the app work until a node shows the text (a minute at most), e.g. a long export's end.
                step.startsWith("wait:") -> repeat(15) {
                    if (compose.onAllNodes(hasText(step.removePrefix("wait:")), useUnmergedTree = false).fetchSemanticsNodes().isEmpty()) settle(scenario)
                }
                else -> error("Unknown step: $step")
            }
            if (step.startsWith("press:")) compose.mainClock.advanceTimeByFrame() else settle(scenario)
        }
        println("Screen:")
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printTexts(it, "  ") }
        ShortcutManagerCompat.getDynamicShortcuts(context).forEach { println("Launcher shortcut: ${it.longLabel} (${it.intent.action})") }
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/${prop("png") ?: "start"}.png").absoluteFile
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $png")
        }
        // What the app made for the user (exports, captured frames) outlives the run in target/start-files.
        val made = File("target/start-files").absoluteFile.apply { deleteRecursively() }
        context.getExternalFilesDir(null)?.takeIf { it.list().orEmpty().isNotEmpty() }?.copyRecursively(made)
        made.walk().filter { it.isFile }.forEach { println("App file: $it") }
        server?.close()
    }

    /** The last node showing [label] as its text, description or test tag, over all windows (dialogs last). */
    private fun node(label: String): SemanticsNodeInteraction {
        val matches = compose.onAllNodes(hasText(label) or hasContentDescription(label) or hasTestTag(label), useUnmergedTree = false)
        return matches[matches.fetchSemanticsNodes().size - 1]
    }

    /**
     * Scrolls a node below the fold into view. The scroll animates on the compose clock, so the
     * clock runs on its own for as long as the scroll takes.
     */
    private fun SemanticsNodeInteraction.scrollIntoView() {
        compose.mainClock.autoAdvance = true
        try {
            runCatching { performScrollTo() }
        } finally {
            compose.mainClock.autoAdvance = false
        }
    }

    /** The last text field on the screen (a dialog's wins). */
    private fun textField(): SemanticsNodeInteraction =
        compose.onAllNodes(hasSetTextAction()).let { it[it.fetchSemanticsNodes().size - 1] }

    /** Lets main-thread and background work run for a while; answers a picker the app opened. */
    private fun settle(scenario: ActivityScenario<MainActivity>) {
        var activity: Activity? = null
        scenario.onActivity { activity = it }
        repeat(40) {
            compose.mainClock.advanceTimeBy(50)
            compose.waitForIdle()
            Thread.sleep(50)
            val shadow = shadowOf(activity!!)
            val started = shadow.nextStartedActivityForResult ?: return@repeat
            val pick = prop("pick")
            println("The app opened ${started.intent.action}" + if (pick == null) " (answer it with -Dstart.pick=<file>)" else ", answered with $pick")
            if (pick != null) shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uriOf(pick)))
        }
    }

    private fun printTexts(node: SemanticsNode, indent: String) {
        val config = node.config
        val texts = config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        texts.forEach { println("$indent$it") }
        node.children.forEach { printTexts(it, indent) }
    }
}
