/*
 * Subclass of the androidx FileProvider that adds no behaviour of its own.
 */
package com.vellatra.poems.utils;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
