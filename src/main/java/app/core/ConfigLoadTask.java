/*
 * Fetches a fresh UiState for the device's app key, passing the value read from the preference
 * store, and saves it through the config listener before reporting it to the optional callback. A
 * ProcessingException during the fetch or save skips both the save and onSuccess and goes to
 * onFailure. The casts mean prefs must be a PreferenceStore and cache a DefaultConfigListener.
 */
package app.core;

/**
 * Runnable that loads a new config
 */
public class ConfigLoadTask implements Runnable {
  public final ConfigLoader loader;
  public final DeviceInfo device;
  public final KeyMarker<String> prefs;
  public final ResultCallback<UiState> callback;
  public final ConfigListener cache;

  public ConfigLoadTask(
      ConfigLoader loader,
      DeviceInfo device,
      KeyMarker<String> prefs,
      ResultCallback<UiState> callback,
      ConfigListener cache) {
    this.loader = loader;
    this.device = device;
    this.prefs = prefs;
    this.callback = callback;
    this.cache = cache;
  }

  @Override
  public void run() {
    try {
      UiState config =
          loader.fetchConfig(
              device.appKey, device, ((PreferenceStore) prefs).read(true));
      ((DefaultConfigListener) cache).saveConfig(config);
      if (callback != null) {
        callback.onSuccess(config);
      }
    } catch (ProcessingException e) {
      if (callback != null) {
        callback.onFailure(e);
      }
    }
  }
}
