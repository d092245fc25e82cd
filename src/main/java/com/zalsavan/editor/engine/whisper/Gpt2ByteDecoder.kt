/*
 * Reverses the GPT-2 byte-to-character table: each vocabulary character maps back to one raw byte,
 * the bytes are gathered and decoded as UTF-8, so a multi-byte character spread over several
 * tokens is rebuilt.
 */
package com.zalsavan.editor.engine.whisper

import java.io.ByteArrayOutputStream

/** Inverse of OpenAI's GPT-2 byte-to-unicode table used by Whisper's vocabulary. */
internal object Gpt2ByteDecoder {
    private val charToByte: Map<Char, Byte> = buildMap {
        val printable = ((33..126) + (161..172) + (174..255)).toMutableSet()
        for (byte in printable) put(byte.toChar(), byte.toByte())
        var offset = 0
        // Bytes outside the listed ranges take consecutive characters from 256 upward in byte
        // order, so byte 0 maps from character 256.
        for (byte in 0..255) {
            if (byte !in printable) {
                put((256 + offset).toChar(), byte.toByte())
                offset++
            }
        }
    }

    fun decode(text: String): String {
        val bytes = ByteArrayOutputStream(text.length)
        for (character in text) {
            when (val decoded = charToByte[character]) {
                // Characters not in the table pass through as their own UTF-8 bytes.
                null -> bytes.write(character.toString().toByteArray(Charsets.UTF_8))
                else -> bytes.write(decoded.toInt())
            }
        }
        return bytes.toByteArray().toString(Charsets.UTF_8)
    }
}
