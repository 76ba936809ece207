/*
 * Builds the local data layer: one SharedPreferencesWrapper over the app Context backs both
 * UserPreferences and ColorPreferences. DataManager gathers the five network API wrappers, the
 * preferences and the in-memory CachedData into one singleton used by the presenters.
 */
package ru.nortatec.worksolutions.di.module

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.nortatec.worksolutions.data.ColorPreferences
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.local.CachedData
import ru.nortatec.worksolutions.data.local.SharedPreferencesWrapper
import ru.nortatec.worksolutions.data.local.UserPreferences
import ru.nortatec.worksolutions.data.network.ProjectAPI.ProjectAPI
import ru.nortatec.worksolutions.data.network.PushAPI.PushAPI
import ru.nortatec.worksolutions.data.network.SettingsAPI.SettingsAPI
import ru.nortatec.worksolutions.data.network.StatisticAPI.StatisticAPI
import ru.nortatec.worksolutions.data.network.TaskAPI.TaskAPI

@Module
class DataModule {

	@Provides @Singleton
	fun provideSharedPreferencesWrapper(context: Context) = SharedPreferencesWrapper(context)

	@Provides @Singleton
	fun provideUserPreferences(spWrapper: SharedPreferencesWrapper) = UserPreferences(spWrapper)

	/**
	 * The API wrappers are resolved from NetworkModule, and the preferences and cache come from
	 * this module.
	 */
	@Provides @Singleton
	fun provideDataManager(projectAPI: ProjectAPI, prefs: UserPreferences, taskAPI: TaskAPI, cachedData: CachedData,
	                       statisticAPI: StatisticAPI, settingsAPI: SettingsAPI, pushApi: PushAPI) =
					DataManager(projectAPI, prefs, taskAPI,cachedData, statisticAPI, settingsAPI, pushApi)

	@Provides @Singleton
	fun provideCacheData() = CachedData()

	@Provides @Singleton
	fun provideColorPreferences(spWrapper: SharedPreferencesWrapper) = ColorPreferences(spWrapper)

}
