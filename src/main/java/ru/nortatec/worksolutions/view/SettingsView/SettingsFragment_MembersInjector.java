/*
 * Fills SettingsFragment's presenter for Dagger. create wraps one provider, and each injectMembers
 * call takes a presenter from it and assigns that to the fragment.
 */
package ru.nortatec.worksolutions.view.SettingsView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.SettingsPresenter;

/**
 * Sets SettingsFragment.presenter by direct field assignment, so that field cannot be private.
 */
public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {

    /**
     * Only this provider is stored, and no presenter is held between calls.
     */
    private final Provider<SettingsPresenter> presenterProvider;

    public SettingsFragment_MembersInjector(Provider<SettingsPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SettingsFragment> create(Provider<SettingsPresenter> presenterProvider) {
        return new SettingsFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SettingsFragment instance) {

        // A null fragment fails here before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so repeating the injection sets the field anew.
        instance.presenter = presenterProvider.get();
    }

}
