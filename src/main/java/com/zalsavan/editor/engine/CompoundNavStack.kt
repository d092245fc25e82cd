package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Clip

/**
 * Navigation stack for compound-clip "enter group" editing.
 *
 * Pure data type — no Android dependencies. The stack holds the path from the
 * root timeline down to the currently-edited level. Level 0 is always the
 * synthetic "root" sentinel. Each subsequent entry is a compound-clip id that
 * was pushed onto the stack.
 *
 * The name stored alongside each pushed level is the *group* name of the
 * compound being entered — i.e. `clip.name` at push time — not the name of the
 * inner tracks.
 */
class CompoundNavStack {

    /**
     * A single level in the nav stack. `parentClipId` is null on the root
     * sentinel and non-null on any level pushed from the parent timeline.
     */
    data class Level(
        val parentClipId: String?,
        val parentClipName: String?,
        /** 0 = root; 1+ = nesting depth. */
        val depth: Int
    ) {
        val isRoot: Boolean get() = parentClipId == null
    }

    /**
     * The first entry is always the root sentinel, and pop and reset never remove it. That keeps
     * last() safe.
     */
    private val stack = ArrayDeque<Level>()

    init {
        stack.addLast(Level(parentClipId = null, parentClipName = null, depth = 0))
    }

    /** The current level the editor should render. Throws never; always non-empty. */
    val currentLevel: Level get() = stack.last()

    /** Snapshot of all levels from root to the current level. */
    val breadcrumb: List<Level> get() = stack.toList()

    /** Depth of the stack — 0 at root, 1 inside the first compound, etc. */
    val depth: Int get() = stack.size - 1

    val isAtRoot: Boolean get() = depth == 0

    /**
     * Enter a compound clip. Returns the newly built Level. The stack
     * intentionally knows nothing about tracks.
     *
     * @throws IllegalArgumentException if [clip] isn't compound or the
     *   nesting depth would exceed [MAX_DEPTH]
     * @throws IllegalStateException if pushing this clip would re-enter an
     *   ancestor (detect cycles before mutation)
     */
    fun push(clip: Clip): Level {
        // All checks run before addLast, so a rejected push leaves the stack unchanged.
        require(clip.isCompound) { "Cannot push into non-compound clip ${clip.id}" }
        // Cycle check: if clip.id already appears as an ancestor's parent,
        // pushing it would create A -> B -> A. Reject.
        if (stack.any { it.parentClipId == clip.id }) {
            throw IllegalStateException(
                "Refusing to re-enter compound clip ${clip.id} " +
                    "that is already on the stack"
            )
        }
        // Size includes the root. Size 8 (depth 7) may still push to depth 8, and size 9 throws,
        // so at most MAX_DEPTH compounds can be nested.
        if (stack.size > MAX_DEPTH) {
            throw IllegalArgumentException("Compound clip nesting depth exceeded (max $MAX_DEPTH)")
        }
        // The size before adding equals the new level's depth. A stack holding only the root has
        // size 1 and yields depth 1.
        val newLevel = Level(clip.id, clip.name, depth = stack.size)
        stack.addLast(newLevel)
        return newLevel
    }

    /**
     * Ascend one level. Idempotent at root (will not go below depth 0).
     * Returns the level now at top of stack.
     */
    fun pop(): Level {
        if (isAtRoot) return currentLevel
        stack.removeLast()
        return currentLevel
    }

    /** Reset to root. */
    fun reset() {
        while (!isAtRoot) stack.removeLast()
    }

    /**
     * Snapshot of the parent-clip-id path from root (exclusive) to the current
     * level (inclusive). Valid ids only — the root sentinel is dropped.
     */
    fun toSerializedIds(): List<String> =
        stack.drop(1).mapNotNull { it.parentClipId }

    /**
     * Restore the nav stack by resetting to root and pushing each of
     * [resolvedClips] in order.
     *
     * @param resolvedClips clips, in order, from the outermost compound to the
     *   innermost one.
     */
    fun restore(resolvedClips: List<Clip>) {
        // If a push throws partway through, the levels pushed before it remain and the rest are
        // dropped.
        reset()
        for (clip in resolvedClips) {
            push(clip)
        }
    }

    /**
     * True iff [clip] is compound, isn't already on the stack and the
     * nesting depth allows one more level.
     */
    fun canPush(clip: Clip): Boolean {
        // Mirrors the checks in push. Keep both in step so canPush never approves a push that
        // throws.
        if (!clip.isCompound) return false
        if (stack.any { it.parentClipId == clip.id }) return false
        return stack.size <= MAX_DEPTH
    }

    /**
     * Render a human-readable breadcrumb joined by [separator].
     *
     * @param rootLabel string used for the root level. Typically
     *   "Project" or similar.
     * @param fallbackParentName lambda used when a level has no (or a blank)
     *   name; it receives the level's index in the breadcrumb.
     */
    fun formatBreadcrumb(
        rootLabel: String = "Project",
        separator: String = " \u25b8 ",
        fallbackParentName: (Int) -> String = { depth -> "Group $depth" }
    ): String {
        // At root the breadcrumb is the label alone, with no separator.
        if (isAtRoot) return rootLabel
        // The index equals the level's depth, so the fallback sees 1 for the first group. Example:
        // "Project ▸ Group 1 ▸ Intro".
        return breadcrumb.mapIndexed { idx, level ->
            if (level.isRoot) rootLabel
            else level.parentClipName?.takeIf { it.isNotBlank() }
                ?: fallbackParentName(idx)
        }.joinToString(separator)
    }

    companion object {
        /** Defensive cap against runaway nesting from malformed data. */
        const val MAX_DEPTH = 8
    }
}
