/*
 * Dagger component that builds one object graph from the four listed modules and fills screens and
 * one service through members-injection. Because it carries @Singleton, each @Singleton provider
 * yields one instance per component instance, so presenters, DataManager and the Retrofit client
 * are shared by all targets injected from the same component.
 */
package ru.nortatec.worksolutions.di.component

import dagger.Component

import javax.inject.Singleton

import ru.nortatec.worksolutions.data.notifications.FirebaseIDService
import ru.nortatec.worksolutions.di.module.ApplicationModule
import ru.nortatec.worksolutions.di.module.BusinessModule
import ru.nortatec.worksolutions.di.module.DataModule
import ru.nortatec.worksolutions.di.module.NetworkModule
import ru.nortatec.worksolutions.view.ActionWithTaskView.ActionWithTaskFragment
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.AuthorizationView.AuthorizationActivity
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.CommentToActionView.CommentToActionFragment
import ru.nortatec.worksolutions.view.CreateTaskMenuView.CreateTaskMenuFragment
import ru.nortatec.worksolutions.view.CreateTaskView.CreateTaskFragment
import ru.nortatec.worksolutions.view.ProjectListView.ProjectListFragment
import ru.nortatec.worksolutions.view.SelectProjectView.SelectProjectFragment
import ru.nortatec.worksolutions.view.SettingsView.SettingsFragment
import ru.nortatec.worksolutions.view.StatisticsView.StatisticsFragment
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment
import ru.nortatec.worksolutions.view.TaskSearchView.TaskSearchFragment
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment

@Singleton
@Component(modules = [ApplicationModule::class, DataModule::class, BusinessModule::class, NetworkModule::class])
interface AppComponent {

	fun inject(fragment: BaseFragment)
	fun inject(activity: AuthorizationActivity)
	fun inject(activity: MainActivity)
	fun inject(fragment: TaskListFragment)
	fun inject(fragment: SelectProjectFragment)
	fun inject(fragment: CreateTaskFragment)
	fun inject(fragment: TaskDetailsFragment)
	fun inject(fragment: TaskSearchFragment)
	fun inject(fragment: CommentToActionFragment)
	fun inject(fragment: ActionWithTaskFragment)
	fun inject(fragment: CreateTaskMenuFragment)
	fun inject(service: FirebaseIDService)
	fun inject(fragment: ProjectListFragment)
	fun inject(fragment: StatisticsFragment)
	fun inject(fragment: SettingsFragment)
}
