/*
 * Creates KaraokeCaptionEngine objects, which take no dependencies, so one shared factory object
 * serves every caller and each get builds a new engine.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class KaraokeCaptionEngine_Factory implements Factory<KaraokeCaptionEngine> {
  @Override
  public KaraokeCaptionEngine get() {
    return newInstance();
  }

  public static KaraokeCaptionEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KaraokeCaptionEngine newInstance() {
    return new KaraokeCaptionEngine();
  }

  private static final class InstanceHolder {
    static final KaraokeCaptionEngine_Factory INSTANCE = new KaraokeCaptionEngine_Factory();
  }
}
