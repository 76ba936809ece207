/*
 * Produces a CreateTaskPresenter on demand: get() asks the stored provider for a DataManager and
 * passes it to BusinessModule.provideCreateTaskPresenter, with nothing built at construction and
 * nothing retained afterwards.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.presenter.CreateTaskPresenter;

public final class BusinessModule_ProvideCreateTaskPresenterFactory implements Factory<CreateTaskPresenter> {
  private final BusinessModule module;

  private final Provider<DataManager> dataManagerProvider;

  /**
   * Construction only records references, so the DataManager provider need not be able to produce
   * a value yet.
   */
  public BusinessModule_ProvideCreateTaskPresenterFactory(BusinessModule module, Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override 
  public CreateTaskPresenter get() {  
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideCreateTaskPresenter(dataManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CreateTaskPresenter> create(BusinessModule module, Provider<DataManager> dataManagerProvider) {  
    return new BusinessModule_ProvideCreateTaskPresenterFactory(module, dataManagerProvider);
  }
}
