/*
 * Fills CommentToActionFragment's presenter for Dagger. create wraps one provider, and each
 * injectMembers call takes a presenter from it and assigns it to the fragment.
 */
package ru.nortatec.worksolutions.view.CommentToActionView;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.nortatec.worksolutions.presenter.CommentToActionPresenter;

/**
 * Sets CommentToActionFragment.presenter by direct field assignment, so that field cannot be
 * private.
 */
public final class CommentToActionFragment_MembersInjector implements MembersInjector<CommentToActionFragment> {

    /**
     * Held for the injector's lifetime; the injector keeps no presenter of its own.
     */
    private final Provider<CommentToActionPresenter> presenterProvider;

    public CommentToActionFragment_MembersInjector(Provider<CommentToActionPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CommentToActionFragment> create(Provider<CommentToActionPresenter> presenterProvider) {
        return new CommentToActionFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(CommentToActionFragment instance) {

        // A null fragment throws NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection asks the provider afresh, so a second call may put a different presenter
        // in the field.
        instance.presenter = presenterProvider.get();
    }

}
