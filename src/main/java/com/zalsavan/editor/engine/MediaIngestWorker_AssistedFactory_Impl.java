/*
 * Implements the MediaIngestWorker assisted factory by handing each create call to a
 * MediaIngestWorker_Factory, which builds the worker from the run-time context and parameters. The
 * static methods return a provider holding one implementation object, returned unchanged on every
 * request.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class MediaIngestWorker_AssistedFactory_Impl implements MediaIngestWorker_AssistedFactory {
  private final MediaIngestWorker_Factory delegateFactory;

  MediaIngestWorker_AssistedFactory_Impl(MediaIngestWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MediaIngestWorker create(Context context, WorkerParameters workerParameters) {
    return delegateFactory.get(context, workerParameters);
  }

  public static Provider<MediaIngestWorker_AssistedFactory> create(
      MediaIngestWorker_Factory delegateFactory) {
    return InstanceFactory.create(new MediaIngestWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Gives the same result as the static create above, typed as Dagger's own Provider interface
   * rather than javax.inject.Provider.
   */
  public static dagger.internal.Provider<MediaIngestWorker_AssistedFactory> createFactoryProvider(
      MediaIngestWorker_Factory delegateFactory) {
    return InstanceFactory.create(new MediaIngestWorker_AssistedFactory_Impl(delegateFactory));
  }
}
