/*
 * Holds one shared composable lambda with a RowScope receiver that draws nothing. It only asks the
 * Composer whether it must run and, if not, jumps to the end of its group.
 */
package com.zalsavan.editor.ui.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.composableLambdaInstance

@OptIn(InternalComposeApi::class)
internal object `ComposableSingletons$AppChromeKt` {
    // Empty row content shared by the chrome components.
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$_217731804`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -217731804, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // When changed masked with 0x11 equals 16, the first argument to shouldExecute is
            // false; if the Composer then declines to run, the group is skipped unchanged.
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>
}
