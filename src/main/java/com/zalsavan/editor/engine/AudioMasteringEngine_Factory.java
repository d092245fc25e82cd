/*
 * Supplies AudioMasteringEngine instances, which have no dependencies. create always returns the
 * same lazily built factory object, while get and newInstance build a new engine on each call.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class AudioMasteringEngine_Factory implements Factory<AudioMasteringEngine> {
  @Override
  public AudioMasteringEngine get() {
    return newInstance();
  }

  public static AudioMasteringEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AudioMasteringEngine newInstance() {
    return new AudioMasteringEngine();
  }

  private static final class InstanceHolder {
    static final AudioMasteringEngine_Factory INSTANCE = new AudioMasteringEngine_Factory();
  }
}
