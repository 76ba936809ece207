package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Supplies the Retrofit that the module builds from base_url; it takes no arguments.
 */
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module) {
    this.module = module;
  }

  @Override 
  public Retrofit get() {  
    // Each call builds a new Retrofit; the component wraps this factory in DoubleCheck to keep one.
    return Preconditions.checkNotNull(
        module.provideRetrofit(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(NetworkModule module) {  
    return new NetworkModule_ProvideRetrofitFactory(module);
  }
}
