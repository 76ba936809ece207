/*
 * Supplies CachedData by calling DataModule.provideCacheData on each get(); it has no
 * dependencies, so only the module is stored.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.nortatec.worksolutions.data.local.CachedData;

public final class DataModule_ProvideCacheDataFactory implements Factory<CachedData> {
  private final DataModule module;

  public DataModule_ProvideCacheDataFactory(DataModule module) {
    this.module = module;
  }

  @Override 
  public CachedData get() {  
    // A null from provideCacheData throws a NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideCacheData(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CachedData> create(DataModule module) {  
    return new DataModule_ProvideCacheDataFactory(module);
  }
}
