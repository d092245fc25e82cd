/*
 * Supplies the Boolean from KeyModule.provide as a Dagger factory: get calls the static provide,
 * and create returns one shared instance.
 */
package com.zalsavan.editor.ui.editor;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class EditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive boolean from provide is boxed here to fit Factory<Boolean>.
    return provide();
  }

  public static EditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditorViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM initializes this holder on the first create call, so the single instance is built
  // lazily and only once.
  private static final class InstanceHolder {
    static final EditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
