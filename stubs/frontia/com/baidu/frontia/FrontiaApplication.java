/* Stand-in for Baidu Frontia (not served): the Application base class; the share service needs no set-up of its own. */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
