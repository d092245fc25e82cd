package com.zalsavan.editor.engine

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Built by HiltWorkerFactory through ProxyGenerationWorker_AssistedFactory. Its work is not
 * written yet: every run ends as a failure, so WorkManager never records it as done.
 */
@HiltWorker
class ProxyGenerationWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    proxyWorkflowEngine: ProxyWorkflowEngine
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result = Result.failure()
}
