/*
 * Sets a FirebaseIDService's dataManager field from a DataManager provider. create wraps one
 * provider in a new injector, and injectMembers reads that provider again on every call.
 */
package ru.nortatec.worksolutions.data.notifications;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;

public final class FirebaseIDService_MembersInjector implements MembersInjector<FirebaseIDService> {

    private final Provider<DataManager> dataManagerProvider;

    public FirebaseIDService_MembersInjector(Provider<DataManager> dataManagerProvider) {
        this.dataManagerProvider = dataManagerProvider;
    }

    public static MembersInjector<FirebaseIDService> create(Provider<DataManager> dataManagerProvider) {
        return new FirebaseIDService_MembersInjector(dataManagerProvider);
    }

    @Override
    public void injectMembers(FirebaseIDService instance) {

        // A null target fails with NullPointerException before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // DaggerAppComponent passes its DoubleCheck-wrapped provider here, so every service it
        // injects receives the same DataManager.
        instance.dataManager = dataManagerProvider.get();
    }

}
