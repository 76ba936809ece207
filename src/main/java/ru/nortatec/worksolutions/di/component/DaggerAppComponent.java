/*
 * Builds the app's dependency graph: initialize creates one Provider per binding from the module
 * factories, and each inject method fills a screen's or service's fields through a MembersInjector
 * backed by those providers. Nothing is constructed up front; no module method runs until a
 * provider's get(), which first pulls its own inputs, so one inject call can build Retrofit, the
 * API wrappers, DataManager and a presenter. Every binding except Context is wrapped in
 * DoubleCheck, so it is built at most once per component and shared by later injections. Builder
 * must receive an ApplicationModule before build().
 */
package ru.nortatec.worksolutions.di.component;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.data.local.CachedData;
import ru.nortatec.worksolutions.data.local.SharedPreferencesWrapper;
import ru.nortatec.worksolutions.data.local.UserPreferences;
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.AuthorizationAPI;
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.IAuthorizationAPI;
import ru.nortatec.worksolutions.data.network.ProjectAPI.IProjectAPI;
import ru.nortatec.worksolutions.data.network.ProjectAPI.ProjectAPI;
import ru.nortatec.worksolutions.data.network.PushAPI.IPushAPI;
import ru.nortatec.worksolutions.data.network.PushAPI.PushAPI;
import ru.nortatec.worksolutions.data.network.SettingsAPI.ISettingsAPI;
import ru.nortatec.worksolutions.data.network.SettingsAPI.SettingsAPI;
import ru.nortatec.worksolutions.data.network.StatisticAPI.IStatisticAPI;
import ru.nortatec.worksolutions.data.network.StatisticAPI.StatisticAPI;
import ru.nortatec.worksolutions.data.network.TaskAPI.ITaskAPI;
import ru.nortatec.worksolutions.data.network.TaskAPI.TaskAPI;
import ru.nortatec.worksolutions.data.notifications.FirebaseIDService;
import ru.nortatec.worksolutions.data.notifications.FirebaseIDService_MembersInjector;
import ru.nortatec.worksolutions.di.module.ApplicationModule;
import ru.nortatec.worksolutions.di.module.ApplicationModule_ProvideContextFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideCommentToActionPresenterFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideAuthPresenterFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideCreateTaskPresenterFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideProjectListPresenterFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideSelectProjectPresenterFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideSettingsPresenterFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideStatisticPresenterFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideTaskDetailsPresenterFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideTaskListPresenterFactory;
import ru.nortatec.worksolutions.di.module.BusinessModule_ProvideTaskSearchPresenterFactory;
import ru.nortatec.worksolutions.di.module.DataModule;
import ru.nortatec.worksolutions.di.module.DataModule_ProvideCacheDataFactory;
import ru.nortatec.worksolutions.di.module.DataModule_ProvideDataManagerFactory;
import ru.nortatec.worksolutions.di.module.DataModule_ProvideSharedPreferencesWrapperFactory;
import ru.nortatec.worksolutions.di.module.DataModule_ProvideUserPreferencesFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideAuthorizationAPIFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideIAuthorizationAPIFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideIProjectAPIFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideIPushApiFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideISettingsAPIFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideIStatisticAPIFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideITaskAPIFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideProjectAPIFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvidePushApiFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideRetrofitFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideSettingsAPIFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideStatisticAPIFactory;
import ru.nortatec.worksolutions.di.module.NetworkModule_ProvideTaskAPIFactory;
import ru.nortatec.worksolutions.presenter.AuthorizationPresenter;
import ru.nortatec.worksolutions.presenter.CommentToActionPresenter;
import ru.nortatec.worksolutions.presenter.CreateTaskPresenter;
import ru.nortatec.worksolutions.presenter.ProjectListPresenter;
import ru.nortatec.worksolutions.presenter.SelectProjectPresenter;
import ru.nortatec.worksolutions.presenter.SettingsPresenter;
import ru.nortatec.worksolutions.presenter.StatisticPresenter;
import ru.nortatec.worksolutions.presenter.TaskDetailsPresenter;
import ru.nortatec.worksolutions.presenter.TaskListPresenter;
import ru.nortatec.worksolutions.presenter.TaskSearchPresenter;
import ru.nortatec.worksolutions.view.ActionWithTaskView.ActionWithTaskFragment;
import ru.nortatec.worksolutions.view.Activity.MainActivity;
import ru.nortatec.worksolutions.view.Activity.MainActivity_MembersInjector;
import ru.nortatec.worksolutions.view.AuthorizationView.AuthorizationActivity;
import ru.nortatec.worksolutions.view.AuthorizationView.AuthorizationActivity_MembersInjector;
import ru.nortatec.worksolutions.view.BaseFragment;
import ru.nortatec.worksolutions.view.CommentToActionView.CommentToActionFragment;
import ru.nortatec.worksolutions.view.CommentToActionView.CommentToActionFragment_MembersInjector;
import ru.nortatec.worksolutions.view.CreateTaskMenuView.CreateTaskMenuFragment;
import ru.nortatec.worksolutions.view.CreateTaskMenuView.CreateTaskMenuFragment_MembersInjector;
import ru.nortatec.worksolutions.view.CreateTaskView.CreateTaskFragment;
import ru.nortatec.worksolutions.view.CreateTaskView.CreateTaskFragment_MembersInjector;
import ru.nortatec.worksolutions.view.ProjectListView.ProjectListFragment;
import ru.nortatec.worksolutions.view.ProjectListView.ProjectListFragment_MembersInjector;
import ru.nortatec.worksolutions.view.SelectProjectView.SelectProjectFragment;
import ru.nortatec.worksolutions.view.SelectProjectView.SelectProjectFragment_MembersInjector;
import ru.nortatec.worksolutions.view.SettingsView.SettingsFragment;
import ru.nortatec.worksolutions.view.SettingsView.SettingsFragment_MembersInjector;
import ru.nortatec.worksolutions.view.StatisticsView.StatisticsFragment;
import ru.nortatec.worksolutions.view.StatisticsView.StatisticsFragment_MembersInjector;
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment;
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment_MembersInjector;
import ru.nortatec.worksolutions.view.TaskSearchView.TaskSearchFragment;
import ru.nortatec.worksolutions.view.TaskSearchView.TaskSearchFragment_MembersInjector;
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment;
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment_MembersInjector;

