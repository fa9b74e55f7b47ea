/*
 * Queued by updateLogo 5000 ms after the fade-in; it hides the logo only if a page change has not
 * done so already.
 */
package com.quanozo.saassdk;

public class HideLogoTask implements Runnable {
    public final EllaReaderController controller;

    public HideLogoTask(EllaReaderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.logoVisible) {
            controller.hideLogo();
        }
    }
}
