/*
 * Builds an AuthorizationPresenter for Dagger. The constructor and create only store the module
 * and four providers. Each get() then pulls a DataManager, UserPreferences, AuthorizationAPI and
 * Context from those providers and hands them to BusinessModule.provideAuthPresenter. Nothing is
 * resolved at construction or kept between calls, so every get() reaches the module again.
 */
package ru.nortatec.worksolutions.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.data.local.UserPreferences;
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.AuthorizationAPI;
import ru.nortatec.worksolutions.presenter.AuthorizationPresenter;

public final class BusinessModule_ProvideAuthPresenterFactory implements Factory<AuthorizationPresenter> {
  private final BusinessModule module;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AuthorizationAPI> authorizationAPIProvider;

  private final Provider<Context> contextProvider;

  /**
   * Stores references only and queries no provider here, so the providers may be wired before the
   * objects they supply can be built.
   */
  public BusinessModule_ProvideAuthPresenterFactory(BusinessModule module, Provider<DataManager> dataManagerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<AuthorizationAPI> authorizationAPIProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.authorizationAPIProvider = authorizationAPIProvider;
    this.contextProvider = contextProvider;
  }

  @Override 
  public AuthorizationPresenter get() {  
    // Arguments are evaluated left to right, so the DataManager is obtained first and the Context
    // last. A null from the module fails here with a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        module.provideAuthPresenter(dataManagerProvider.get(), userPreferencesProvider.get(), authorizationAPIProvider.get(), contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, with the same argument order.
   */
  public static Factory<AuthorizationPresenter> create(BusinessModule module, Provider<DataManager> dataManagerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<AuthorizationAPI> authorizationAPIProvider, Provider<Context> contextProvider) {  
    return new BusinessModule_ProvideAuthPresenterFactory(module, dataManagerProvider, userPreferencesProvider, authorizationAPIProvider, contextProvider);
  }
}
