/*
 * Fills StatisticsFragment's presenter for Dagger. create wraps one provider, and each
 * injectMembers call asks it for a presenter and stores that in the fragment.
 */
package ru.nortatec.worksolutions.view.StatisticsView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.StatisticPresenter;

/**
 * Sets StatisticsFragment.presenter by direct field assignment, so that field cannot be private.
 */
public final class StatisticsFragment_MembersInjector implements MembersInjector<StatisticsFragment> {

    /**
     * The injector holds only the provider, never a presenter.
     */
    private final Provider<StatisticPresenter> presenterProvider;

    public StatisticsFragment_MembersInjector(Provider<StatisticPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<StatisticsFragment> create(Provider<StatisticPresenter> presenterProvider) {
        return new StatisticsFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(StatisticsFragment instance) {

        // A null fragment throws NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on every call, so a repeated injection replaces the field with its
        // new result.
        instance.presenter = presenterProvider.get();
    }

}
