/*
 * Provides TaskListPresenter objects by passing the DataManager its provider returns to
 * BusinessModule.provideTaskListPresenter inside get(); the class keeps no presenter of its own.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.presenter.TaskListPresenter;

public final class BusinessModule_ProvideTaskListPresenterFactory implements Factory<TaskListPresenter> {
  private final BusinessModule module;

  private final Provider<DataManager> dataManagerProvider;

  public BusinessModule_ProvideTaskListPresenterFactory(BusinessModule module, Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override 
  public TaskListPresenter get() {  
    // Fails with a NullPointerException and the message below if the module returns null, so a
    // null presenter never reaches the injection site.
    return Preconditions.checkNotNull(
        module.provideTaskListPresenter(dataManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TaskListPresenter> create(BusinessModule module, Provider<DataManager> dataManagerProvider) {  
    return new BusinessModule_ProvideTaskListPresenterFactory(module, dataManagerProvider);
  }
}
