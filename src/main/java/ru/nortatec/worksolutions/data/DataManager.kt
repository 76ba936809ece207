/*
 * Connects screens to the network APIs and the local cache, returning RxJava Observables that run
 * on the io scheduler and deliver on the Android main thread. Almost every request reads the
 * stored user token through getToken when the method is called. For projects, tasks, task details
 * and settings information, a cached stream is merged with a network load. Each network load
 * writes its fresh result back into cachedData, so a subscriber may see a cached value and then a
 * network value, in either order. Push settings, whether sent or received, are also copied into
 * userPreferences.
 */
package ru.nortatec.worksolutions.data

import android.util.Log
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.data.APIObjects.EmployeeDeletePost
import ru.nortatec.worksolutions.data.APIObjects.PushObjects.PushSetupSettingsPostBody
import ru.nortatec.worksolutions.data.APIObjects.PushObjects.PushTokenPost
import ru.nortatec.worksolutions.data.APIObjects.TaskActionsObj.TaskActionPOSTObj
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.CreateTaskPostObj
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.CreateTaskPostObjResult
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ProcessType
import ru.nortatec.worksolutions.data.local.CachedData
import ru.nortatec.worksolutions.data.local.UserPreferences
import ru.nortatec.worksolutions.data.model.FileElement
import ru.nortatec.worksolutions.data.model.project.EmployeePostBody
import ru.nortatec.worksolutions.data.model.project.Project
import ru.nortatec.worksolutions.data.model.push.PushSettingsObj
import ru.nortatec.worksolutions.data.model.settings.AddProjectPostBody
import ru.nortatec.worksolutions.data.model.settings.Employee
import ru.nortatec.worksolutions.data.model.settings.Settings
import ru.nortatec.worksolutions.data.model.settings.SettingsInformation
import ru.nortatec.worksolutions.data.model.statistics.StatisticHistory
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails
import ru.nortatec.worksolutions.data.network.ProjectAPI.ProjectAPI
import ru.nortatec.worksolutions.data.network.PushAPI.PushAPI
import ru.nortatec.worksolutions.data.network.SettingsAPI.SettingsAPI
import ru.nortatec.worksolutions.data.network.StatisticAPI.StatisticAPI
import ru.nortatec.worksolutions.data.network.TaskAPI.TaskAPI

