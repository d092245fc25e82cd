/*
 * Tests the stack used to enter compound clips. push rejects a clip with no inner clips, an id
 * already on the stack, and any level past MAX_DEPTH, and canPush gives the same answers. restore
 * rebuilds the path from a list of clips, and the breadcrumb names each level, falling back to a
 * numbered group name.
 */
package com.zalsavan.editor.engine

import android.net.Uri
import com.zalsavan.editor.model.Clip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompoundNavStackTest {
    private val inner = Clip(id = "inner", sourceUri = Uri.EMPTY, sourceDurationMs = 1_000L)
    /**
     * Giving a clip an inner clip list is what makes it a compound group.
     */
    private fun group(id: String, name: String = "") = inner.copy(id = id, name = name, compoundClips = listOf(inner))

    @Test
    fun pushRefusesPlainClipsCyclesAndTooDeepNesting() {
        val stack = CompoundNavStack()
        assertThrows(IllegalArgumentException::class.java) { stack.push(inner) }
        stack.push(group("a", "Intro"))
        assertThrows(IllegalStateException::class.java) { stack.push(group("a")) }
        assertFalse(stack.canPush(group("a")))
        (2..CompoundNavStack.MAX_DEPTH).forEach { stack.push(group("g$it")) }
        assertEquals(CompoundNavStack.MAX_DEPTH, stack.depth)
        assertFalse(stack.canPush(group("deeper")))
        assertThrows(IllegalArgumentException::class.java) { stack.push(group("deeper")) }
    }

    @Test
    fun breadcrumbNamesEachLevelAndRestoreRebuildsThePath() {
        val stack = CompoundNavStack()
        stack.restore(listOf(group("a", "Intro"), group("b")))
        assertEquals(listOf("a", "b"), stack.toSerializedIds())
        // The unnamed second level is labelled by its depth.
        assertEquals("Project \u25b8 Intro \u25b8 Group 2", stack.formatBreadcrumb())
        // Only two levels exist, and the third pop does not throw.
        stack.pop(); stack.pop(); stack.pop()
        assertEquals("Project", stack.formatBreadcrumb())
    }
}
