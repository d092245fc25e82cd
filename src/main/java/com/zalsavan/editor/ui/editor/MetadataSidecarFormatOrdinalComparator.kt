/*
 * Orders MetadataSidecarFormat values by ordinal, so sorting follows the order in which the
 * constants are declared.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.MetadataSidecarFormat

private class MetadataSidecarFormatOrdinalComparator :
    Comparator<MetadataSidecarFormat> {
    override fun compare(
        a: MetadataSidecarFormat,
        b: MetadataSidecarFormat
    ): Int = compareValues(a.ordinal, b.ordinal)
}
