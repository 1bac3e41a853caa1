// Stand-in for the IronSource ads SDK, which no registry here serves: the offerwall listener.
package com.ironsource.mediationsdk.sdk;

public interface OfferwallListener {
    void onOfferwallOpened();
    void onOfferwallClosed();
}
