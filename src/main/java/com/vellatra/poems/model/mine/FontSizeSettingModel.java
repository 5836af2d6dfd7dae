/*
 * Empty BaseModel implementation with no fields or methods.
 */
package com.vellatra.poems.model.mine;

import com.vellatra.poems.contract.BaseModel;

public final class FontSizeSettingModel implements BaseModel {

}
