/*
 * Provides the presenters, each built around the shared DataManager; the authorization presenter
 * also receives user preferences, the authorization API wrapper and the application Context. Every
 * provider is @Singleton, so one presenter instance serves every injection of its type for the
 * component's lifetime, and any state it holds outlives a single fragment or activity.
 */
package ru.nortatec.worksolutions.di.module

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.local.UserPreferences
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.AuthorizationAPI
import ru.nortatec.worksolutions.presenter.AuthorizationPresenter
import ru.nortatec.worksolutions.presenter.CommentToActionPresenter
import ru.nortatec.worksolutions.presenter.CreateTaskPresenter
import ru.nortatec.worksolutions.presenter.ProjectListPresenter
import ru.nortatec.worksolutions.presenter.SelectProjectPresenter
import ru.nortatec.worksolutions.presenter.SettingsPresenter
import ru.nortatec.worksolutions.presenter.StatisticPresenter
import ru.nortatec.worksolutions.presenter.TaskDetailsPresenter
import ru.nortatec.worksolutions.presenter.TaskListPresenter
import ru.nortatec.worksolutions.presenter.TaskSearchPresenter

@Module
class BusinessModule {

	/**
	 * The Context here is the App instance from ApplicationModule, so this presenter holds the
	 * application rather than any activity.
	 */
	@Provides @Singleton
	fun provideAuthPresenter(
					dataManager: DataManager,
					prefs: UserPreferences,
					authorizationAPI: AuthorizationAPI,
					context: Context
	) = AuthorizationPresenter(
					dataManager,
					prefs,
					authorizationAPI,
					context)

	/**
	 * DataManager comes from DataModule, and its singleton is the same object for all of these
	 * presenters.
	 */
	@Provides @Singleton
	fun provideTaskListPresenter(dataManager: DataManager) = TaskListPresenter(dataManager)

	@Provides @Singleton
	fun provideSelectProjectPresenter(dataManager: DataManager) = SelectProjectPresenter(dataManager)

	@Provides @Singleton
	fun provideCreateTaskPresenter(dataManager: DataManager) = CreateTaskPresenter(dataManager)

	@Provides @Singleton
	fun provideTaskDetailsPresenter(dataManager: DataManager) = TaskDetailsPresenter(dataManager)

	@Provides @Singleton
	fun provideTaskSearchPresenter(dataManager: DataManager) = TaskSearchPresenter(dataManager)

	@Provides @Singleton
	fun provideProjectListPresenter(dataManager: DataManager) = ProjectListPresenter(dataManager)

	@Provides @Singleton
	fun provideStatisticPresenter(dataManager: DataManager) = StatisticPresenter(dataManager)

	@Provides @Singleton
	fun provideSettingsPresenter(dataManager: DataManager) = SettingsPresenter(dataManager)

	@Provides @Singleton
	fun provideCommentToActionPresenter(dataManager: DataManager) = CommentToActionPresenter(dataManager)
}
