/*
 * Empty BaseModel implementation with no fields or methods.
 */
package com.vellatra.poems.model.app;

import com.vellatra.poems.contract.BaseModel;

public final class X5WebviewModel implements BaseModel {
}
