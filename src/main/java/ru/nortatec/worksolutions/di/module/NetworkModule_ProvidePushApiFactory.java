/*
 * Produces a PushAPI from an IPushAPI: get() obtains the interface from apiProvider, calls
 * NetworkModule.providePushApi with it, and returns the result. A null check throws a
 * NullPointerException if the module returns null. The IPushAPI type matches what
 * NetworkModule_ProvideIPushApiFactory supplies.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.network.PushAPI.IPushAPI;
import ru.nortatec.worksolutions.data.network.PushAPI.PushAPI;

public final class NetworkModule_ProvidePushApiFactory implements Factory<PushAPI> {
  private final NetworkModule module;

  private final Provider<IPushAPI> apiProvider;

  public NetworkModule_ProvidePushApiFactory(NetworkModule module, Provider<IPushAPI> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public PushAPI get() {
    // Each call builds through the module again; no instance is kept.
    return Preconditions.checkNotNull(
        module.providePushApi(apiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PushAPI> create(NetworkModule module, Provider<IPushAPI> apiProvider) {
    return new NetworkModule_ProvidePushApiFactory(module, apiProvider);
  }
}