/**
 * The provider and injector fields are its only state; all are assigned once in initialize, which
 * the private constructor calls, so none is null by the time build() returns the component.
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * Root of the network chain: the project, task, statistic, settings, push and authorization
     * interface providers all take this one, so each interface is created from the same memoized
     * Retrofit.
     */
    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<IProjectAPI> provideIProjectAPIProvider;

    private Provider<ProjectAPI> provideProjectAPIProvider;

    /**
     * The only binding not wrapped in DoubleCheck, so each get() calls into ApplicationModule
     * again instead of returning a cached value.
     */
    private Provider<Context> provideContextProvider;

    private Provider<SharedPreferencesWrapper> provideSharedPreferencesWrapperProvider;

    private Provider<UserPreferences> provideUserPreferencesProvider;

    private Provider<ITaskAPI> provideITaskAPIProvider;

    private Provider<TaskAPI> provideTaskAPIProvider;

    private Provider<CachedData> provideCacheDataProvider;

    private Provider<IStatisticAPI> provideIStatisticAPIProvider;

    private Provider<StatisticAPI> provideStatisticAPIProvider;

    private Provider<ISettingsAPI> provideISettingsAPIProvider;

    private Provider<SettingsAPI> provideSettingsAPIProvider;

    private Provider<IPushAPI> provideIPushApiProvider;

    private Provider<PushAPI> providePushApiProvider;

    /**
     * Built from seven scoped providers, this single instance is what every presenter,
     * CreateTaskMenuFragment and FirebaseIDService receive.
     */
    private Provider<DataManager> provideDataManagerProvider;

    private Provider<IAuthorizationAPI> provideIAuthorizationAPIProvider;

    private Provider<AuthorizationAPI> provideAuthorizationAPIProvider;

    /**
     * Presenter providers are scoped as well, so a newly created screen of the same type receives
     * the same presenter instance for as long as this component lives.
     */
    private Provider<AuthorizationPresenter> provideAuthPresenterProvider;

    /**
     * Each MembersInjector field serves one target type and holds providers, not objects; it reads
     * them on every injectMembers call.
     */
    private MembersInjector<AuthorizationActivity> authorizationActivityMembersInjector;

    /**
     * MainActivity gets no presenter; its injector is built over UserPreferences and
     * AuthorizationAPI providers.
     */
    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private Provider<TaskListPresenter> provideTaskListPresenterProvider;

    private MembersInjector<TaskListFragment> taskListFragmentMembersInjector;

    private Provider<SelectProjectPresenter> provideSelectProjectPresenterProvider;

    private MembersInjector<SelectProjectFragment> selectProjectFragmentMembersInjector;

    private Provider<CreateTaskPresenter> provideCreateTaskPresenterProvider;

    private MembersInjector<CreateTaskFragment> createTaskFragmentMembersInjector;

    private Provider<TaskDetailsPresenter> provideTaskDetailsPresenterProvider;

    private MembersInjector<TaskDetailsFragment> taskDetailsFragmentMembersInjector;

    private Provider<TaskSearchPresenter> provideTaskSearchPresenterProvider;

    private MembersInjector<TaskSearchFragment> taskSearchFragmentMembersInjector;

    private Provider<ProjectListPresenter> provideProjectListPresenterProvider;

    private MembersInjector<ProjectListFragment> projectListFragmentMembersInjector;

    private Provider<StatisticPresenter> provideStatisticPresenterProvider;

    private MembersInjector<StatisticsFragment> statisticsFragmentMembersInjector;

    private Provider<SettingsPresenter> provideSettingsPresenterProvider;

    private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

    private Provider<CommentToActionPresenter> provideCommentToActionPresenterProvider;

    private MembersInjector<CommentToActionFragment> commentToActionFragmentMembersInjector;

    private MembersInjector<CreateTaskMenuFragment> createTaskMenuFragmentMembersInjector;

    /**
     * Like CreateTaskMenuFragment, the service gets only DataManager, written into its dataManager
     * field by FirebaseIDService_MembersInjector.
     */
    private MembersInjector<FirebaseIDService> firebaseIDServiceMembersInjector;

    /**
     * Private so that components come only from Builder.build(), which has already defaulted or
     * validated all four modules before initialize reads them.
     */
    private DaggerAppComponent(DaggerAppComponent.Builder builder) {
        initialize(builder);
    }

    /**
     * Returns a new Builder on each call; separate builders share no modules.
     */
    public static Builder builder() {

        return new Builder();
    }

    /**
     * Assignment order follows the dependency graph: a factory receives the current value of each
     * provider field passed to it, so a field used before its own assignment would be captured as
     * null. For example, DataManager is wired only after its seven input providers exist, and
     * every presenter only after DataManager.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // DoubleCheck caches the first get() result under a lock, so even concurrent first calls
        // end with a single Retrofit.
        this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(builder.networkModule));

        // A first get() on provideProjectAPIProvider asks this provider, which asks
        // provideRetrofitProvider; all three results are then cached, and the later interface
        // providers reuse that same Retrofit.
        this.provideIProjectAPIProvider = DoubleCheck.provider(NetworkModule_ProvideIProjectAPIFactory.create(builder.networkModule, provideRetrofitProvider));

        this.provideProjectAPIProvider = DoubleCheck.provider(NetworkModule_ProvideProjectAPIFactory.create(builder.networkModule, provideIProjectAPIProvider));

        this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(builder.applicationModule);

        // Reads the unscoped Context provider, but since this binding is scoped the wrapper itself
        // is created once.
        this.provideSharedPreferencesWrapperProvider = DoubleCheck.provider(DataModule_ProvideSharedPreferencesWrapperFactory.create(builder.dataModule, provideContextProvider));

        // UserPreferences depends only on the wrapper, so both share one SharedPreferencesWrapper
        // instance.
        this.provideUserPreferencesProvider = DoubleCheck.provider(DataModule_ProvideUserPreferencesFactory.create(builder.dataModule, provideSharedPreferencesWrapperProvider));

        this.provideITaskAPIProvider =DoubleCheck.provider(NetworkModule_ProvideITaskAPIFactory.create(builder.networkModule, provideRetrofitProvider));

        this.provideTaskAPIProvider = DoubleCheck.provider(NetworkModule_ProvideTaskAPIFactory.create(builder.networkModule, provideITaskAPIProvider));

        // CachedData needs no other binding, only the data module.
        this.provideCacheDataProvider = DoubleCheck.provider(DataModule_ProvideCacheDataFactory.create(builder.dataModule));

        this.provideIStatisticAPIProvider = DoubleCheck.provider(NetworkModule_ProvideIStatisticAPIFactory.create(builder.networkModule, provideRetrofitProvider));

        this.provideStatisticAPIProvider = DoubleCheck.provider(NetworkModule_ProvideStatisticAPIFactory.create(builder.networkModule, provideIStatisticAPIProvider));

        this.provideISettingsAPIProvider = DoubleCheck.provider(NetworkModule_ProvideISettingsAPIFactory.create(builder.networkModule, provideRetrofitProvider));

        this.provideSettingsAPIProvider = DoubleCheck.provider(NetworkModule_ProvideSettingsAPIFactory.create(builder.networkModule, provideISettingsAPIProvider));

        this.provideIPushApiProvider = DoubleCheck.provider(NetworkModule_ProvideIPushApiFactory.create(builder.networkModule, provideRetrofitProvider));

        this.providePushApiProvider = DoubleCheck.provider(NetworkModule_ProvidePushApiFactory.create(builder.networkModule, provideIPushApiProvider));

        // The seven providers are passed in the order the factory's create signature fixes;
        // AuthorizationAPI is not among them and is wired separately below.
        this.provideDataManagerProvider = DoubleCheck.provider(DataModule_ProvideDataManagerFactory.create(builder.dataModule, provideProjectAPIProvider, provideUserPreferencesProvider, provideTaskAPIProvider, provideCacheDataProvider, provideStatisticAPIProvider, provideSettingsAPIProvider, providePushApiProvider));

        // Placed after DataManager because nothing above depends on it; the auth presenter and the
        // MainActivity injector both need it.
        this.provideIAuthorizationAPIProvider = DoubleCheck.provider(NetworkModule_ProvideIAuthorizationAPIFactory.create(builder.networkModule, provideRetrofitProvider));

        this.provideAuthorizationAPIProvider = DoubleCheck.provider(NetworkModule_ProvideAuthorizationAPIFactory.create(builder.networkModule, provideIAuthorizationAPIProvider));

        // The only presenter that takes more than DataManager: it also gets UserPreferences,
        // AuthorizationAPI and the unscoped Context provider.
        this.provideAuthPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideAuthPresenterFactory.create(builder.businessModule, provideDataManagerProvider, provideUserPreferencesProvider, provideAuthorizationAPIProvider, provideContextProvider));

        // Creating an injector from a provider constructs nothing; the presenter is built on the
        // first inject call that reaches it.
        this.authorizationActivityMembersInjector = AuthorizationActivity_MembersInjector.create(provideAuthPresenterProvider);

        this.mainActivityMembersInjector = MainActivity_MembersInjector.create(provideUserPreferencesProvider, provideAuthorizationAPIProvider);

        // The remaining presenters follow one pattern: a scoped factory over DataManager, then an
        // injector over that presenter provider.
        this.provideTaskListPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideTaskListPresenterFactory.create(builder.businessModule, provideDataManagerProvider));

        this.taskListFragmentMembersInjector = TaskListFragment_MembersInjector.create(provideTaskListPresenterProvider);

        this.provideSelectProjectPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideSelectProjectPresenterFactory.create(builder.businessModule, provideDataManagerProvider));

        this.selectProjectFragmentMembersInjector = SelectProjectFragment_MembersInjector.create(provideSelectProjectPresenterProvider);

        this.provideCreateTaskPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideCreateTaskPresenterFactory.create(builder.businessModule, provideDataManagerProvider));

        this.createTaskFragmentMembersInjector = CreateTaskFragment_MembersInjector.create(provideCreateTaskPresenterProvider);

        this.provideTaskDetailsPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideTaskDetailsPresenterFactory.create(builder.businessModule, provideDataManagerProvider));

        this.taskDetailsFragmentMembersInjector = TaskDetailsFragment_MembersInjector.create(provideTaskDetailsPresenterProvider);

        this.provideTaskSearchPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideTaskSearchPresenterFactory.create(builder.businessModule, provideDataManagerProvider));

        this.taskSearchFragmentMembersInjector = TaskSearchFragment_MembersInjector.create(provideTaskSearchPresenterProvider);

        this.provideProjectListPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideProjectListPresenterFactory.create(builder.businessModule, provideDataManagerProvider));

        this.projectListFragmentMembersInjector = ProjectListFragment_MembersInjector.create(provideProjectListPresenterProvider);

        this.provideStatisticPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideStatisticPresenterFactory.create(builder.businessModule, provideDataManagerProvider));

        this.statisticsFragmentMembersInjector = StatisticsFragment_MembersInjector.create(provideStatisticPresenterProvider);

        this.provideSettingsPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideSettingsPresenterFactory.create(builder.businessModule, provideDataManagerProvider));

        this.settingsFragmentMembersInjector = SettingsFragment_MembersInjector.create(provideSettingsPresenterProvider);

        this.provideCommentToActionPresenterProvider = DoubleCheck.provider(BusinessModule_ProvideCommentToActionPresenterFactory.create(builder.businessModule, provideDataManagerProvider));

        this.commentToActionFragmentMembersInjector = CommentToActionFragment_MembersInjector.create(provideCommentToActionPresenterProvider);

        // CreateTaskMenuFragment has no presenter; its injector is handed the DataManager provider
        // directly.
        this.createTaskMenuFragmentMembersInjector = CreateTaskMenuFragment_MembersInjector.create(provideDataManagerProvider);

        this.firebaseIDServiceMembersInjector = FirebaseIDService_MembersInjector.create(provideDataManagerProvider);
    }

    /**
     * Each inject method delegates to an injector built in initialize, so repeated injections of
     * new activity or fragment instances reuse the scoped objects already created.
     */
    @Override
    public void inject(AuthorizationActivity activity) {
        authorizationActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(MainActivity activity) {
        mainActivityMembersInjector.injectMembers(activity);
    }

    /**
     * A new TaskListFragment instance receives the same TaskListPresenter as an earlier one,
     * because its injector reads the DoubleCheck provider.
     */
    @Override
    public void inject(TaskListFragment fragment) {
        taskListFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(SelectProjectFragment fragment) {
        selectProjectFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(CreateTaskFragment fragment) {
        createTaskFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(TaskDetailsFragment fragment) {
        taskDetailsFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(TaskSearchFragment fragment) {
        taskSearchFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(ProjectListFragment fragment) {
        projectListFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(StatisticsFragment fragment) {
        statisticsFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(SettingsFragment fragment) {
        settingsFragmentMembersInjector.injectMembers(fragment);
    }

    /**
     * No injector field exists for this type; noOp ignores its argument, so this call sets nothing
     * on the fragment.
     */
    @Override
    public void inject(ActionWithTaskFragment fragment) {
        MembersInjectors.<ActionWithTaskFragment>noOp().injectMembers(fragment);
    }

    @Override
    public void inject(CommentToActionFragment fragment) {
        commentToActionFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(CreateTaskMenuFragment fragment) {
        createTaskMenuFragmentMembersInjector.injectMembers(fragment);
    }

    /**
     * Java picks overloads by static type, so calling inject with a reference declared as
     * BaseFragment lands here and sets nothing, even when the object is a subclass that has its
     * own overload.
     */
    @Override
    public void inject(BaseFragment fragment) {
        MembersInjectors.<BaseFragment>noOp().injectMembers(fragment);
    }

    /**
     * Hands the service the same scoped DataManager that the presenters use.
     */
    @Override
    public void inject(FirebaseIDService service) {
        firebaseIDServiceMembersInjector.injectMembers(service);
    }

    /**
     * Collects the four modules; three of them default to new instances in build(), while
     * ApplicationModule has no default.
     */
    public static final class Builder {

        private NetworkModule networkModule;

        private ApplicationModule applicationModule;

        private DataModule dataModule;

        private BusinessModule businessModule;

        private Builder() {
        }

        /**
         * Defaults are written back into this builder, so a second build() reuses the same module
         * objects but creates a new component whose singletons are separate from the first.
         */
        public AppComponent build() {
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            // Checked after networkModule is defaulted; if no ApplicationModule was set, an
            // IllegalStateException naming the module class is thrown, and the builder keeps the
            // defaulted network module.
            if (applicationModule == null) {
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }
            if (dataModule == null) {
                this.dataModule = new DataModule();
            }
            if (businessModule == null) {
                this.businessModule = new BusinessModule();
            }
            return new DaggerAppComponent(this);
        }

        /**
         * Setters reject null through Preconditions.checkNotNull with a NullPointerException and
         * return this for chaining, so passing null cannot be used to request the default.
         */
        public Builder applicationModule(ApplicationModule applicationModule) {
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        public Builder dataModule(DataModule dataModule) {
            this.dataModule = Preconditions.checkNotNull(dataModule);
            return this;
        }

        public Builder businessModule(BusinessModule businessModule) {
            this.businessModule = Preconditions.checkNotNull(businessModule);
            return this;
        }

        /**
         * Supplying a module here skips the new NetworkModule() default in build(); the given
         * instance is then the one every network factory is created from.
         */
        public Builder networkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }
    }
}
