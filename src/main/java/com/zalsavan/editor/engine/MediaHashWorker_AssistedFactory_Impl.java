/*
 * Implements the MediaHashWorker assisted factory by passing each create call on to a
 * MediaHashWorker_Factory, which builds the worker from the context and parameters supplied at run
 * time. Both static methods wrap one new implementation in an InstanceFactory, so the provider
 * they return hands back that same object on every request.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class MediaHashWorker_AssistedFactory_Impl implements MediaHashWorker_AssistedFactory {
  private final MediaHashWorker_Factory delegateFactory;

  MediaHashWorker_AssistedFactory_Impl(MediaHashWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MediaHashWorker create(Context context, WorkerParameters workerParameters) {
    return delegateFactory.get(context, workerParameters);
  }

  public static Provider<MediaHashWorker_AssistedFactory> create(
      MediaHashWorker_Factory delegateFactory) {
    return InstanceFactory.create(new MediaHashWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<MediaHashWorker_AssistedFactory> createFactoryProvider(
      MediaHashWorker_Factory delegateFactory) {
    return InstanceFactory.create(new MediaHashWorker_AssistedFactory_Impl(delegateFactory));
  }
}
