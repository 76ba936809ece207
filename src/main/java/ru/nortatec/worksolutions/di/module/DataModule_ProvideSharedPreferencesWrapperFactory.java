/*
 * Builds a SharedPreferencesWrapper from an Android Context by calling
 * DataModule.provideSharedPreferencesWrapper on each get(); the ColorPreferences and
 * UserPreferences factories in this package consume this type.
 */
package ru.nortatec.worksolutions.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.local.SharedPreferencesWrapper;

public final class DataModule_ProvideSharedPreferencesWrapperFactory implements Factory<SharedPreferencesWrapper> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideSharedPreferencesWrapperFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override 
  public SharedPreferencesWrapper get() {  
    // The Context is fetched at call time, and a null wrapper from the module throws a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideSharedPreferencesWrapper(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferencesWrapper> create(DataModule module, Provider<Context> contextProvider) {  
    return new DataModule_ProvideSharedPreferencesWrapperFactory(module, contextProvider);
  }
}
