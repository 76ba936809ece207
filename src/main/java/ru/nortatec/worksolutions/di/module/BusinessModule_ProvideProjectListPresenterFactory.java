/*
 * Turns a DataManager provider into ProjectListPresenter instances by forwarding to
 * BusinessModule.provideProjectListPresenter each time get() is called; the factory itself holds
 * only the module and the provider.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.presenter.ProjectListPresenter;

public final class BusinessModule_ProvideProjectListPresenterFactory implements Factory<ProjectListPresenter> {
  private final BusinessModule module;

  private final Provider<DataManager> dataManagerProvider;

  public BusinessModule_ProvideProjectListPresenterFactory(BusinessModule module, Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override 
  public ProjectListPresenter get() {  
    // The DataManager is requested on every call rather than once, so the presenter receives
    // whatever that provider returns at this moment. A null presenter is refused with a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideProjectListPresenter(dataManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProjectListPresenter> create(BusinessModule module, Provider<DataManager> dataManagerProvider) {  
    return new BusinessModule_ProvideProjectListPresenterFactory(module, dataManagerProvider);
  }
}
