// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// TerminalApplicationDelegate, which the Application forwards its lifecycle to. The simulated
// reader keeps no state tied to the Application's lifecycle, so there is nothing to do here.
package com.stripe.stripeterminal;

import android.app.Application;

public class TerminalApplicationDelegate {

    public static void onCreate(Application application) {
    }

    public static void onTrimMemory(Application application, int level) {
    }
}
