/*
 * Copies two bundled call-to-action videos from the app assets into internal storage and reads
 * each one's duration, returning both as a pair. load creates the folder, then installs each file.
 * install skips the copy when a non-empty file is already there.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File

object CaptionCutCtaAssets {
    fun load(context: Context): Pair<CaptionCutCtaAsset, CaptionCutCtaAsset> {
        val directory = File(context.filesDir, "media/cta").also(File::mkdirs)
        return install(context, directory, "follow-cta.mp4") to
            install(context, directory, "follow-outro.mp4")
    }

    private fun install(context: Context, directory: File, name: String): CaptionCutCtaAsset {
        val target = File(directory, name)
        // A missing or zero-length target is reinstalled; an existing non-empty file is reused
        // without being checked.
        if (!target.isFile || target.length() == 0L) {
            // The copy goes into a separate .partial file, and the target name appears only after
            // the rename succeeds.
            val staging = File(directory, "$name.partial")
            try {
                context.assets.open("cta/$name").use { input ->
                    staging.outputStream().use(input::copyTo)
                }
                check(staging.renameTo(target)) { "Cannot install $name" }
            } finally {
                // The finally block removes the staging file after a failed copy or rename; after
                // a successful rename it no longer exists.
                staging.delete()
            }
        }
        // The retriever is released even if reading fails. A missing or non-numeric duration
        // becomes null.
        val duration = MediaMetadataRetriever().run {
            try {
                setDataSource(target.absolutePath)
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull()
            } finally {
                release()
            }
        }
        // Throws IllegalArgumentException when no positive duration could be read.
        require(duration != null && duration > 0L) { "Invalid CTA video: $name" }
        return CaptionCutCtaAsset(Uri.fromFile(target), duration)
    }
}
