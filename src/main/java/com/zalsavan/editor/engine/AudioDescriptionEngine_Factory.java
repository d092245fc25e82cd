/*
 * Supplies AudioDescriptionEngine instances, which need no dependencies, so one shared factory
 * serves every caller of create.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class AudioDescriptionEngine_Factory implements Factory<AudioDescriptionEngine> {
  @Override
  public AudioDescriptionEngine get() {
    return newInstance();
  }

  public static AudioDescriptionEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AudioDescriptionEngine newInstance() {
    return new AudioDescriptionEngine();
  }

  /**
   * The holder class defers building the shared factory until create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final AudioDescriptionEngine_Factory INSTANCE = new AudioDescriptionEngine_Factory();
  }
}
