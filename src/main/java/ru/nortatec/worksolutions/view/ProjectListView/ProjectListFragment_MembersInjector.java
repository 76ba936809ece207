/*
 * Fills ProjectListFragment's presenter for Dagger. create wraps one provider, and every
 * injectMembers call takes a presenter from it and stores it in the fragment.
 */
package ru.nortatec.worksolutions.view.ProjectListView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.ProjectListPresenter;

/**
 * Sets ProjectListFragment.presenter by direct field assignment, so that field cannot be private.
 */
public final class ProjectListFragment_MembersInjector implements MembersInjector<ProjectListFragment> {

    /**
     * Only the provider is kept here; no presenter is held between calls.
     */
    private final Provider<ProjectListPresenter> presenterProvider;

    public ProjectListFragment_MembersInjector(Provider<ProjectListPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ProjectListFragment> create(Provider<ProjectListPresenter> presenterProvider) {
        return new ProjectListFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ProjectListFragment instance) {

        // A null fragment fails with NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on each call, so injecting twice assigns the field again.
        instance.presenter = presenterProvider.get();
    }

}
