/*
 * Holds the injected half of ProxyGenerationWorker's constructor, a ProxyWorkflowEngine provider.
 * It does not implement Factory, because get() also needs the Context and WorkerParameters, which
 * are known only when WorkManager starts the worker.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

public final class ProxyGenerationWorker_Factory {
  private final Provider<ProxyWorkflowEngine> proxyWorkflowEngineProvider;

  private ProxyGenerationWorker_Factory(
      Provider<ProxyWorkflowEngine> proxyWorkflowEngineProvider) {
    this.proxyWorkflowEngineProvider = proxyWorkflowEngineProvider;
  }

  /**
   * Runtime arguments pass through unchanged; the engine is requested from the provider on each
   * call.
   */
  public ProxyGenerationWorker get(Context appContext, WorkerParameters workerParams) {
    return newInstance(appContext, workerParams, proxyWorkflowEngineProvider.get());
  }

  public static ProxyGenerationWorker_Factory create(
      Provider<ProxyWorkflowEngine> proxyWorkflowEngineProvider) {
    return new ProxyGenerationWorker_Factory(proxyWorkflowEngineProvider);
  }

  public static ProxyGenerationWorker newInstance(Context appContext,
      WorkerParameters workerParams, ProxyWorkflowEngine proxyWorkflowEngine) {
    return new ProxyGenerationWorker(appContext, workerParams, proxyWorkflowEngine);
  }
}
