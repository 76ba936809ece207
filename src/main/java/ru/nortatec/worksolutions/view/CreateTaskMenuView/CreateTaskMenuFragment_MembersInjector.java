/*
 * Fills CreateTaskMenuFragment's dataManager for Dagger. create wraps one provider, and each
 * injectMembers call asks it for a DataManager and stores that in the fragment.
 */
package ru.nortatec.worksolutions.view.CreateTaskMenuView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;

/**
 * Sets CreateTaskMenuFragment.dataManager by direct field assignment, so that field cannot be
 * private.
 */
public final class CreateTaskMenuFragment_MembersInjector implements MembersInjector<CreateTaskMenuFragment> {

    /**
     * Only the provider is kept, and the injector holds no DataManager itself.
     */
    private final Provider<DataManager> dataManagerProvider;

    public CreateTaskMenuFragment_MembersInjector(Provider<DataManager> dataManagerProvider) {
        this.dataManagerProvider = dataManagerProvider;
    }

    public static MembersInjector<CreateTaskMenuFragment> create(Provider<DataManager> dataManagerProvider) {
        return new CreateTaskMenuFragment_MembersInjector(dataManagerProvider);
    }

    @Override
    public void injectMembers(CreateTaskMenuFragment instance) {

        // A null fragment fails here, before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on each call, so injecting again replaces the field with its new
        // result.
        instance.dataManager = dataManagerProvider.get();
    }

}
