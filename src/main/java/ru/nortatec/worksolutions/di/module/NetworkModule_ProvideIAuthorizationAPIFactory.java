/*
 * Obtains an IAuthorizationAPI from a Retrofit instance via
 * NetworkModule.provideIAuthorizationAPI; the AuthorizationAPI factory in this package takes this
 * type as its input.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.nortatec.worksolutions.data.network.AuthorizationAPI.IAuthorizationAPI;

public final class NetworkModule_ProvideIAuthorizationAPIFactory implements Factory<IAuthorizationAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideIAuthorizationAPIFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override 
  public IAuthorizationAPI get() {  
    // The Retrofit instance is requested on each call, and a null from the module becomes a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideIAuthorizationAPI(retrofitProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Shorthand for the constructor.
   */
  public static Factory<IAuthorizationAPI> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {  
    return new NetworkModule_ProvideIAuthorizationAPIFactory(module, retrofitProvider);
  }
}
