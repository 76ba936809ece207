/*
 * Exposes the App instance given at construction to the graph, both as App and as Context.
 */
package ru.nortatec.worksolutions.di.module

import android.content.Context

import dagger.Module
import dagger.Provides

import ru.nortatec.worksolutions.App

@Module
class ApplicationModule(private val mApp: App) {

	@Provides fun provideApp() = mApp

	@Provides fun provideContext(): Context = mApp

}
