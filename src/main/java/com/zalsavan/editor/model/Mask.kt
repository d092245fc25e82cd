package com.zalsavan.editor.model

/** A mask limiting where a clip is visible. */
class Mask
