package com.zalsavan.editor

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.zalsavan.editor.engine.MediaStorePendingRowSweeper
import com.zalsavan.editor.engine.MemoryTrimDispatcher
import com.zalsavan.editor.engine.ProcessExitRecorder
import com.zalsavan.editor.engine.ProductHealthLedger
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * The application. Hilt_ClearCutApp builds the singleton component and injects these fields in
 * onCreate; WorkManager, initialised on demand, builds its workers through the injected
 * HiltWorkerFactory.
 */
@HiltAndroidApp
class ClearCutApp : Hilt_ClearCutApp(), Configuration.Provider {
    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var memoryTrimDispatcher: MemoryTrimDispatcher
    @Inject lateinit var processExitRecorder: ProcessExitRecorder
    @Inject lateinit var productHealthLedger: ProductHealthLedger
    @Inject lateinit var mediaStorePendingRowSweeper: MediaStorePendingRowSweeper

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    companion object {
        const val VERSION = BuildConfig.VERSION_NAME
    }
}
