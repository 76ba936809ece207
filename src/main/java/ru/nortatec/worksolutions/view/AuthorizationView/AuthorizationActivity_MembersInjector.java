/*
 * Fills AuthorizationActivity's presenter for Dagger. create wraps one provider, and every
 * injectMembers call asks it for a presenter and stores that in the activity.
 */
package ru.nortatec.worksolutions.view.AuthorizationView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.AuthorizationPresenter;

/**
 * Sets AuthorizationActivity.presenter by direct field assignment, so that field cannot be private.
 */
public final class AuthorizationActivity_MembersInjector implements MembersInjector<AuthorizationActivity> {

    private final Provider<AuthorizationPresenter> presenterProvider;

    public AuthorizationActivity_MembersInjector(Provider<AuthorizationPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<AuthorizationActivity> create(Provider<AuthorizationPresenter> presenterProvider) {
        return new AuthorizationActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(AuthorizationActivity instance) {

        // A null activity fails here with NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on every call, so injecting twice sets the field again to whatever
        // it returns then.
        instance.presenter = presenterProvider.get();
    }

}
