package com.zalsavan.editor.model

/** Video encoding of an export, with the MIME type the encoder and the verifier use. */
enum class VideoCodec(val mimeType: String) {
    H264("video/avc")
}
