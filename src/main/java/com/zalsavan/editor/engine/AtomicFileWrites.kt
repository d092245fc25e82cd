package com.zalsavan.editor.engine

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * Writes [text] as UTF-8 to a temporary file beside this one and moves it over this file, so a
 * reader sees either the old or the new content, never a half-written file.
 */
fun File.writeUtf8TextAtomically(text: String) {
    parentFile?.mkdirs()
    val temp = File.createTempFile("$name.", ".tmp", parentFile ?: File("."))
    try {
        temp.writeText(text, Charsets.UTF_8)
        Files.move(temp.toPath(), toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    } finally {
        temp.delete()
    }
}

/** Moves this file over [target] in one step, replacing what stood there. */
fun File.moveFileReplacing(target: File) {
    Files.move(toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
}
