package com.zalsavan.editor.engine.whisper

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WhisperRulesTest {
    private val dir = Files.createTempDirectory("checkpoints").toFile()
    private val store = WhisperCheckpointStore(dir)

    @Test
    fun checkpointRoundTripsAndRejectsStaleOrOutOfRangeProgress() {
        val source = File(dir, "audio.wav").apply { writeBytes(ByteArray(64)) }
        val key = store.key(source, "rev1")
        assertNotEquals(key, store.key(source, "rev2"))

        val checkpoint = WhisperCheckpoint(1_000_000, 2, listOf(WhisperSegment(0, 1_500, "hello")))
        store.write(key, checkpoint)
        assertEquals(checkpoint, store.read(key, 1_000_000))
        // Another sample count means another audio file: no match.
        assertNull(store.read(key, 999_999))

        // Two chunks end at 60 s, so a segment ending later is out of range.
        store.write(key, WhisperCheckpoint(1_000_000, 2, listOf(WhisperSegment(0, 60_001, "late"))))
        assertNull(store.read(key, 1_000_000))
        // A key that isn't 64 hex chars never reaches the file system.
        assertNull(store.read("../escape", 1_000_000))
        assertEquals(listOf("$key.json"), dir.list()!!.filter { it.endsWith(".json") })
    }

    @Test
    fun byteDecoderRebuildsUtf8FromMappedCharacters() {
        assertEquals(" hello", Gpt2ByteDecoder.decode("\u0120hello"))
        // "é" is the two bytes C3 A9, each mapped to one printable char.
        assertEquals("café", Gpt2ByteDecoder.decode("caf\u00c3\u00a9"))
    }
}
