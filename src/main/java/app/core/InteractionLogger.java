/*
 * Records interaction text under the tag "Interaction". Two flags fixed at construction decide
 * where it goes: the local log, and a debug-level entry built, wrapped in a write task and
 * submitted through the report manager.
 */
package app.core;

import app.common.Log2;

public abstract class InteractionLogger implements ReportTarget {

    public final boolean sendToServer;
    public final boolean logToLogcat;
    public ReportManager sender;

    public InteractionLogger(ReportManager reportManager, boolean logToLogcat, boolean sendToServer) {
        this.sender = reportManager;
        this.logToLogcat = logToLogcat;
        this.sendToServer = sendToServer;
    }

    public void logInteraction(String text) {
        if(logToLogcat)
        Log2.logMessage("Interaction", text);

        if (sendToServer) {
            sender.submitTask(sender.createWriteTask(sender.buildEntry(Constants.LogLevel.D, "Interaction", text)));
        }
    }

}
