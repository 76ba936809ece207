/*
 * Wraps an IProjectAPI into a ProjectAPI: each get() pulls an IProjectAPI from apiProvider, passes
 * it to NetworkModule.provideProjectAPI and returns that object. It throws a NullPointerException
 * instead of returning null. Unlike the Retrofit-based factories here, its input is an already
 * built interface.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.network.ProjectAPI.IProjectAPI;
import ru.nortatec.worksolutions.data.network.ProjectAPI.ProjectAPI;

public final class NetworkModule_ProvideProjectAPIFactory implements Factory<ProjectAPI> {
  private final NetworkModule module;

  private final Provider<IProjectAPI> apiProvider;

  public NetworkModule_ProvideProjectAPIFactory(NetworkModule module, Provider<IProjectAPI> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public ProjectAPI get() {
    return Preconditions.checkNotNull(
        module.provideProjectAPI(apiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only constructs the factory; apiProvider is first used in get().
   */
  public static Factory<ProjectAPI> create(NetworkModule module, Provider<IProjectAPI> apiProvider) {
    return new NetworkModule_ProvideProjectAPIFactory(module, apiProvider);
  }
}
