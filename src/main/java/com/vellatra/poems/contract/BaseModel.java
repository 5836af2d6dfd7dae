/*
 * Empty marker interface that the model classes implement as a common type.
 */
package com.vellatra.poems.contract;

public interface BaseModel {

}
