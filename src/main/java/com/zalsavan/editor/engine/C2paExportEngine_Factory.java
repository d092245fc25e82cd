/*
 * Supplies C2paExportEngine instances with no dependencies; create hands out one shared factory,
 * and get forwards to newInstance, which builds a new engine per call.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class C2paExportEngine_Factory implements Factory<C2paExportEngine> {
  @Override
  public C2paExportEngine get() {
    return newInstance();
  }

  public static C2paExportEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static C2paExportEngine newInstance() {
    return new C2paExportEngine();
  }

  private static final class InstanceHolder {
    static final C2paExportEngine_Factory INSTANCE = new C2paExportEngine_Factory();
  }
}
