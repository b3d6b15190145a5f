package com.hy.multiapp.master.core.log;

import timber.log.Timber;

/**
 * The app's Timber tree: writes to logcat, tagged with the calling class.
 */
public class AppLogTree extends Timber.DebugTree {
}
