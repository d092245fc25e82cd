/*
 * Creates ProxyEngine objects for Dagger from a Context provider and a MemoryTrimRegistry
 * provider. create() keeps both providers and only get() calls them; it gathers one value from
 * each and passes them to newInstance() to construct the engine.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProxyEngine_Factory implements Factory<ProxyEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<MemoryTrimRegistry> memoryTrimRegistryProvider;

  private ProxyEngine_Factory(Provider<Context> contextProvider,
      Provider<MemoryTrimRegistry> memoryTrimRegistryProvider) {
    this.contextProvider = contextProvider;
    this.memoryTrimRegistryProvider = memoryTrimRegistryProvider;
  }

  @Override
  public ProxyEngine get() {
    // Each call builds a new ProxyEngine from freshly requested dependencies.
    return newInstance(contextProvider.get(), memoryTrimRegistryProvider.get());
  }

  public static ProxyEngine_Factory create(Provider<Context> contextProvider,
      Provider<MemoryTrimRegistry> memoryTrimRegistryProvider) {
    return new ProxyEngine_Factory(contextProvider, memoryTrimRegistryProvider);
  }

  public static ProxyEngine newInstance(Context context,
      MemoryTrimRegistry memoryTrimRegistry) {
    return new ProxyEngine(context, memoryTrimRegistry);
  }
}
