/*
 * Yields an IStatisticAPI from NetworkModule.provideIStatisticAPI, feeding it the Retrofit
 * obtained from retrofitProvider on each get() call. It fails with a NullPointerException if the
 * module gives back null. The result type is what NetworkModule_ProvideStatisticAPIFactory expects
 * from its provider.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.nortatec.worksolutions.data.network.StatisticAPI.IStatisticAPI;

public final class NetworkModule_ProvideIStatisticAPIFactory implements Factory<IStatisticAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Stores both arguments as given; neither is checked for null here.
   */
  public NetworkModule_ProvideIStatisticAPIFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IStatisticAPI get() {
    return Preconditions.checkNotNull(
        module.provideIStatisticAPI(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IStatisticAPI> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideIStatisticAPIFactory(module, retrofitProvider);
  }
}
