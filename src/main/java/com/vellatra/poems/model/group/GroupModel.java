/*
 * Empty BaseModel implementation with no fields or methods.
 */
package com.vellatra.poems.model.group;

import com.vellatra.poems.contract.BaseModel;

public final class GroupModel implements BaseModel {
}
