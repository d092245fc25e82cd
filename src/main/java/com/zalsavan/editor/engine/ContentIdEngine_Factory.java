/*
 * Supplies ContentIdEngine instances with no dependencies; create returns a single shared factory,
 * and every get builds a new engine through newInstance.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class ContentIdEngine_Factory implements Factory<ContentIdEngine> {
  @Override
  public ContentIdEngine get() {
    return newInstance();
  }

  public static ContentIdEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ContentIdEngine newInstance() {
    return new ContentIdEngine();
  }

  private static final class InstanceHolder {
    static final ContentIdEngine_Factory INSTANCE = new ContentIdEngine_Factory();
  }
}
