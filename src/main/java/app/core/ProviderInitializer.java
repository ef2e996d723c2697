/*
 * Installs a crash handler on the ReportManager once, wiring it to the crash log store held by the
 * client's storage; later runs leave an existing handler untouched.
 */
package app.core;

public class ProviderInitializer implements Runnable {

    public final ReportManager client;

    public ProviderInitializer(ReportManager client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.crashHandler == null) {
            // Assumes client.storage is a DefaultConfigListener, or the cast throws.
            FileLogStore<String> crashStore = ((DefaultConfigListener) client.storage).crashStore;
            client.crashHandler = new CrashHandlerInstaller(crashStore);
        }
    }
}
