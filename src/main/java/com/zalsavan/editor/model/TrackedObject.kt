package com.zalsavan.editor.model

/** An object followed across frames by motion tracking. */
class TrackedObject
