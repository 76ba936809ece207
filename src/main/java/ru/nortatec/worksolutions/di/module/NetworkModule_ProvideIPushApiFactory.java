/*
 * Supplies an IPushAPI on demand: get() takes a Retrofit from its provider, hands it to
 * NetworkModule.provideIPushApi and returns the result. It throws a NullPointerException if the
 * module returns null. IPushAPI is also the input type of NetworkModule_ProvidePushApiFactory.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.nortatec.worksolutions.data.network.PushAPI.IPushAPI;

public final class NetworkModule_ProvideIPushApiFactory implements Factory<IPushAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideIPushApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IPushAPI get() {
    // Nothing is cached, so every get() calls the module method again.
    return Preconditions.checkNotNull(
        module.provideIPushApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPushAPI> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideIPushApiFactory(module, retrofitProvider);
  }
}
