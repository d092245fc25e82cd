/*
 * Pins what formatStorageBytes prints: negative sizes print as 0 B, KB has no decimals, MB one and
 * GB two.
 */
package com.zalsavan.editor.ui.settings

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class FormatStorageBytesTest {
    @Test
    fun sizesUseTheLargestUnitBelowTheNext() {
        // Fixes the decimal separator as a point.
        Locale.setDefault(Locale.US)
        assertEquals("0 B", formatStorageBytes(-5))
        assertEquals("1023 B", formatStorageBytes(1023))
        assertEquals("1 KB", formatStorageBytes(1536))
        assertEquals("1.5 MB", formatStorageBytes(1024L * 1024L * 3 / 2))
        assertEquals("2.00 GB", formatStorageBytes(2L * 1024 * 1024 * 1024))
    }
}
