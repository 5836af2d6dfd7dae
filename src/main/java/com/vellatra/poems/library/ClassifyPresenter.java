/*
 * Abstract presenter base that binds BasePresenter to ClassifyView and ClassifyModel2 and adds
 * nothing more.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class ClassifyPresenter extends BasePresenter<ClassifyView, ClassifyModel2> {
}
