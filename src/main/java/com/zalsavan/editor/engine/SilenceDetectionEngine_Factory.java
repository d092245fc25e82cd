/*
 * Supplies SilenceDetectionEngine objects without any dependencies, so the factory has no state
 * and one shared instance serves every caller.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class SilenceDetectionEngine_Factory implements Factory<SilenceDetectionEngine> {
  @Override
  public SilenceDetectionEngine get() {
    return newInstance();
  }

  public static SilenceDetectionEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SilenceDetectionEngine newInstance() {
    return new SilenceDetectionEngine();
  }

  /**
   * Holder class: the JVM creates INSTANCE once, the first time create() touches it.
   */
  private static final class InstanceHolder {
    static final SilenceDetectionEngine_Factory INSTANCE = new SilenceDetectionEngine_Factory();
  }
}
