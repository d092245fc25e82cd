/*
 * Looks up HDR profile support for the export's currently configured codec.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.EncoderCapabilityProbe

internal fun queryHdrProfileSupport(state: EditorState): EncoderCapabilityProbe.HdrProfileSupport {
    return EncoderCapabilityProbe.queryHdrProfiles(state.exportConfig.codec)
}
