/*
 * Turns a Retrofit into an ITaskAPI: get() fetches the Retrofit from retrofitProvider, calls
 * NetworkModule.provideITaskAPI with it and returns the non-null result. It throws a
 * NullPointerException when the module yields null. NetworkModule_ProvideTaskAPIFactory takes an
 * ITaskAPI provider as its input.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.nortatec.worksolutions.data.network.TaskAPI.ITaskAPI;

public final class NetworkModule_ProvideITaskAPIFactory implements Factory<ITaskAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideITaskAPIFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ITaskAPI get() {
    // The Retrofit is requested anew on every call.
    return Preconditions.checkNotNull(
        module.provideITaskAPI(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ITaskAPI> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideITaskAPIFactory(module, retrofitProvider);
  }
}
