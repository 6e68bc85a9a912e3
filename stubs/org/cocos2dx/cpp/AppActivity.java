// Stand-in for the game engine's (cocos2d-x) activity, which is not part of this project: the
// launcher activity that a tap on a push notification opens.
package org.cocos2dx.cpp;

import android.app.Activity;

public class AppActivity extends Activity {
}
