/*
 * Creates ColorPreferences from a SharedPreferencesWrapper: get() fetches the wrapper from its
 * provider and passes it to DataModule.provideColorPreferences, holding no result between calls.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.ColorPreferences;
import ru.nortatec.worksolutions.data.local.SharedPreferencesWrapper;

public final class DataModule_ProvideColorPreferencesFactory implements Factory<ColorPreferences> {
  private final DataModule module;

  /**
   * The UserPreferences factory in this package takes the same dependency type, so both preference
   * objects are built over a SharedPreferencesWrapper.
   */
  private final Provider<SharedPreferencesWrapper> spWrapperProvider;

  public DataModule_ProvideColorPreferencesFactory(DataModule module, Provider<SharedPreferencesWrapper> spWrapperProvider) {
    this.module = module;
    this.spWrapperProvider = spWrapperProvider;
  }

  @Override 
  public ColorPreferences get() {  
    // A null from the module raises a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideColorPreferences(spWrapperProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ColorPreferences> create(DataModule module, Provider<SharedPreferencesWrapper> spWrapperProvider) {  
    return new DataModule_ProvideColorPreferencesFactory(module, spWrapperProvider);
  }
}
