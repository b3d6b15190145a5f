// Stand-in for the VirtualApp engine's launch-preview screen (com.lody.virtual, not served): the host
// only compares its class name.
package com.lody.virtual.client.preview;

import android.app.Activity;

public class CustomPreviewActivity extends Activity {
}
