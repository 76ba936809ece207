/*
 * Supplies TaskSearchPresenter values: every get() resolves a DataManager and calls
 * BusinessModule.provideTaskSearchPresenter with it.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.presenter.TaskSearchPresenter;

public final class BusinessModule_ProvideTaskSearchPresenterFactory implements Factory<TaskSearchPresenter> {
  private final BusinessModule module;

  private final Provider<DataManager> dataManagerProvider;

  /**
   * Nothing is resolved here; dependencies are looked up lazily in get().
   */
  public BusinessModule_ProvideTaskSearchPresenterFactory(BusinessModule module, Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override 
  public TaskSearchPresenter get() {  
    // A null from the module method throws NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(
        module.provideTaskSearchPresenter(dataManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TaskSearchPresenter> create(BusinessModule module, Provider<DataManager> dataManagerProvider) {  
    return new BusinessModule_ProvideTaskSearchPresenterFactory(module, dataManagerProvider);
  }
}
