/*
 * Abstract presenter base that binds BasePresenter to AuthorsByDynastyListView and
 * AuthorsByDynastyListModel, with no members.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class AuthorsByDynastyListPresenter extends BasePresenter<AuthorsByDynastyListView,AuthorsByDynastyListModel> {
}
