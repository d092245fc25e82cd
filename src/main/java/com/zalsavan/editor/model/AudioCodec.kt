package com.zalsavan.editor.model

/** Audio encoding of an export, with the MIME type the encoder and the verifier use. */
enum class AudioCodec(val mimeType: String) {
    AAC("audio/mp4a-latm")
}
