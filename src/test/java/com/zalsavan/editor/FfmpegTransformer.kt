package com.zalsavan.editor

import android.os.Handler
import androidx.media3.common.C
import androidx.media3.common.util.ListenerSet
import androidx.media3.effect.FrameDropEffect
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Stand-in for the device's codecs and GPU, with which Media3's Transformer renders on a phone and
 * which Robolectric lacks: Transformer.start (and resume) render the Composition the app built with
 * Debian's ffmpeg. The first sequence gives the picture and sound: its items' source ranges, in
 * order, at their speeds (step by step along a speed provider), gaps as black and silence, scaled
 * to the output size of the items' Presentation effect as its layout says and brought to the output
 * rate before they are joined; items whose sound is removed, or sources without sound, are silent.
 * Later sequences' sound is mixed in; a first sequence whose media items all drop their picture
 * makes a sound-only file, and a Composition without sound (no item keeps its sound and no sequence
 * is told to make one) a picture-only file. Other effects
 * (the text overlays drawn by the GPU) are left out. H.264 and AAC in MP4, as Transformer writes.
 * Progress, completion and errors reach the Transformer's listeners on its looper, as on a device.
 * Registered for all tests and the start command in robolectric.properties. An ffmpeg run still
 * going when the JVM ends is ended with it.
 */
@Implements(Transformer::class)
class FfmpegTransformer {
    @RealObject
    private lateinit var transformer: Transformer

    @Volatile private var process: Process? = null
    @Volatile private var progress = 0

