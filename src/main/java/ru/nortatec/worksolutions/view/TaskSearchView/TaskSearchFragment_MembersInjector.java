/*
 * Fills TaskSearchFragment's presenter for Dagger. create wraps one provider, and each
 * injectMembers call asks it for a presenter and stores it in the fragment.
 */
package ru.nortatec.worksolutions.view.TaskSearchView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.TaskSearchPresenter;

/**
 * Sets TaskSearchFragment.presenter by direct field assignment, so that field cannot be private.
 */
public final class TaskSearchFragment_MembersInjector implements MembersInjector<TaskSearchFragment> {

    /**
     * The injector stores this provider and no presenter of its own.
     */
    private final Provider<TaskSearchPresenter> presenterProvider;

    public TaskSearchFragment_MembersInjector(Provider<TaskSearchPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TaskSearchFragment> create(Provider<TaskSearchPresenter> presenterProvider) {
        return new TaskSearchFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(TaskSearchFragment instance) {

        // A null fragment throws NullPointerException here, before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on each call, so a second injection assigns the field from that
        // call's result.
        instance.presenter = presenterProvider.get();
    }

}
