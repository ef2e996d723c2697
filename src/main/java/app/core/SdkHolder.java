package app.core;

/**
 * Holds a reference to the sdk instance
 */
public class SdkHolder implements MemoryPressureExecutor.PressureListener {

    /**
     * Reference to the instance held by this holder.
     */
    public final ReportManager sdk;

    public SdkHolder(ReportManager sdk) {
        this.sdk = sdk;
    }
}
