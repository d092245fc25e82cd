/*
 * Builds Media3 video graphs by handing each request to a single-input or a multiple-input graph
 * factory, picked from a flag at call time. The supportsMultipleInputs and create methods each
 * read the flag separately, so set it before a graph is requested.
 */
package com.zalsavan.editor.engine

import android.content.Context
import androidx.media3.common.ColorInfo
import androidx.media3.common.DebugViewProvider
import androidx.media3.common.VideoGraph
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.MultipleInputVideoGraph
import androidx.media3.effect.SingleInputVideoGraph
import java.util.concurrent.Executor

@OptIn(markerClass = [UnstableApi::class])
class PreviewVideoGraphFactory : VideoGraph.Factory {
    /**
     * Volatile, so a write on one thread is seen by the thread that later builds the graph.
     */
    @Volatile
    var multipleVisualInputs: Boolean = false

    private val single = SingleInputVideoGraph.Factory()
    private val multiple = MultipleInputVideoGraph.Factory()

    /**
     * The flag is read once per call, so changing it between two calls can make them use different
     * factories.
     */
    internal fun selectedFactory(): VideoGraph.Factory {
        return if (multipleVisualInputs) multiple else single
    }

    override fun supportsMultipleInputs(): Boolean {
        return selectedFactory().supportsMultipleInputs()
    }

    override fun create(
        context: Context,
        outputColorInfo: ColorInfo,
        debugViewProvider: DebugViewProvider,
        listener: VideoGraph.Listener,
        listenerExecutor: Executor,
        initialTimestampOffsetUs: Long,
        renderFramesAutomatically: Boolean
    ): VideoGraph {
        return selectedFactory().create(
            context,
            outputColorInfo,
            debugViewProvider,
            listener,
            listenerExecutor,
            initialTimestampOffsetUs,
            renderFramesAutomatically
        )
    }
}
