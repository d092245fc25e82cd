/*
 * Exposes KeyModule's constant true as a Dagger Factory<Boolean>. get() boxes the result of
 * provide(), which forwards to KeyModule.provide().
 */
package com.zalsavan.editor.ui.projects;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ProjectListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  // The factory has no state, so one shared object serves every caller.
  public static ProjectListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProjectListViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is created when the JVM first initializes this holder, on the first create() call,
  // and class initialization runs only once.
  private static final class InstanceHolder {
    static final ProjectListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProjectListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
