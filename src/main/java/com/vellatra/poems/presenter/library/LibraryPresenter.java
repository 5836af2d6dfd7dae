/*
 * Concrete, final presenter that adds nothing beyond what LibraryBasePresenter provides.
 */
package com.vellatra.poems.presenter.library;

import com.vellatra.poems.library.LibraryBasePresenter;

public final class LibraryPresenter extends LibraryBasePresenter {
}
