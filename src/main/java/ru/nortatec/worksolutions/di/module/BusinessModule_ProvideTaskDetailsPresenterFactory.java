/*
 * Builds TaskDetailsPresenter instances for injection: the constructor records the module and a
 * DataManager provider, and get() combines them by calling provideTaskDetailsPresenter.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.presenter.TaskDetailsPresenter;

public final class BusinessModule_ProvideTaskDetailsPresenterFactory implements Factory<TaskDetailsPresenter> {
  private final BusinessModule module;

  private final Provider<DataManager> dataManagerProvider;

  public BusinessModule_ProvideTaskDetailsPresenterFactory(BusinessModule module, Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override 
  public TaskDetailsPresenter get() {  
    // Both the DataManager lookup and the module call happen on every invocation; a null return is
    // rejected with a NullPointerException instead of being passed on.
    return Preconditions.checkNotNull(
        module.provideTaskDetailsPresenter(dataManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor, with identical arguments.
   */
  public static Factory<TaskDetailsPresenter> create(BusinessModule module, Provider<DataManager> dataManagerProvider) {  
    return new BusinessModule_ProvideTaskDetailsPresenterFactory(module, dataManagerProvider);
  }
}
