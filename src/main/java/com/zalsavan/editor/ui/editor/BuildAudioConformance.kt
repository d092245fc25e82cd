/*
 * Probes each clip's source with a MediaExtractor and collects the audio format of its first audio
 * track, keyed by clip id. The engine then turns that map into a conformance report. A clip whose
 * probe throws is logged and skipped, so one bad source does not stop the rest.
 */
package com.zalsavan.editor.ui.editor

import android.media.MediaExtractor
import android.media.MediaFormat

import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.AudioConformanceReport
import com.zalsavan.editor.engine.AudioEngine
import com.zalsavan.editor.engine.AudioFormatInfo
import com.zalsavan.editor.model.Clip

private fun ExportDelegate.buildAudioConformance(
    allClips: List<Clip>,
    engine: AudioEngine
): AudioConformanceReport? {
    val formats = mutableMapOf<String, AudioFormatInfo>()
    for (clip in allClips) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(appContext, clip.sourceUri, null)
            for (i in 0 until extractor.trackCount) {
                val fmt = extractor.getTrackFormat(i)
                val mime = fmt.getString(MediaFormat.KEY_MIME) ?: continue
                if (!mime.startsWith("audio/")) continue
                // Missing sample-rate or channel keys become 0, and the check below then leaves
                // that clip out of the map.
                val sr = if (fmt.containsKey(MediaFormat.KEY_SAMPLE_RATE)) fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE) else 0
                val ch = if (fmt.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT) else 0
                val dur = if (fmt.containsKey(MediaFormat.KEY_DURATION)) fmt.getLong(MediaFormat.KEY_DURATION) else 0L
                if (sr > 0 && ch > 0) {
                    // Clips sharing an id overwrite each other, so the last one probed wins.
                    formats[clip.id] = AudioFormatInfo(sr, ch, mime, dur)
                }
                // Only the first audio track of each clip is probed.
                break
            }
        } catch (e: Exception) {
            AppLog.w("ExportDelegate", "Audio conformance probe failed for clip ${clip.id}", e)
        } finally {
            // Runs on success and on failure, so no extractor is left open.
            extractor.release()
        }
    }
    // Null when no clip produced a usable audio format, for example an all-video timeline.
    if (formats.isEmpty()) return null
    return engine.buildConformanceReport(formats)
}
