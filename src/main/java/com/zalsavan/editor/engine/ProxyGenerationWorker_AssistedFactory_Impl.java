/*
 * Implements the worker's assisted factory by forwarding to ProxyGenerationWorker_Factory.
 * create() takes the Context and WorkerParameters supplied at run time, and the delegate adds the
 * injected ProxyWorkflowEngine.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ProxyGenerationWorker_AssistedFactory_Impl implements ProxyGenerationWorker_AssistedFactory {
  private final ProxyGenerationWorker_Factory delegateFactory;

  ProxyGenerationWorker_AssistedFactory_Impl(ProxyGenerationWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ProxyGenerationWorker create(Context appContext, WorkerParameters workerParams) {
    return delegateFactory.get(appContext, workerParams);
  }

  /**
   * Wraps one Impl in an InstanceFactory, so every get() on the returned provider yields that same
   * object. createFactoryProvider does the same but returns Dagger's internal Provider type.
   */
  public static Provider<ProxyGenerationWorker_AssistedFactory> create(
      ProxyGenerationWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ProxyGenerationWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ProxyGenerationWorker_AssistedFactory> createFactoryProvider(
      ProxyGenerationWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ProxyGenerationWorker_AssistedFactory_Impl(delegateFactory));
  }
}
