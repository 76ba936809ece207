/*
 * Turns an IAuthorizationAPI into the AuthorizationAPI type that the AuthorizationPresenter
 * factory consumes, by passing the provider's value to NetworkModule.provideAuthorizationAPI
 * whenever get() is called.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.network.AuthorizationAPI.AuthorizationAPI;
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.IAuthorizationAPI;

public final class NetworkModule_ProvideAuthorizationAPIFactory implements Factory<AuthorizationAPI> {
  private final NetworkModule module;

  private final Provider<IAuthorizationAPI> apiProvider;

  /**
   * Stores references only; the IAuthorizationAPI is not requested until get().
   */
  public NetworkModule_ProvideAuthorizationAPIFactory(NetworkModule module, Provider<IAuthorizationAPI> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override 
  public AuthorizationAPI get() {  
    // A null AuthorizationAPI throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideAuthorizationAPI(apiProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthorizationAPI> create(NetworkModule module, Provider<IAuthorizationAPI> apiProvider) {  
    return new NetworkModule_ProvideAuthorizationAPIFactory(module, apiProvider);
  }
}
