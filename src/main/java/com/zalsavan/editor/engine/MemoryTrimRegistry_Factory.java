/*
 * Creates MemoryTrimRegistry objects without dependencies. The shared factory instance returns a
 * separate new registry on every get call, so nothing is shared through this factory.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class MemoryTrimRegistry_Factory implements Factory<MemoryTrimRegistry> {
  @Override
  public MemoryTrimRegistry get() {
    return newInstance();
  }

  public static MemoryTrimRegistry_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MemoryTrimRegistry newInstance() {
    return new MemoryTrimRegistry();
  }

  private static final class InstanceHolder {
    static final MemoryTrimRegistry_Factory INSTANCE = new MemoryTrimRegistry_Factory();
  }
}
