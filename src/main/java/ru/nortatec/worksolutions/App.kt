/*
 * Holds the process-wide Application instance and builds the dependency graph once at startup,
 * then sets up crash reporting, the Stetho debug bridge and the default Calligraphy font.
 */
package ru.nortatec.worksolutions

import android.app.Application
import com.crashlytics.android.Crashlytics
import com.facebook.stetho.Stetho
import io.fabric.sdk.android.Fabric
import ru.nortatec.worksolutions.di.component.AppComponent
import ru.nortatec.worksolutions.di.component.DaggerAppComponent
import ru.nortatec.worksolutions.di.module.ApplicationModule
import ru.nortatec.worksolutions.di.module.BusinessModule
import ru.nortatec.worksolutions.di.module.DataModule
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class App : Application() {

    companion object {

        @JvmStatic
        private lateinit var instance: App

        /**
         * Reading this before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var appComponent: AppComponent

        @JvmStatic
        fun get(): App = instance

    }

    /**
     * This runs in the constructor, so get() already works before onCreate runs.
     */
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        appComponent = DaggerAppComponent
                .builder()
                .applicationModule(ApplicationModule(this))
                .businessModule(BusinessModule())
                .dataModule(DataModule())
                .build();

        Fabric.with(this, Crashlytics())
        Stetho.initializeWithDefaults(this)

        // Text inflated through Calligraphy uses this font unless a fontPath attribute names
        // another.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("HelveticaNeueCyr.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())
    }


}
