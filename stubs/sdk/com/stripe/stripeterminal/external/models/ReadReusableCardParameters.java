// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the options of readReusableCard; the app passes the empty set, Companion.getNULL().
package com.stripe.stripeterminal.external.models;

public class ReadReusableCardParameters {

    public static final Companion Companion = new Companion();

    private static final ReadReusableCardParameters NULL = new ReadReusableCardParameters();

    public static final class Companion {
        public ReadReusableCardParameters getNULL() {
            return NULL;
        }
    }
}
