/*
 * Empty FragmentActivity subclass that adds nothing to its base class.
 */
package com.hy.activity;

import androidx.fragment.app.FragmentActivity;

public class ScreenTimeActivity extends FragmentActivity {
}
