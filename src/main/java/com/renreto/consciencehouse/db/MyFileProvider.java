/*
 * Subclass of the support library FileProvider that adds no behavior of its own.
 */
package com.renreto.consciencehouse.db;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
