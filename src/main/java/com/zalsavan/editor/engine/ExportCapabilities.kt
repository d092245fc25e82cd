package com.zalsavan.editor.engine

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaCodecList
import android.net.Uri
import android.os.Build
import com.zalsavan.editor.model.VideoCodec

/** Which HDR profiles this device's encoders can write for a codec. */
object EncoderCapabilityProbe {
    data class HdrProfileSupport(val hdr10: Boolean, val hlg: Boolean) {
        val any: Boolean get() = hdr10 || hlg
    }

    fun queryHdrProfiles(codec: VideoCodec): HdrProfileSupport {
        val profiles = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .filter { info -> info.isEncoder && codec.mimeType in info.supportedTypes }
            .flatMap { info -> info.getCapabilitiesForType(codec.mimeType).profileLevels.map { it.profile } }
            .toSet()
        return when (codec) {
            // H.264's only 10-bit profile carries HLG; it has no HDR10 metadata.
            VideoCodec.H264 -> HdrProfileSupport(hdr10 = false, hlg = CodecProfileLevel.AVCProfileHigh10 in profiles)
        }
    }
}

/** The overlays of an export that HDR output has to draw, counted for the HDR overlay policy. */
data class HdrOverlaySummary(
    val textOverlayCount: Int,
    val outlinedTextOverlayCount: Int,
    val imageOverlayCount: Int,
    val gainMappedImageCount: Int,
    val animatedImageCount: Int,
    val watermarkPresent: Boolean,
    val gainMappedWatermarkPresent: Boolean,
    /** The most HDR samplers in use at one time; null when no overlay takes one. */
    val maxConcurrentOverlaySamplers: Int?
)

/** Tells animated images (GIF, animated WebP) from still ones by their first bytes. */
object ExportAnimatedImageOverlay {
    fun isAnimatedSource(context: Context, uri: Uri): Boolean = runCatching {
        val head = ByteArray(64)
        val read = context.contentResolver.openInputStream(uri)?.use { it.read(head) } ?: 0
        val text = String(head, 0, maxOf(read, 0), Charsets.ISO_8859_1)
        text.startsWith("GIF8") || (text.startsWith("RIFF") && text.contains("WEBPVP8X") && (head[20].toInt() and 0x02) != 0)
    }.getOrDefault(false)
}

/** Whether a still image carries an HDR gain map (Ultra HDR), which Android 14 and later decode. */
object HdrBitmapOverlaySupport {
    fun decodeHasGainMap(context: Context, uri: Uri): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false
        val bitmap = runCatching {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull() ?: return false
        return bitmap.hasGainmap().also { bitmap.recycle() }
    }
}
