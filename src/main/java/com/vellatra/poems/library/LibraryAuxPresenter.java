/*
 * Abstract presenter base that sets both BasePresenter type arguments to Object.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class LibraryAuxPresenter extends BasePresenter<Object, Object> {
}
