/*
 * Registers ProjectListViewModel in Dagger map multibindings under a lazy class-name key. One
 * module adds the view model as a ViewModel entry, and the other adds a true flag under the same
 * key.
 */
package com.zalsavan.editor.ui.projects;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ProjectListViewModel_HiltModules {
  private ProjectListViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProjectListViewModel.class)
    public abstract ViewModel binds(ProjectListViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a constant true, marking this class as present in the Boolean map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ProjectListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
