/*
 * Builds an ISettingsAPI each time get() is called, by passing the Retrofit from retrofitProvider
 * to NetworkModule.provideISettingsAPI. A null result becomes a NullPointerException rather than
 * being returned. NetworkModule_ProvideSettingsAPIFactory consumes this same interface type.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.nortatec.worksolutions.data.network.SettingsAPI.ISettingsAPI;

public final class NetworkModule_ProvideISettingsAPIFactory implements Factory<ISettingsAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideISettingsAPIFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ISettingsAPI get() {
    return Preconditions.checkNotNull(
        module.provideISettingsAPI(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that only wraps its arguments; no provider is called until get().
   */
  public static Factory<ISettingsAPI> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideISettingsAPIFactory(module, retrofitProvider);
  }
}
