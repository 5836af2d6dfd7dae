/*
 * Re-exposes StartBaseHelper as a final class with no members of its own.
 */
package com.vellatra.poems.compat.legacy;

import com.vellatra.poems.start.StartBaseHelper;

public final class LegacyStartHelperHost extends StartBaseHelper {
}
