// Stand-in for Baidu Frontia's FrontiaApplication: the app's Application base; the push stand-in needs nothing from it.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
