/*
 * Main-thread task that gives code and message to the controller's readerUse, if set, then queues
 * controller.reset 1 ms later. That reset runs only after this task returns.
 */
package com.quanozo.saassdk;

public class ErrorNotifier implements Runnable {

    public final EllaReaderController controller;
    public final int code;
    public final String message;

    public ErrorNotifier(EllaReaderController controller, int code, String message) {
        this.controller = controller;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        IEllaReaderUse readerUse = controller.readerUse;
        if (readerUse != null) {
            readerUse.onError(code, message);
        }
        controller.mainHandler.postDelayed(controller::reset, 1L);
    }
}
