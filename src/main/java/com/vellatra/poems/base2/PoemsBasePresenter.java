/*
 * Abstract presenter base that sets both BasePresenter type arguments to Object.
 */
package com.vellatra.poems.base2;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class PoemsBasePresenter extends BasePresenter<Object, Object> {

}
