/*
 * Empty BaseModel implementation with no fields or methods.
 */
package com.vellatra.poems.model.library;

import com.vellatra.poems.contract.BaseModel;

public final class LibraryModel implements BaseModel {
}
