/*
 * Creates SettingsPresenter values through BusinessModule.provideSettingsPresenter, feeding it the
 * DataManager that its provider yields when get() runs.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.presenter.SettingsPresenter;

public final class BusinessModule_ProvideSettingsPresenterFactory implements Factory<SettingsPresenter> {
  /**
   * Module whose provideSettingsPresenter performs the construction; if it is null, get() fails
   * with a NullPointerException.
   */
  private final BusinessModule module;

  private final Provider<DataManager> dataManagerProvider;

  public BusinessModule_ProvideSettingsPresenterFactory(BusinessModule module, Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override 
  public SettingsPresenter get() {  
    // Checked for null so callers of get() never receive one; a null result throws
    // NullPointerException with the text below.
    return Preconditions.checkNotNull(
        module.provideSettingsPresenter(dataManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingsPresenter> create(BusinessModule module, Provider<DataManager> dataManagerProvider) {  
    return new BusinessModule_ProvideSettingsPresenterFactory(module, dataManagerProvider);
  }
}
