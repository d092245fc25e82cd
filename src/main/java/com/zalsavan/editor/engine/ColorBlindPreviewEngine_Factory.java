/*
 * Supplies ColorBlindPreviewEngine instances with no dependencies, so create returns one shared
 * factory rather than a new one.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class ColorBlindPreviewEngine_Factory implements Factory<ColorBlindPreviewEngine> {
  @Override
  public ColorBlindPreviewEngine get() {
    return newInstance();
  }

  public static ColorBlindPreviewEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ColorBlindPreviewEngine newInstance() {
    return new ColorBlindPreviewEngine();
  }

  /**
   * Built lazily on the first create call, through the JVM's class initialization of the holder.
   */
  private static final class InstanceHolder {
    static final ColorBlindPreviewEngine_Factory INSTANCE = new ColorBlindPreviewEngine_Factory();
  }
}
