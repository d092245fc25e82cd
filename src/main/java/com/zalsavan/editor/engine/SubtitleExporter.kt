/*
 * Builds the whole subtitle text in memory and then writes it as UTF-8 in one atomic write. Only
 * captions that have a positive length and non-blank text are used, sorted by start time. SRT and
 * WebVTT share clock and differ only in the fraction separator. ASS goes through ass, which places
 * each caption at its style's position with inline override tags. export reports only whether the
 * write succeeded.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.SubtitleFormat
import java.io.File

/**
 * Writes captions (timeline times) as a subtitle file: SRT, WebVTT, or an ASS document that draws
 * each caption in its style where the editor shows it. Caption font sizes are pixels of a
 * 1080-pixel-tall frame, so the ASS canvas is 1080 pixels tall and [aspectRatio] (width over
 * height) wide.
 */
object SubtitleExporter {
    fun export(captions: List<Caption>, format: SubtitleFormat, file: File, aspectRatio: Float = 16f / 9f): Boolean {
        val sorted = captions.filter { it.endTimeMs > it.startTimeMs && it.text.isNotBlank() }.sortedBy { it.startTimeMs }
        val text = when (format) {
            SubtitleFormat.SRT -> sorted.mapIndexed { index, caption ->
                "${index + 1}\n${clock(caption.startTimeMs, ",")} --> ${clock(caption.endTimeMs, ",")}\n${caption.text}\n"
            }.joinToString("\n")
            SubtitleFormat.VTT -> "WEBVTT\n\n" + sorted.joinToString("\n") { caption ->
                "${clock(caption.startTimeMs, ".")} --> ${clock(caption.endTimeMs, ".")}\n${caption.text}\n"
            }
            // For a 16:9 frame, 1080 × 1.7778 rounds to a canvas 1920 pixels wide.
            SubtitleFormat.ASS -> ass(sorted, Math.round(ASS_HEIGHT * aspectRatio))
        }
        return runCatching { file.writeUtf8TextAtomically(text) }.isSuccess
    }

    private fun ass(captions: List<Caption>, width: Int): String = buildString {
        append("[Script Info]\nScriptType: v4.00+\nPlayResX: $width\nPlayResY: $ASS_HEIGHT\nWrapStyle: 0\n\n")
        append("[V4+ Styles]\nFormat: Name, Fontname, Fontsize, PrimaryColour, OutlineColour, Bold, BorderStyle, Outline, Shadow, Alignment\n")
        append("Style: Default,sans-serif,48,&H00FFFFFF,&H00000000,-1,1,2,0,5\n\n")
        append("[Events]\nFormat: Layer, Start, End, Style, Text\n")
        captions.forEach { caption ->
            val style = caption.style
            // positionX and positionY are fractions of the canvas. For example, 0.5 and 0.9 on a
            // 1920 × 1080 canvas give \pos(960,972), and \an5 centres the text on that point.
            val tags = "{\\an5\\pos(${Math.round(style.positionX * width)},${Math.round(style.positionY * ASS_HEIGHT)})" +
                "\\fs${Math.round(style.fontSize)}\\1c${assColour(style.color)}\\3c${assColour(style.outlineColor)}" +
                "\\bord${if (style.outline) style.outlineWidth else 0f}\\shad${if (style.shadow) 2 else 0}}"
            // Caption line breaks become ASS hard breaks, and braces become parentheses so that
            // caption text cannot open an override block.
            val text = caption.text.replace("\n", "\\N").replace("{", "(").replace("}", ")")
            append("Dialogue: 0,${assClock(caption.startTimeMs)},${assClock(caption.endTimeMs)},Default,$tags$text\n")
        }
    }

    /** ARGB as ASS's &HBBGGRR&. */
    private fun assColour(argb: Long): String =
        "&H%02X%02X%02X&".format(argb and 0xFF, (argb shr 8) and 0xFF, (argb shr 16) and 0xFF)

    /**
     * For 3,723,045 ms this gives 01:02:03,045 in SRT and 01:02:03.045 in WebVTT.
     */
    private fun clock(ms: Long, fraction: String): String =
        "%02d:%02d:%02d%s%03d".format(ms / 3_600_000, ms / 60_000 % 60, ms / 1_000 % 60, fraction, ms % 1_000)

    /**
     * ASS keeps centiseconds, so 3,723,045 ms becomes 1:02:03.04 and the last millisecond digit is
     * dropped.
     */
    private fun assClock(ms: Long): String =
        "%d:%02d:%02d.%02d".format(ms / 3_600_000, ms / 60_000 % 60, ms / 1_000 % 60, ms % 1_000 / 10)

    private const val ASS_HEIGHT = 1080
}
