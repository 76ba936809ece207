/*
 * Fills TaskDetailsFragment's presenter for Dagger. create wraps one provider, and each
 * injectMembers call takes a presenter from it and assigns it to the fragment.
 */
package ru.nortatec.worksolutions.view.TaskDetailsView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.TaskDetailsPresenter;

/**
 * Sets TaskDetailsFragment.presenter by direct field assignment, so that field cannot be private.
 */
public final class TaskDetailsFragment_MembersInjector implements MembersInjector<TaskDetailsFragment> {

    /**
     * Only the provider is kept; the injector stores no presenter.
     */
    private final Provider<TaskDetailsPresenter> presenterProvider;

    public TaskDetailsFragment_MembersInjector(Provider<TaskDetailsPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TaskDetailsFragment> create(Provider<TaskDetailsPresenter> presenterProvider) {
        return new TaskDetailsFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(TaskDetailsFragment instance) {

        // A null fragment fails with NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider afresh, so injecting twice sets the field again to what it
        // returns then.
        instance.presenter = presenterProvider.get();
    }

}