class DataManager(
    private val projectAPI: ProjectAPI,
    private val userPreferences: UserPreferences,
    private val taskAPI: TaskAPI,
    private val cachedData: CachedData,
    private val statisticAPI: StatisticAPI,
    private val settingsAPI: SettingsAPI,
    private val pushAPI: PushAPI
) {
    /**
     * Pairs the stored user token with the given uid. The uid is logged at error level before the
     * request is built.
     */
    fun sendNotificationToken(uid: String): Observable<JsonObject> {
        Log.e("DataManager", "sendNotificationToken: $uid")
        return pushAPI.sendToken(PushTokenPost(getToken(), uid)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun clearCachedData() {
        cachedData.clear()
    }

    fun getCachedProjectsCount(): Int {
        return cachedData.getCachedProjectsCount()
    }

    /**
     * Merge forwards values in whatever order they arrive, and take(2) ends the stream after two
     * of them. If the cache emits nothing, the stream only ends when the network load completes.
     * The network load also stores its result in cachedData.
     */
    fun getProjects(): Observable<List<Project>> {
        return Observable.merge(cachedData.getCachedProjects(), loadProjects()).take(2)
    }

    /**
     * Reads only from the network, never from the cache, but the result is still cached by
     * loadStatistic.
     */
    fun getStatistic(month: String? = null, project: Int? = null, page: Int? = null): Observable<StatisticHistory> {
        return loadStatistic(month, project, page)
    }

    private fun loadStatistic(month: String? = null, project: Int? = null, page: Int? = null): Observable<StatisticHistory> {
        return statisticAPI.getStatistic(getToken(), month, project, page)
            .doOnNext { cachedData.cacheStatistic(it) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Получить лист задач
     *  @param process - статус задач, которые будут получены
     *  @param useExternalSource - использовать/нет внешний источник данных (затрагивает данные полученные из кеша)
     */
    fun getTasks(process: ProcessType = ProcessType.Active, useExternalSource: Boolean = true): Observable<List<Task>> {
        // The project list is loaded and cached first, then discarded. Each list it emits starts a
        // merge of the cached tasks and a network load for the given process. If the projects
        // request fails, the error ends the stream and no tasks are loaded. Unlike getProjects,
        // there is no take limit here.
        if (useExternalSource) return loadProjects().flatMap {
            return@flatMap Observable.merge(cachedData.getCachedTasks(), loadTasks(process))
        }
        else return cachedData.getCachedTasks()
    }

    fun createTask(obj: CreateTaskPostObj): Observable<CreateTaskPostObjResult> {
        // Overwrites the caller's token field on the same object before sending it.
        obj.token = getToken()
        return taskAPI.createTask(obj).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getTaskDetails(taskID: Long): Observable<TaskDetails> {
        // There is no take limit, so every value from the cache and from the network is passed on.
        // The schedulers are applied only inside loadTaskDetails.
        return Observable.merge(cachedData.getCachedTaskDetails(taskID), loadTaskDetails(taskID))
    }

    fun getUserInfo(): Observable<Settings> {
        // Zip pairs values by position. If the push settings request emits once, only the first
        // SettingsInformation, which may be the cached one, becomes a Settings.
        return Observable.zip(getUserInformation(), getPushSettings(),
            BiFunction { t1: SettingsInformation, t2: PushSettingsObj ->
                Settings(t1, t2)
            }
        )
    }

    private fun getPushSettings(): Observable<PushSettingsObj> {
        return loadPushSettings()
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. An empty stream yields an empty
     * array. The stream is not closed here.
     */
    fun getBytes(inputStream: InputStream): ByteArray {
        val byteBuffer = ByteArrayOutputStream()
        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)

        var len: Int
        while ((inputStream.read(buffer)).also { len = it } != -1) {
            byteBuffer.write(buffer, 0, len)
        }
        return byteBuffer.toByteArray()
    }

    /**
     * Грузим файлы
     *
     * @param fileElement файл
     * @param id id задачи с которой связан файл
     */
    fun loadFile(id: Int, fileElement: FileElement): Observable<JsonObject> {
        // The file is read from fileElement.path, but the MIME type comes from the content
        // resolver for fileElement.uri. A null uri throws at the !! operator.
        val file = File(fileElement.path)
        val mimeType = App.get().contentResolver.getType(fileElement.uri!!)
        val requestFile = RequestBody.create(MediaType.parse(mimeType), file)
        // Sends the file as the multipart part named "content", using the file's own name.
        val body = MultipartBody.Part.createFormData("content", file.name, requestFile)
        Log.e("dataManager", "load file id - $id")
        return taskAPI.loadFile(id, getToken(), body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Грузим фото
     */
    fun loadFile(id: Int, fileElement: FileElement, bytes: ByteArray): Observable<JsonObject> {
        // The bytes are always labelled image/jpeg, whatever they hold, and the part is named
        // after fileElement.title instead of a file name.
        val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), bytes)
        val body = MultipartBody.Part.createFormData("content", fileElement.title, requestFile)
        return taskAPI.loadFile(id, getToken(), body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun deleteEmployee(employee: Employee): Observable<JsonObject> {
        // The employee is identified to the server by inviteId, not by any other field.
        return settingsAPI.deleteEmployee(EmployeeDeletePost(getToken(), employee.inviteId))
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    /**
     * @param obj - Действие для таски
     * */
    fun createAction(obj: TaskActionPOSTObj): Observable<List<Int>> {
        // Sets the token on the caller's object, as createTask does.
        obj.token = getToken()
        return taskAPI.createAction(obj).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun addProject(title: String): Observable<JsonObject> {
        return settingsAPI.addProject(AddProjectPostBody(getToken(), title))
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    fun addEmployee(email: String): Observable<JsonObject> {
        return settingsAPI.addEmployee(EmployeePostBody(getToken(), email))
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    private fun getUserInformation(): Observable<SettingsInformation> {
        // Cache and network are merged and limited to two values. The schedulers are set here
        // because loadSettingsInformation sets none, and the network result is not written to the
        // cache.
        return Observable.merge(cachedData.getCachedSettingsInformation(), loadSettingsInformation()).take(2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun sendSettings(pushSetting: PushSettingsObj): Observable<JsonObject> {
        // The preferences are updated as soon as this method is called, before subscription, so
        // they change even if the request later fails.
        userPreferences.setPushEnabled(pushSetting.enable)
        userPreferences.setPushCommentEnabled(pushSetting.comment)
        userPreferences.setPushStatusEnabled(pushSetting.statusChange)
        userPreferences.setPushTypeEnabled(pushSetting.typeChange)
        Log.e("DataManager", "sendSettings: $pushSetting")
        return pushAPI.sendSettings(
            PushSetupSettingsPostBody(
                getToken(),
                pushSetting.enable,
                pushSetting.comment,
                pushSetting.statusChange,
                pushSetting.typeChange
            )
        ).doOnError { it.printStackTrace() }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun loadPushSettings(): Observable<PushSettingsObj> {
        // Each received settings object overwrites the four push flags in userPreferences, keeping
        // them in step with the server.
        return pushAPI.getSettings(getToken()).doOnNext {
            userPreferences.setPushEnabled(it.enable)
            userPreferences.setPushCommentEnabled(it.comment)
            userPreferences.setPushStatusEnabled(it.statusChange)
            userPreferences.setPushTypeEnabled(it.typeChange)
            Log.e("DataManager", it.toString())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This returns the raw API stream with no schedulers and no caching, so callers must apply
     * threading themselves.
     */
    private fun loadSettingsInformation(): Observable<SettingsInformation> {
        return settingsAPI.getSettingsInformation(getToken())
    }

    private fun loadTasks(process: ProcessType): Observable<List<Task>> {
        // Each DTO is mapped to a Task, and the mapped list is cached before it reaches the
        // subscriber.
        return taskAPI.getTasks(getToken(), process.key).map { tasks -> tasks.map { it.toTask() } }
            .doOnNext { cachedData.cacheTasks(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Грузим проекты
     */
    private fun loadProjects(): Observable<List<Project>> {
        // The mapped projects are cached in doOnNext. This is why getTasks and getProjects both
        // refresh the project cache.
        return projectAPI.getProjects(getToken())
            .map { projects -> projects.map { it.toProject() } }
            .doOnNext { cachedData.cacheProjects(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Грузим детали таски
     *
     * @param taskID - id таски, которую нужно загрузить
     */
    private fun loadTaskDetails(taskID: Long): Observable<TaskDetails> {
        // The cache stores the mapped TaskDetails, which getCachedTaskDetails can then emit by
        // taskID.
        return taskAPI.getTaskDetails(getToken(), taskID)
            .map { it.toTaskDetails() }
            .doOnNext { cachedData.cacheTaskDetails(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getToken(): String {
        // Falls back to an empty string instead of null when no token is stored, so request bodies
        // and parameters always get a non-null value.
        return userPreferences.getUserToken() ?: ""
    }


}
