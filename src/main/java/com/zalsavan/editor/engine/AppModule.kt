package com.zalsavan.editor.engine

import android.content.Context
import androidx.room3.Room
import com.zalsavan.editor.engine.db.ProjectDao
import com.zalsavan.editor.engine.db.ProjectDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /** The one project database of the app, in the app's database directory. */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): ProjectDatabase =
        Room.databaseBuilder(context, ProjectDatabase::class.java, "clearcut_projects.db").build()

    /** The database holds a single DAO, so every call returns the same object. */
    @Provides
    fun provideProjectDao(database: ProjectDatabase): ProjectDao = database.projectDao()

    @Provides
    @Singleton
    fun provideMemoryTrimBreadcrumbStore(@ApplicationContext context: Context): MemoryTrimBreadcrumbStore =
        MemoryTrimBreadcrumbStore(context)
}
