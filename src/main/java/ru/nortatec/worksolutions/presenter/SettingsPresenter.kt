/*
 * Connects the settings screen to DataManager. It loads the user's settings and keeps the last
 * loaded copy. It sends push, project and employee changes to the server and reports progress,
 * success and errors back to the bound view. Every request is an RxJava chain whose subscription
 * goes into one CompositeDisposable, so unbindView cancels all pending work and detaches the view.
 * Callbacks reach the view only through safe calls, so responses that arrive after unbind are
 * dropped. Call requestData and let it succeed before updatePushSettings, which writes into the
 * loaded settings.
 */
package ru.nortatec.worksolutions.presenter

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.disposables.CompositeDisposable
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.data.model.push.PushSettingsObj
import ru.nortatec.worksolutions.data.model.settings.Employee
import ru.nortatec.worksolutions.data.model.settings.Settings
import ru.nortatec.worksolutions.utils.getString
import ru.nortatec.worksolutions.view.SettingsView.ISettingsView

/**
 * Presenter для настроек приложения
 * Необходим для отправки информации об изменении/создании пользоывателем нового проекта или сотрудника
 */
class SettingsPresenter(private val dataManager: DataManager) : IPresenter<ISettingsView> {

    private var view: ISettingsView? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set only by initializeData. Reading it earlier throws UninitializedPropertyAccessException,
     * so updatePushSettings must follow a successful load.
     */
    private lateinit var settings: Settings

    override fun bindView(view: ISettingsView) {
        this.view = view
    }

    /**
     * Stores the server copy first and then hands the same object to the view, so later local
     * edits such as push changes mutate the object the view was given.
     */
    private fun initializeData(settings: Settings) {
        this.settings = settings
        view?.initializeData(settings)
    }

    /**
     * Обновлении данных уведомлений
     */
    fun updatePushSettings(pushSettingsObj: PushSettingsObj) {
        Log.d("SettingsPresenter", pushSettingsObj.toString())
        // The change is applied and shown before the server answers. On failure the local value
        // stays as set and only an error message is shown.
        settings.pushSettingsObj = pushSettingsObj
        view?.initializeData(settings)

        // настройки уже обновлены локально, поэтому результат
        // повторного запроса settings не используется
        val request = if (pushSettingsObj.enable){
            // Read synchronously from the Firebase instance and used only when enabling. It can be
            // null, which the elvis operator below covers.
            val refreshToken = FirebaseInstanceId.getInstance().token

            // при включении уведомлений необходимо отправить токен уведомлений
            dataManager.sendNotificationToken(refreshToken ?: "")
                    .flatMap {
                        // далее отправить изменения
                        dataManager.sendSettings(pushSettingsObj)
                    }
        } else {
            dataManager.sendSettings(pushSettingsObj)
        }

        // Both branches end with a fresh getUserInfo call whose result the empty success handler
        // ignores. Only errors from any step of the chain reach the view.
        val d = request.flatMap {
            dataManager.getUserInfo()
        }.subscribe({

        }, {
            Crashlytics.logException(it)
            view?.onFailCreating(getString(R.string.settings_update_error), getString(R.string.settings_update_failed))
        })
        compositeDisposable.add(d)
    }

    /**
     * Получение данных из сети
     */
    fun requestData() {
        view?.showLoading()
        view?.updateProgress(50)
        compositeDisposable.add(dataManager.getUserInfo().subscribe({
            initializeData(it)
            view?.hideLoading()
        }, {
            view?.onFailCreating(getString(R.string.settings_receiving), getString(R.string.settings_receiving_fail))
            view?.hideLoading()
        }))
    }

    /**
     * Создание нового проекта
     */
    fun addProject(projectTitle: String) {
        view?.showLoading()
        view?.updateProgress(50)
        val disposable = dataManager.addProject(projectTitle).subscribe({
            view?.onSuccessCreating("Создание проекта", "Проект \"$projectTitle\" создан")
            view?.hideLoading()
        }, {
            it.printStackTrace()
            view?.onFailCreating("Создание проекта", "Не удалось создать проект \"$projectTitle\"")
            view?.hideLoading()
        })
        compositeDisposable.add(disposable)
    }

    /**
     * Добавление нового сотрудника
     */
    fun addEmployee(employeeEmail: String) {
        view?.showLoading()
        view?.updateProgress(50)

        // The invitation is followed by a user info reload, and a failure in either call lands in
        // the error handler below.
        val d = dataManager.addEmployee(employeeEmail)
                .flatMap {
                    dataManager.getUserInfo()
                }.subscribe({
                    view?.hideLoading()
                    view?.onSuccessCreating("Приглашение сотрудника", "Сотрудник приглашён")
                }, {
                    view?.hideLoading()
                    // Unauthorized HTTP responses send the user back to authorization and other
                    // HTTP codes show a failure message. Non-HTTP errors are only logged to
                    // Crashlytics, with no message to the user.
                    when (it) {
                        is HttpException -> {
                            when (getResultCode(it.code())) {
                                RESULT_CODES.Unauthorized -> view?.resetToAuthorization()
                                else -> view?.onFailCreating("Приглашение сотрудника", "Не удалось пригласить сотрудника")
                            }
                        }
                        else -> Crashlytics.logException(it)
                    }
                })

        compositeDisposable.add(d)
    }

    /**
     * Удаление сотрудника
     */
    fun deleteEmployee(employee: Employee) {
        view?.showLoading()
        view?.updateProgress(50)

        val d = dataManager.deleteEmployee(employee)
                .flatMap {
                    dataManager.getUserInfo()
                }
                .subscribe({
                    // The reloaded settings replace the stored copy and redraw the view, so the
                    // screen shows the server's list after the deletion.
                    initializeData(it)
                    view?.hideLoading()
                }, {
                    view?.hideLoading()
                    when (it) {
                        is HttpException -> {
                            when (getResultCode(it.code())) {
                                RESULT_CODES.Unauthorized -> view?.resetToAuthorization()
                                else -> view?.onFailCreating("Удаление сотрудника", "Не удалось удалить сотрудника")
                            }
                        }
                        else -> Crashlytics.logException(it)
                    }
                })
        compositeDisposable.add(d)
    }

    override fun unbindView() {
        view = null
        // clear disposes every pending request but keeps the container usable, so the presenter
        // can be bound again.
        compositeDisposable.clear()
    }
}
