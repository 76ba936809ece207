/*
 * Maps an IStatisticAPI to a StatisticAPI: get() asks apiProvider for the interface, passes it to
 * NetworkModule.provideStatisticAPI and checks that the result is not null. If it is null, a
 * NullPointerException is thrown.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.network.StatisticAPI.IStatisticAPI;
import ru.nortatec.worksolutions.data.network.StatisticAPI.StatisticAPI;

public final class NetworkModule_ProvideStatisticAPIFactory implements Factory<StatisticAPI> {
  private final NetworkModule module;

  private final Provider<IStatisticAPI> apiProvider;

  public NetworkModule_ProvideStatisticAPIFactory(
      NetworkModule module, Provider<IStatisticAPI> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public StatisticAPI get() {
    // Both the provider and the module method run on every call, so repeated get() calls may yield
    // distinct objects.
    return Preconditions.checkNotNull(
        module.provideStatisticAPI(apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StatisticAPI> create(NetworkModule module,
      Provider<IStatisticAPI> apiProvider) {
    return new NetworkModule_ProvideStatisticAPIFactory(module, apiProvider);
  }
}
