/*
 * Assembles the DataManager, the factory with the most dependencies in this package. get() pulls a
 * ProjectAPI, UserPreferences, TaskAPI, CachedData, StatisticAPI, SettingsAPI and PushAPI from
 * seven providers and passes them to DataModule.provideDataManager. The constructor and create
 * only store references, so none of those seven objects is built until get() runs, and each get()
 * resolves all of them again. Every BusinessModule presenter factory shown here takes a provider
 * of the DataManager type this produces.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.data.local.CachedData;
import ru.nortatec.worksolutions.data.local.UserPreferences;
import ru.nortatec.worksolutions.data.network.ProjectAPI.ProjectAPI;
import ru.nortatec.worksolutions.data.network.PushAPI.PushAPI;
import ru.nortatec.worksolutions.data.network.SettingsAPI.SettingsAPI;
import ru.nortatec.worksolutions.data.network.StatisticAPI.StatisticAPI;
import ru.nortatec.worksolutions.data.network.TaskAPI.TaskAPI;

public final class DataModule_ProvideDataManagerFactory implements Factory<DataManager> {
  private final DataModule module;

  private final Provider<ProjectAPI> projectAPIProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<TaskAPI> taskAPIProvider;

  private final Provider<CachedData> cachedDataProvider;

  private final Provider<StatisticAPI> statisticAPIProvider;

  private final Provider<SettingsAPI> settingAPIProvider;

  private final Provider<PushAPI> pushAPIProvider;

  /**
   * Parameters are positional and each has a distinct type, so swapping two of them in a call
   * fails to compile rather than wiring the wrong provider.
   */
  public DataModule_ProvideDataManagerFactory(DataModule module, Provider<ProjectAPI> projectAPIProvider, Provider<UserPreferences> userPreferencesProvider, Provider<TaskAPI> taskAPIProvider, Provider<CachedData> cachedDataProvider, Provider<StatisticAPI> statisticAPIProvider, Provider<SettingsAPI> settingAPIProvider, Provider<PushAPI> pushAPIProvider) {
    this.module = module;
    this.projectAPIProvider = projectAPIProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.taskAPIProvider = taskAPIProvider;
    this.cachedDataProvider = cachedDataProvider;
    this.statisticAPIProvider = statisticAPIProvider;
    this.settingAPIProvider = settingAPIProvider;
    this.pushAPIProvider = pushAPIProvider;
  }

  @Override 
  public DataManager get() {  
    // Arguments are resolved left to right in the order of provideDataManager's parameters. An
    // exception from any provider aborts the call before the module runs, and a null DataManager
    // throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideDataManager(projectAPIProvider.get(), userPreferencesProvider.get(), taskAPIProvider.get(), cachedDataProvider.get(), statisticAPIProvider.get(), settingAPIProvider.get(), pushAPIProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataManager> create(DataModule module, Provider<ProjectAPI> projectAPIProvider, Provider<UserPreferences> userPreferencesProvider, Provider<TaskAPI> taskAPIProvider, Provider<CachedData> cachedDataProvider, Provider<StatisticAPI> statisticAPIProvider, Provider<SettingsAPI> settingAPIProvider, Provider<PushAPI> pushAPIProvider) {  
    return new DataModule_ProvideDataManagerFactory(module, projectAPIProvider, userPreferencesProvider, taskAPIProvider, cachedDataProvider, statisticAPIProvider, settingAPIProvider, pushAPIProvider);
  }
}
