/*
 * Abstract presenter base that sets both BasePresenter type arguments to Object.
 */
package com.vellatra.poems.start;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class StartBasePresenter extends BasePresenter<Object, Object> {
}
