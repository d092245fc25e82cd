package com.zalsavan.editor.model

/** An effect applied to a clip's audio samples. */
class AudioEffect
