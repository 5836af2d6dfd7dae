/*
 * Abstract presenter base that binds BasePresenter to AuthorDetailView and AuthorDetailModel2 and
 * adds nothing more.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class AuthorDetailPresenter2 extends BasePresenter<AuthorDetailView, AuthorDetailModel2> {
}
