/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which MainActivity extends. The engine (its
 * GL view and renderer) is not rebuilt here: this is a plain Activity so that the host runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
