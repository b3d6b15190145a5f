/*
 * Subclass of ScreenTimeActivity with no members of its own, inheriting everything.
 */
package com.hy.activity;

public class LandscapeScreenTimeActivity extends ScreenTimeActivity {

}
