/*
 * Registers ProxyGenerationWorker's assisted factory in Dagger's map of worker factories. The map
 * key is the worker's fully qualified class name as a string, so the key must change if the class
 * is renamed or moved.
 */
package com.zalsavan.editor.engine;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface ProxyGenerationWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.zalsavan.editor.engine.ProxyGenerationWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      ProxyGenerationWorker_AssistedFactory factory);
}
