/*
 * Fills SelectProjectFragment's presenter for Dagger. create wraps one provider, and each
 * injectMembers call asks it for a presenter and puts that into the fragment.
 */
package ru.nortatec.worksolutions.view.SelectProjectView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.SelectProjectPresenter;

/**
 * Sets SelectProjectFragment.presenter by direct field assignment, so that field cannot be private.
 */
public final class SelectProjectFragment_MembersInjector implements MembersInjector<SelectProjectFragment> {

    /**
     * The injector keeps just this provider and never a presenter.
     */
    private final Provider<SelectProjectPresenter> presenterProvider;

    public SelectProjectFragment_MembersInjector(Provider<SelectProjectPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SelectProjectFragment> create(Provider<SelectProjectPresenter> presenterProvider) {
        return new SelectProjectFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SelectProjectFragment instance) {

        // A null fragment throws NullPointerException here, before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked afresh on each call, so a second injection overwrites the field
        // with its result.
        instance.presenter = presenterProvider.get();
    }

}
