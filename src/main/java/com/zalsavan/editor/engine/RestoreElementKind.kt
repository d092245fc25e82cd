/*
 * Groups restore elements into kinds and maps free-text log labels onto them. Several spellings,
 * singular and plural, reach the same kind, and any label not listed becomes OTHER.
 */
package com.zalsavan.editor.engine

enum class RestoreElementKind {
    CLIPS,
    TRACKS,
    EFFECTS,
    KEYFRAMES,
    CHAPTER_MARKERS,
    TIMELINE_MARKERS,
    BEAT_MARKERS,
    IMAGE_OVERLAYS,
    TEXT_OVERLAYS,
    WATERMARKS,
    TRANSITIONS,
    DRAWING_PATHS,
    POINTS,
    TRANSCRIPTS,
    TRACKED_OBJECTS,
    STORYBOARD_CARDS,
    MEDIA_ASSETS,
    CAPTIONS,
    CAPTION_WORDS,
    /**
     * Catch-all for every label that fromLogLabel does not recognise.
     */
    OTHER,
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive with no trimming: "clip" gives CLIPS, but "Clip" or
         * "clips" gives OTHER. Some labels are classed by what they hold rather than their first
         * word, so "clip keyframes" is KEYFRAMES and "curve points" is POINTS, while only "export
         * watermark" reaches WATERMARKS.
         */
        fun fromLogLabel(label: String): RestoreElementKind = when (label) {
            "clip", "compound clip", "compound clips" -> CLIPS
            "track" -> TRACKS
            "effect", "effects", "clip effects", "clip audio effect", "track audio effect" -> EFFECTS
            "keyframe", "keyframes", "clip keyframes", "clip keyframe",
            "effect keyframe", "mask keyframe", "mask keyframes",
            "text overlay keyframe", "text-overlay keyframes", "tracked-object keyframe",
            "tracked-object keyframes", "effect keyframes" -> KEYFRAMES
            "chapter marker", "chapter markers" -> CHAPTER_MARKERS
            "timeline marker", "timeline markers" -> TIMELINE_MARKERS
            "beat marker", "beat markers" -> BEAT_MARKERS
            "image overlay", "image overlays" -> IMAGE_OVERLAYS
            "text overlay", "text overlays" -> TEXT_OVERLAYS
            "export watermark" -> WATERMARKS
            "global transition" -> TRANSITIONS
            "drawing path", "drawing paths" -> DRAWING_PATHS
            "drawing points", "speed-curve points", "motion track points",
            "mask points", "tracked-object mask points", "text-path points",
            "curve points" -> POINTS
            "transcript" -> TRANSCRIPTS
            "tracked object", "tracked objects" -> TRACKED_OBJECTS
            "storyboard card", "storyboard cards" -> STORYBOARD_CARDS
            "media asset", "media assets" -> MEDIA_ASSETS
            "clip captions", "captions", "caption" -> CAPTIONS
            "caption words" -> CAPTION_WORDS
            else -> OTHER
        }
    }
}
