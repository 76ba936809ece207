/*
 * Fills CreateTaskFragment's presenter for Dagger. create wraps one provider, and each
 * injectMembers call asks it for a presenter and assigns that to the fragment.
 */
package ru.nortatec.worksolutions.view.CreateTaskView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.CreateTaskPresenter;

/**
 * Sets CreateTaskFragment.presenter by direct field assignment, so that field cannot be private.
 */
public final class CreateTaskFragment_MembersInjector implements MembersInjector<CreateTaskFragment> {

    /**
     * The injector stores only this provider and no presenter.
     */
    private final Provider<CreateTaskPresenter> presenterProvider;

    public CreateTaskFragment_MembersInjector(Provider<CreateTaskPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CreateTaskFragment> create(Provider<CreateTaskPresenter> presenterProvider) {
        return new CreateTaskFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(CreateTaskFragment instance) {

        // A null fragment throws NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so a repeated injection sets the field to that call's
        // result.
        instance.presenter = presenterProvider.get();
    }

}
