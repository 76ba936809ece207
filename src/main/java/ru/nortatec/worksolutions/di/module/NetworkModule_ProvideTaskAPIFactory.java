/*
 * Derives a TaskAPI from an ITaskAPI: get() fetches the interface from iTaskAPIProvider, hands it
 * to NetworkModule.provideTaskAPI and returns the result. A null check turns a missing result into
 * a NullPointerException. NetworkModule_ProvideITaskAPIFactory produces the ITaskAPI type this
 * factory consumes.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.network.TaskAPI.ITaskAPI;
import ru.nortatec.worksolutions.data.network.TaskAPI.TaskAPI;

public final class NetworkModule_ProvideTaskAPIFactory implements Factory<TaskAPI> {
  private final NetworkModule module;

  private final Provider<ITaskAPI> iTaskAPIProvider;

  public NetworkModule_ProvideTaskAPIFactory(NetworkModule module, Provider<ITaskAPI> iTaskAPIProvider) {
    this.module = module;
    this.iTaskAPIProvider = iTaskAPIProvider;
  }

  @Override
  public TaskAPI get() {
    return Preconditions.checkNotNull(
        module.provideTaskAPI(iTaskAPIProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Simply constructs; nothing is resolved yet.
   */
  public static Factory<TaskAPI> create(NetworkModule module, Provider<ITaskAPI> iTaskAPIProvider) {
    return new NetworkModule_ProvideTaskAPIFactory(module, iTaskAPIProvider);
  }
}