    @Implementation
    fun start(composition: Composition, path: String) {
        val plan = Render(composition)
        val args = plan.args(path)
        val started = ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.PIPE).start()
        process = started
        running += started
        Thread {
            val errors = StringBuilder()
            val stderr = Thread { errors.append(started.errorStream.bufferedReader().readText()) }.apply { start() }
            started.inputStream.bufferedReader().forEachLine { line ->
                line.removePrefix("out_time_us=").takeIf { it != line }?.toLongOrNull()?.let { us ->
                    progress = (us * 100 / plan.durationUs.coerceAtLeast(1)).toInt().coerceIn(0, 99)
                }
            }
            val exit = started.waitFor()
            running -= started
            stderr.join()
            if (process !== started) return@Thread
            Handler(transformer.applicationLooper).post {
                if (process !== started) return@post
                process = null
                val result = ExportResult.Builder().setDurationMs(plan.durationUs / 1_000).setFileSizeBytes(File(path).length()).build()
                if (exit == 0) {
                    progress = 100
                    listeners().sendEvent(C.INDEX_UNSET) { it.onCompleted(composition, result) }
                } else {
                    val error = ExportException.createForUnexpected(IllegalStateException("ffmpeg exited with $exit: ${errors.lines().takeLast(3)}"))
                    listeners().sendEvent(C.INDEX_UNSET) { it.onError(composition, result, error) }
                }
            }
        }.start()
    }

    @Implementation
    fun resume(composition: Composition, outputFilePath: String, oldFilePath: String) = start(composition, outputFilePath)

    @Implementation
    fun getProgress(progressHolder: ProgressHolder): Int {
        if (process == null) return Transformer.PROGRESS_STATE_NOT_STARTED
        progressHolder.progress = progress
        return Transformer.PROGRESS_STATE_AVAILABLE
    }

    @Implementation
    fun cancel() {
        val running = process
        process = null
        running?.destroy()
        running?.waitFor()
    }

    @Suppress("UNCHECKED_CAST")
    private fun listeners(): ListenerSet<Transformer.Listener> =
        Transformer::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(transformer) as ListenerSet<Transformer.Listener>

    /** The ffmpeg run for one composition: one input per piece (a speed step of an item, or a gap). */
    private class Render(composition: Composition) {
        private val inputs = mutableListOf<List<String>>()
        private val filters = mutableListOf<String>()
        private val width: Int
        private val height: Int
        private val layout: Int
        /** The output rate, the FrameDropEffect's (30 without one): every piece is brought to it before the join. */
        private val frameRate: Float
        /** False for a sound-only export (the first sequence's media items all drop their picture): no video stream. */
        private val picture: Boolean
        /** False when no item keeps its sound and nothing asks for a sound track: no audio stream. */
        private val sound: Boolean
        var durationUs = 0L
            private set

        init {
            val sequences = composition.sequences
            val presentation = sequences.first().editedMediaItems.flatMap { it.effects.videoEffects }.filterIsInstance<Presentation>().firstOrNull()
            val firstSource = sequences.first().editedMediaItems.firstNotNullOf { it.mediaItem.localConfiguration?.uri?.path }
            val sourceSize = probe(firstSource).first ?: (1280 to 720)
            val size = presentation?.configure(sourceSize.first, sourceSize.second)
            width = size?.width ?: sourceSize.first
            height = size?.height ?: sourceSize.second
            layout = presentation?.let { Presentation::class.java.getDeclaredField("layout").apply { isAccessible = true }.getInt(it) }
                ?: Presentation.LAYOUT_STRETCH_TO_FIT
            frameRate = sequences.first().editedMediaItems.flatMap { it.effects.videoEffects }.filterIsInstance<FrameDropEffect>().firstOrNull()
                ?.let { FrameDropEffect::class.java.getDeclaredField("targetFrameRate").apply { isAccessible = true }.getFloat(it) } ?: 30f
            picture = sequences.first().editedMediaItems.any { !it.removeVideo && it.mediaItem.localConfiguration != null }
            sound = composition.forceAudioTrack || sequences.any { sequence ->
                sequence.forceAudioTrack || sequence.editedMediaItems.any { !it.removeAudio && it.mediaItem.localConfiguration != null }
            }
            val main = sequence(sequences.first().editedMediaItems, video = picture, label = "m")
            durationUs = main
            val mixes = sequences.drop(1).mapIndexed { index, sequence -> sequence(sequence.editedMediaItems, video = false, label = "s$index"); "[s${index}a]" }
            if (sound) filters += if (mixes.isEmpty()) "[ma]anull[aout]" else "[ma]${mixes.joinToString("")}amix=inputs=${mixes.size + 1}:duration=first:normalize=0[aout]"
        }

        /** Adds the pieces of [items] and their concat as [label]v/[label]a; returns the sequence's length. */
        private fun sequence(items: List<EditedMediaItem>, video: Boolean, label: String): Long {
            val pieces = mutableListOf<String>()
            var totalUs = 0L
            items.forEach { item ->
                val path = item.mediaItem.localConfiguration?.uri?.path
                if (path == null) {
                    val seconds = seconds(item.durationUs)
                    pieces += piece(listOf("-f", "lavfi", "-t", seconds, "-i", "color=c=black:s=${width}x$height:r=$frameRate"), 1f, null, video)
                    totalUs += item.durationUs
                    return@forEach
                }
                val clipping = item.mediaItem.clippingConfiguration
                val endUs = if (clipping.endPositionUs == C.TIME_END_OF_SOURCE) item.durationUs else clipping.endPositionUs
                val (_, audible) = probe(path)
                val hasAudio = !item.removeAudio && audible
                var atUs = 0L
                while (atUs < endUs - clipping.startPositionUs) {
                    val speed = item.speedProvider.getSpeed(atUs)
                    val next = item.speedProvider.getNextSpeedChangeTimeUs(atUs)
                    val stepEndUs = if (next == C.TIME_UNSET) endUs - clipping.startPositionUs else minOf(next, endUs - clipping.startPositionUs)
                    val lengthUs = stepEndUs - atUs
                    pieces += piece(listOf("-ss", seconds(clipping.startPositionUs + atUs), "-t", seconds(lengthUs), "-i", path), speed, hasAudio, video)
                    totalUs += (lengthUs / speed).toLong()
                    atUs = stepEndUs
                }
            }
            val streams = "v=${if (video) 1 else 0}:a=${if (sound) 1 else 0}"
            filters += pieces.joinToString("") + "concat=n=${pieces.size}:$streams" + (if (video) "[${label}v]" else "") + (if (sound) "[${label}a]" else "")
            return totalUs
        }

        /** One input's picture and sound at [speed]; silence where [hasAudio] is not true. */
        private fun piece(input: List<String>, speed: Float, hasAudio: Boolean?, video: Boolean): String {
            val index = inputs.size
            inputs += input
            val lengthSeconds = input[input.indexOf("-t") + 1].toDouble() / speed
            val audio = if (hasAudio == true) {
                "[$index:a]asetpts=PTS-STARTPTS,${atempo(speed)}aresample=48000,aformat=sample_fmts=fltp:channel_layouts=stereo"
            } else {
                "anullsrc=r=48000:cl=stereo,atrim=duration=${String.format(Locale.ROOT, "%.6f", lengthSeconds)},aformat=sample_fmts=fltp"
            }
            val fit = when (layout) {
                Presentation.LAYOUT_SCALE_TO_FIT -> "scale=$width:$height:force_original_aspect_ratio=decrease,pad=$width:$height:(ow-iw)/2:(oh-ih)/2"
                Presentation.LAYOUT_SCALE_TO_FIT_WITH_CROP -> "scale=$width:$height:force_original_aspect_ratio=increase,crop=$width:$height"
                else -> "scale=$width:$height"
            }
            if (video) filters += "[$index:v]setpts=(PTS-STARTPTS)/$speed,$fit,setsar=1,format=yuv420p,fps=$frameRate[p${index}v]"
            if (sound) filters += "$audio[p${index}a]"
            return (if (video) "[p${index}v]" else "") + (if (sound) "[p${index}a]" else "")
        }

        fun args(output: String): List<String> = listOf("ffmpeg", "-v", "error", "-y", "-nostdin", "-progress", "pipe:1") +
            inputs.flatten() + listOf("-filter_complex", filters.joinToString(";")) +
            (if (picture) listOf("-map", "[mv]", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p") else emptyList()) +
            (if (sound) listOf("-map", "[aout]", "-c:a", "aac") else emptyList()) + listOf("-f", "mp4", output)

        private fun seconds(us: Long) = String.format(Locale.ROOT, "%.6f", us / 1e6)

        /** atempo takes 0.5x to 2x a step; a larger change is made of several. */
        private fun atempo(speed: Float): String {
            var rest = speed.toDouble()
            val steps = mutableListOf<Double>()
            while (rest > 2.0) { steps += 2.0; rest /= 2.0 }
            while (rest < 0.5) { steps += 0.5; rest /= 0.5 }
            if (rest != 1.0) steps += rest
            return steps.joinToString("") { "atempo=${String.format(Locale.ROOT, "%.6f", it)}," }
        }

        /** The source's picture size and whether it has sound, from ffprobe. */
        private fun probe(path: String): Pair<Pair<Int, Int>?, Boolean> {
            val out = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0", path)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start().inputStream.bufferedReader().readLines()
            val video = out.firstOrNull { it.startsWith("video") }?.split(",")
            return video?.let { it[1].toInt() to it[2].toInt() } to out.any { it.startsWith("audio") }
        }
    }

    private companion object {
        /** The ffmpeg runs still going, ended when the JVM ends so that none outlives the test run. */
        val running: MutableSet<Process> = ConcurrentHashMap.newKeySet<Process>().also { runs ->
            Runtime.getRuntime().addShutdownHook(Thread { runs.forEach(Process::destroyForcibly) })
        }
    }
}
