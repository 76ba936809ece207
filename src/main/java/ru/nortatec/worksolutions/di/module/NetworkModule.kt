/*
 * Sets up networking with one Retrofit instance configured with the base URL string resource, Gson
 * conversion, RxJava2 call adapters and an OkHttp client carrying basic-auth and logging
 * interceptors. That instance generates every service interface, and each generated interface is
 * then wrapped by its API class. All providers are @Singleton, so every wrapper shares the same
 * Retrofit and OkHttp client, and with them one connection pool.
 */
package ru.nortatec.worksolutions.di.module

import android.content.pm.ApplicationInfo

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.AuthorizationAPI
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.IAuthorizationAPI
import ru.nortatec.worksolutions.data.network.ProjectAPI.IProjectAPI
import ru.nortatec.worksolutions.data.network.ProjectAPI.ProjectAPI
import ru.nortatec.worksolutions.data.network.PushAPI.IPushAPI
import ru.nortatec.worksolutions.data.network.PushAPI.PushAPI
import ru.nortatec.worksolutions.data.network.SettingsAPI.ISettingsAPI
import ru.nortatec.worksolutions.data.network.SettingsAPI.SettingsAPI
import ru.nortatec.worksolutions.data.network.StatisticAPI.IStatisticAPI
import ru.nortatec.worksolutions.data.network.StatisticAPI.StatisticAPI
import ru.nortatec.worksolutions.data.network.TaskAPI.ITaskAPI
import ru.nortatec.worksolutions.data.network.TaskAPI.TaskAPI
import ru.nortatec.worksolutions.utils.BasicAuthInterceptor

@Module
class NetworkModule {

    /**
     * Reads the base URL, and in the client builder the debug flag, through App.get() rather than
     * an injected Context, so App's static accessor must work before the first network provider
     * runs. Retrofit throws at build time if the base URL does not end in a slash.
     */
    @Provides @Singleton
    fun provideRetrofit(): Retrofit {
        return Retrofit.Builder()
                .baseUrl(App.get().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(buildHttpClientWithLogger())
                .build()
    }

    /**
     * retrofit.create returns a proxy that turns each annotated method of the interface into an
     * HTTP call, and the RxJava2 adapter lets those methods return Rx types.
     */
    @Provides @Singleton
    fun provideIAuthorizationAPI(retrofit: Retrofit) = retrofit.create(IAuthorizationAPI::class.java)

    @Provides @Singleton
    fun provideAuthorizationAPI(api: IAuthorizationAPI) = AuthorizationAPI(api)

    @Provides @Singleton
    fun provideITaskAPI(retrofit: Retrofit) = retrofit.create(ITaskAPI::class.java)

    @Provides @Singleton
    fun provideTaskAPI(iTaskAPI: ITaskAPI) = TaskAPI(iTaskAPI)

    @Provides @Singleton
    fun provideIProjectAPI(retrofit: Retrofit) = retrofit.create(IProjectAPI::class.java)

    @Provides @Singleton
    fun provideProjectAPI(api: IProjectAPI) = ProjectAPI(api)

    @Provides @Singleton
    fun provideIStatisticAPI(retrofit: Retrofit) = retrofit.create(IStatisticAPI::class.java)

    @Provides @Singleton
    fun provideStatisticAPI(api: IStatisticAPI) = StatisticAPI(api)

    @Provides @Singleton
    fun provideISettingsAPI(retrofit: Retrofit) = retrofit.create(ISettingsAPI::class.java)

    /**
     * The order of providers does not matter here, because Dagger links ISettingsAPI to the
     * SettingsAPI provider below by type.
     */
    @Provides @Singleton
    fun provideIPushApi(retrofit: Retrofit) = retrofit.create(IPushAPI::class.java)

    @Provides @Singleton
    fun providePushApi(api: IPushAPI) = PushAPI(api)

    @Provides @Singleton
    fun provideSettingsAPI(api: ISettingsAPI) = SettingsAPI(api)

    private fun buildHttpClientWithLogger(): OkHttpClient {

        // Интерцептор для логгирования сетевых запросов
        val loggingInterceptor = HttpLoggingInterceptor()
        // A debuggable build logs headers plus full request and response bodies, buffering each
        // body in memory to print it; any other build logs nothing.
        loggingInterceptor.level =
                if (App.get().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) HttpLoggingInterceptor.Level.BODY
                else HttpLoggingInterceptor.Level.NONE

        // Interceptors run in the order added, so the logger sees each request in the form
        // BasicAuthInterceptor passed on.
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(BasicAuthInterceptor("<username>", "<password>"))
        builder.addInterceptor(loggingInterceptor)
        return builder.build()
    }
}
