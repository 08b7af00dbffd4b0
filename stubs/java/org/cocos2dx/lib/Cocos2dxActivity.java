// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (engine not served): loads the native libraries
// through onLoadNativeLibraries() as the engine does, and shows a plain view in place of the GL view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected static final String TAG = "cocos2d-x";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        setContentView(new FrameLayout(this));
    }

    protected void onLoadNativeLibraries() {
    }
}
