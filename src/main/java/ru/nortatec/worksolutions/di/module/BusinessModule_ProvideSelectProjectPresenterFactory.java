/*
 * Supplies SelectProjectPresenter objects for Dagger by handing a DataManager, fetched at call
 * time, to BusinessModule.provideSelectProjectPresenter.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.presenter.SelectProjectPresenter;

public final class BusinessModule_ProvideSelectProjectPresenterFactory implements Factory<SelectProjectPresenter> {
  private final BusinessModule module;

  private final Provider<DataManager> dataManagerProvider;

  public BusinessModule_ProvideSelectProjectPresenterFactory(BusinessModule module, Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override 
  public SelectProjectPresenter get() {  
    // No instance is kept between calls, so any reuse of the presenter depends on what the module
    // method returns. A null from it throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideSelectProjectPresenter(dataManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor directly.
   */
  public static Factory<SelectProjectPresenter> create(BusinessModule module, Provider<DataManager> dataManagerProvider) {  
    return new BusinessModule_ProvideSelectProjectPresenterFactory(module, dataManagerProvider);
  }
}
