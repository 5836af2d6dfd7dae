/*
 * An empty interface with no methods; implementing it only tags a type.
 */
package com.vellatra.poems.views;

public interface Marker {
}
