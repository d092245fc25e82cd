package com.zalsavan.editor.engine;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * Binds the assisted factory for {@link MediaIngestWorker} into the worker
 * factory map, keyed by the worker's class name.
 */
@dagger.Module
public interface MediaIngestWorker_HiltModule {
  /**
   * The key must equal MediaIngestWorker's fully qualified class name. After a rename or move,
   * lookups by class name miss this factory.
   */
  @Binds
  @IntoMap
  @StringKey("com.zalsavan.editor.engine.MediaIngestWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(MediaIngestWorker_AssistedFactory f);
}
