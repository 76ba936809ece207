/*
 * Each get() resolves the single DataManager dependency at call time, runs it through the module
 * and keeps no instance between calls; create is only a shorthand for the constructor.
 */
package ru.nortatec.worksolutions.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.nortatec.worksolutions.data.DataManager;
import ru.nortatec.worksolutions.presenter.CommentToActionPresenter;

/**
 * Supplies a CommentToActionPresenter by passing the DataManager from its provider to the module's
 * provideCommentToActionPresenter.
 */
public final class BusinessModule_ProvideCommentToActionPresenterFactory implements Factory<CommentToActionPresenter> {
  private final BusinessModule module;

  private final Provider<DataManager> dataManagerProvider;

  /**
   * Only stores the module and provider; the DataManager is not requested until get().
   */
  public BusinessModule_ProvideCommentToActionPresenterFactory(BusinessModule module, Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override 
  public CommentToActionPresenter get() {  
    // Preconditions.checkNotNull turns a null from provideCommentToActionPresenter into a
    // NullPointerException with this message, so callers never receive null.
    return Preconditions.checkNotNull(
        module.provideCommentToActionPresenter(dataManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CommentToActionPresenter> create(BusinessModule module, Provider<DataManager> dataManagerProvider) {  
    return new BusinessModule_ProvideCommentToActionPresenterFactory(module, dataManagerProvider);
  }
}
