/*
 * Declares the factory type Dagger implements to build ProxyGenerationWorker from WorkManager's
 * runtime arguments.
 */
package com.zalsavan.editor.engine;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ProxyGenerationWorker_AssistedFactory extends WorkerAssistedFactory<ProxyGenerationWorker> {
}
