/*
 * Creates MemoryTrimPolicy objects, which need no dependencies, so one shared factory serves all
 * callers while each get returns a new policy.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class MemoryTrimPolicy_Factory implements Factory<MemoryTrimPolicy> {
  @Override
  public MemoryTrimPolicy get() {
    return newInstance();
  }

  public static MemoryTrimPolicy_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MemoryTrimPolicy newInstance() {
    return new MemoryTrimPolicy();
  }

  private static final class InstanceHolder {
    static final MemoryTrimPolicy_Factory INSTANCE = new MemoryTrimPolicy_Factory();
  }
}
