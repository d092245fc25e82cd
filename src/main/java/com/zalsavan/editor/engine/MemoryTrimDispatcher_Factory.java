/*
 * Assembles MemoryTrimDispatcher objects from three providers: a MemoryTrimPolicy, a
 * MemoryTrimRegistry and a MemoryTrimBreadcrumbStore. create stores them, get resolves each on
 * every call, and newInstance passes the three values to the dispatcher's constructor in policy,
 * registry, store order.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MemoryTrimDispatcher_Factory implements Factory<MemoryTrimDispatcher> {
  private final Provider<MemoryTrimPolicy> policyProvider;

  private final Provider<MemoryTrimRegistry> registryProvider;

  private final Provider<MemoryTrimBreadcrumbStore> breadcrumbStoreProvider;

  private MemoryTrimDispatcher_Factory(Provider<MemoryTrimPolicy> policyProvider,
      Provider<MemoryTrimRegistry> registryProvider,
      Provider<MemoryTrimBreadcrumbStore> breadcrumbStoreProvider) {
    this.policyProvider = policyProvider;
    this.registryProvider = registryProvider;
    this.breadcrumbStoreProvider = breadcrumbStoreProvider;
  }

  @Override
  public MemoryTrimDispatcher get() {
    // Each call yields a new dispatcher. Whether two dispatchers see the same registry or store
    // depends on the providers, because this factory caches nothing.
    return newInstance(policyProvider.get(), registryProvider.get(), breadcrumbStoreProvider.get());
  }

  public static MemoryTrimDispatcher_Factory create(Provider<MemoryTrimPolicy> policyProvider,
      Provider<MemoryTrimRegistry> registryProvider,
      Provider<MemoryTrimBreadcrumbStore> breadcrumbStoreProvider) {
    return new MemoryTrimDispatcher_Factory(policyProvider, registryProvider, breadcrumbStoreProvider);
  }

  public static MemoryTrimDispatcher newInstance(MemoryTrimPolicy policy,
      MemoryTrimRegistry registry, MemoryTrimBreadcrumbStore breadcrumbStore) {
    return new MemoryTrimDispatcher(policy, registry, breadcrumbStore);
  }
}
