/*
 * Declares the assisted factory that builds MediaIngestWorker from worker arguments given at run
 * time.
 */
package com.zalsavan.editor.engine;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface MediaIngestWorker_AssistedFactory extends WorkerAssistedFactory<MediaIngestWorker> {
}
