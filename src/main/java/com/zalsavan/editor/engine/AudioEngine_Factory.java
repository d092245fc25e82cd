/*
 * Builds AudioEngine objects from a Context provider and a MemoryTrimRegistry provider; get
 * resolves both and forwards them to newInstance, which calls the constructor.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AudioEngine_Factory implements Factory<AudioEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<MemoryTrimRegistry> memoryTrimRegistryProvider;

  private AudioEngine_Factory(Provider<Context> contextProvider,
      Provider<MemoryTrimRegistry> memoryTrimRegistryProvider) {
    this.contextProvider = contextProvider;
    this.memoryTrimRegistryProvider = memoryTrimRegistryProvider;
  }

  @Override
  public AudioEngine get() {
    // The Context is requested before the registry because arguments are evaluated left to right.
    // Each call yields a new AudioEngine, and whether the registry is shared depends on how its
    // provider is bound.
    return newInstance(contextProvider.get(), memoryTrimRegistryProvider.get());
  }

  public static AudioEngine_Factory create(Provider<Context> contextProvider,
      Provider<MemoryTrimRegistry> memoryTrimRegistryProvider) {
    return new AudioEngine_Factory(contextProvider, memoryTrimRegistryProvider);
  }

  public static AudioEngine newInstance(Context context, MemoryTrimRegistry memoryTrimRegistry) {
    return new AudioEngine(context, memoryTrimRegistry);
  }
}
