/*
 * Declares the assisted factory that builds MediaHashWorker from worker arguments given at run
 * time.
 */
package com.zalsavan.editor.engine;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface MediaHashWorker_AssistedFactory extends WorkerAssistedFactory<MediaHashWorker> {
}
