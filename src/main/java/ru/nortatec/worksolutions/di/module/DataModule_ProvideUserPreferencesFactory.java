/*
 * Produces UserPreferences by handing the SharedPreferencesWrapper its provider returns to
 * DataModule.provideUserPreferences. The DataManager and AuthorizationPresenter factories in this
 * package both take UserPreferences providers.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.local.SharedPreferencesWrapper;
import ru.nortatec.worksolutions.data.local.UserPreferences;

public final class DataModule_ProvideUserPreferencesFactory implements Factory<UserPreferences> {
  private final DataModule module;

  private final Provider<SharedPreferencesWrapper> spWrapperProvider;

  public DataModule_ProvideUserPreferencesFactory(DataModule module, Provider<SharedPreferencesWrapper> spWrapperProvider) {
    this.module = module;
    this.spWrapperProvider = spWrapperProvider;
  }

  @Override 
  public UserPreferences get() {  
    // The value is resolved afresh on every get(); a null from the module is refused with a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideUserPreferences(spWrapperProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserPreferences> create(DataModule module, Provider<SharedPreferencesWrapper> spWrapperProvider) {  
    return new DataModule_ProvideUserPreferencesFactory(module, spWrapperProvider);
  }
}
