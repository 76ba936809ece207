/*
 * Creates a SettingsAPI from the ISettingsAPI that apiProvider returns, by way of
 * NetworkModule.provideSettingsAPI, on every get() call. A null from the module raises a
 * NullPointerException with a fixed message instead of reaching the caller. Its input type matches
 * the output of NetworkModule_ProvideISettingsAPIFactory.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.network.SettingsAPI.ISettingsAPI;
import ru.nortatec.worksolutions.data.network.SettingsAPI.SettingsAPI;

public final class NetworkModule_ProvideSettingsAPIFactory implements Factory<SettingsAPI> {
  private final NetworkModule module;

  private final Provider<ISettingsAPI> apiProvider;

  public NetworkModule_ProvideSettingsAPIFactory(
      NetworkModule module, Provider<ISettingsAPI> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public SettingsAPI get() {
    return Preconditions.checkNotNull(
        module.provideSettingsAPI(apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingsAPI> create(NetworkModule module,
      Provider<ISettingsAPI> apiProvider) {
    return new NetworkModule_ProvideSettingsAPIFactory(module, apiProvider);
  }
}
