/*
 * Fills TaskListFragment's presenter for Dagger. create wraps one provider, and each injectMembers
 * call takes a presenter from it and puts it into the fragment.
 */
package ru.nortatec.worksolutions.view.TaskView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.TaskListPresenter;

/**
 * Sets TaskListFragment.presenter by direct field assignment, so that field cannot be private.
 */
public final class TaskListFragment_MembersInjector implements MembersInjector<TaskListFragment> {

    /**
     * Only the provider is held; no presenter is kept between calls.
     */
    private final Provider<TaskListPresenter> presenterProvider;

    public TaskListFragment_MembersInjector(Provider<TaskListPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TaskListFragment> create(Provider<TaskListPresenter> presenterProvider) {
        return new TaskListFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(TaskListFragment instance) {

        // A null fragment fails here with NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so repeating the injection sets the field anew.
        instance.presenter = presenterProvider.get();
    }

}
