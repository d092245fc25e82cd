/*
 * Public constants with the same values as the clip names CaptionCutCtaEditor gives its generated
 * clips.
 */
package com.zalsavan.editor.ui.editor

const val CAPTION_CUT_CTA_NAME = "captioncut:follow-cta"

const val CAPTION_CUT_OUTRO_NAME = "captioncut:follow-outro"
