/*
 * Holds the latest projects, tasks, per-id task details, one statistic history and one settings
 * object in memory, and hands them out as RxJava Observables. Each cache call replaces what was
 * held for its kind. Getters emit the held value, or complete with no items when nothing is held.
 * clear drops everything at once.
 */
package ru.nortatec.worksolutions.data.local

import io.reactivex.Observable
import ru.nortatec.worksolutions.data.model.project.Project
import ru.nortatec.worksolutions.data.model.settings.SettingsInformation
import ru.nortatec.worksolutions.data.model.statistics.StatisticHistory
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails

class CachedData {

    /**
     * The project and task lists are replaced whole by cacheProjects and cacheTasks, never merged.
     */
    private val cachedProjects = ArrayList<Project>()
    private val cachedTasks = ArrayList<Task>()
    /**
     * Keyed by TaskDetails.id, so the map keeps at most one details entry per task.
     */
    private val cachedTaskDetails = HashMap<Long, TaskDetails>()

    private var lastCachedStatistic: StatisticHistory? = null

    private var settingsInformation: SettingsInformation? = null

    /**
     * Resets every cache to empty: afterwards the list getters emit empty lists and the other
     * getters emit nothing.
     */
    fun clear() {
        cachedProjects.clear()
        cachedTasks.clear()
        cachedTaskDetails.clear()
        lastCachedStatistic = null
        settingsInformation = null
    }

    fun cacheTasks(tasks: List<Task>) {
        cachedTasks.clear()
        cachedTasks.addAll(tasks)
    }

    fun cacheProjects(projects: List<Project>) {
        cachedProjects.clear()
        cachedProjects.addAll(projects)
    }

    fun cacheSettingsInformation(settingsInformation: SettingsInformation) {
        this.settingsInformation = settingsInformation
    }

    fun cacheTaskDetails(taskDetails: TaskDetails) {
        // Replaces any earlier entry with the same id and leaves details for other ids in place.
        if (cachedTaskDetails.containsKey(taskDetails.id)) cachedTaskDetails.remove(taskDetails.id)
        cachedTaskDetails[taskDetails.id] = taskDetails
    }

    fun cacheStatistic(statistic: StatisticHistory) {
        lastCachedStatistic = statistic
    }

    /**
     * Emits the last cached statistic once, or completes without items if none was cached since
     * the last clear.
     */
    fun getCachedStatistic(): Observable<StatisticHistory> =
        lastCachedStatistic?.let {
            Observable.just(it)
        } ?: Observable.empty()

    /**
     * The key check runs at call time, so an uncached id gives an empty Observable; the map itself
     * is read only when a subscriber arrives.
     */
    fun getCachedTaskDetails(id: Long): Observable<TaskDetails> {
        if (cachedTaskDetails.containsKey(id).not()) return Observable.empty()
        return Observable.fromCallable {
            cachedTaskDetails[id]!!
        }
    }

    fun getCachedTasks(): Observable<List<Task>> =
        Observable.fromCallable {
            // A copy, so a later cacheTasks does not change the list a subscriber holds.
            cachedTasks.toList()
        }

    fun getCachedProjects(): Observable<List<Project>> =
        Observable.fromCallable {
            // A copy, as in getCachedTasks, so a later cacheProjects leaves an emitted list
            // unchanged.
            cachedProjects.toList()
        }

    /**
     * Unlike the other getters, answers directly instead of through an Observable.
     */
    fun getCachedProjectsCount(): Int = cachedProjects.size

    /**
     * Emits the cached settings once, or completes empty when none were cached or after clear.
     */
    fun getCachedSettingsInformation(): Observable<SettingsInformation> =
        settingsInformation?.let {
            Observable.just(it)
        } ?: Observable.empty()

}
