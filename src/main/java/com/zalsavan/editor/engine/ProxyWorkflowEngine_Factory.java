/*
 * Builds ProxyWorkflowEngine objects for Dagger from a Context provider and a ProxyEngine
 * provider. create() only stores them; get() asks each for a value and constructs a new workflow
 * engine through newInstance().
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProxyWorkflowEngine_Factory implements Factory<ProxyWorkflowEngine> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the ProxyEngine passed as the second constructor argument.
   */
  private final Provider<ProxyEngine> proxyEngineProvider;

  private ProxyWorkflowEngine_Factory(Provider<Context> contextProvider,
      Provider<ProxyEngine> proxyEngineProvider) {
    this.contextProvider = contextProvider;
    this.proxyEngineProvider = proxyEngineProvider;
  }

  @Override
  public ProxyWorkflowEngine get() {
    return newInstance(contextProvider.get(), proxyEngineProvider.get());
  }

  public static ProxyWorkflowEngine_Factory create(Provider<Context> contextProvider,
      Provider<ProxyEngine> proxyEngineProvider) {
    return new ProxyWorkflowEngine_Factory(contextProvider, proxyEngineProvider);
  }

  public static ProxyWorkflowEngine newInstance(Context context, ProxyEngine proxyEngine) {
    return new ProxyWorkflowEngine(context, proxyEngine);
  }
}
