package com.zalsavan.editor.engine

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.RandomAccessFile
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.thread

/**
 * Records the microphone for the editor's voice-over into a 16-bit mono WAV file in the app's
 * `voiceover/` folder. One recording runs at a time, read on its own thread until [stop].
 */
@Singleton
class VoiceoverRecorderEngine @Inject constructor(@ApplicationContext private val context: Context) {
    /** A finished recording: its file and length. */
    data class Recording(val file: File, val durationMs: Long)

    private class Session(val record: AudioRecord, val file: File) {
        @Volatile var running = true
        @Volatile var dataBytes = 0L
        lateinit var reader: Thread
    }

    private var session: Session? = null

    val isRecording: Boolean get() = session != null

    /**
     * Starts recording into a new file; false when one already runs or the microphone can't be
     * opened (no permission, or in use).
     */
    @SuppressLint("MissingPermission")
    fun start(): Boolean {
        if (session != null) return false
        val buffer = maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2)
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer)
        } catch (e: Exception) {
            AppLog.e(TAG, "Microphone could not be opened", e)
            return false
        }
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return false
        }
        val file = File(File(context.filesDir, "voiceover").apply { mkdirs() }, "voiceover_${System.currentTimeMillis()}.wav")
        record.startRecording()
        val started = Session(record, file)
        session = started
        started.reader = thread(name = "voiceover") { write(started, buffer) }
        return true
    }

    /** Ends the recording and finishes its file; null when none runs. */
    fun stop(): Recording? {
        val current = session ?: return null
        session = null
        current.running = false
        current.reader.join()
        current.record.stop()
        current.record.release()
        return Recording(current.file, current.dataBytes * 1_000L / (SAMPLE_RATE * 2))
    }

    /** Reads the microphone into the session's file until it stops, then writes the WAV header's sizes. */
    private fun write(session: Session, bufferBytes: Int) {
        RandomAccessFile(session.file, "rw").use { out ->
            out.setLength(0)
            out.write(wavHeader(0))
            val chunk = ByteArray(bufferBytes)
            while (session.running) {
                val read = session.record.read(chunk, 0, chunk.size)
                if (read < 0) break
                out.write(chunk, 0, read)
                session.dataBytes += read
            }
            out.seek(0)
            out.write(wavHeader(session.dataBytes))
        }
    }

    private fun wavHeader(dataBytes: Long): ByteArray = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt((36 + dataBytes).toInt()); put("WAVE".toByteArray())
        put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(SAMPLE_RATE); putInt(SAMPLE_RATE * 2); putShort(2); putShort(16)
        put("data".toByteArray()); putInt(dataBytes.toInt())
    }.array()

    private companion object {
        const val TAG = "VoiceoverRecorder"
        const val SAMPLE_RATE = 44_100
    }
}
