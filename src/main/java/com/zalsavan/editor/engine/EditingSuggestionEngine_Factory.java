/*
 * Supplies EditingSuggestionEngine instances, which take no dependencies, so create returns one
 * shared factory instead of allocating a new one.
 */
package com.zalsavan.editor.engine;

import dagger.internal.Factory;

public final class EditingSuggestionEngine_Factory implements Factory<EditingSuggestionEngine> {
  @Override
  public EditingSuggestionEngine get() {
    return newInstance();
  }

  public static EditingSuggestionEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EditingSuggestionEngine newInstance() {
    return new EditingSuggestionEngine();
  }

  private static final class InstanceHolder {
    /**
     * Created on first access to the holder, not when the outer class loads.
     */
    static final EditingSuggestionEngine_Factory INSTANCE = new EditingSuggestionEngine_Factory();
  }
}
