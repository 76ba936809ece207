/*
 * Fills two fields of a MainActivity for Dagger. create stores one provider per field, and each
 * injectMembers call asks both providers and assigns their results. The injector keeps no
 * instances of its own, only the providers, so whether the activity gets shared objects is up to
 * those providers.
 */
package ru.nortatec.worksolutions.view.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.local.UserPreferences;
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.AuthorizationAPI;

/**
 * Sets MainActivity.userPreferences and MainActivity.authorizationAPI by direct field assignment,
 * so those fields cannot be private.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {

    /**
     * This provider is asked once per injectMembers call.
     */
    private final Provider<UserPreferences> userPreferencesProvider;

    private final Provider<AuthorizationAPI> authorizationAPIProvider;

    public MainActivity_MembersInjector(Provider<UserPreferences> userPreferencesProvider, Provider<AuthorizationAPI> authorizationAPIProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.authorizationAPIProvider = authorizationAPIProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<UserPreferences> userPreferencesProvider, Provider<AuthorizationAPI> authorizationAPIProvider) {
        return new MainActivity_MembersInjector(userPreferencesProvider, authorizationAPIProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {

        // A null activity fails before either provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // userPreferences is assigned before authorizationAPI. If the second provider throws, the
        // first field has already been set.
        instance.userPreferences = userPreferencesProvider.get();
        instance.authorizationAPI = authorizationAPIProvider.get();
    }

}
