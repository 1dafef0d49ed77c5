package unnamed;

/*
 * A thread that passes a boolean setting to the given AdsClient instance.
 */
final class SettingsWorker extends Thread {

  private final AdsClient owner;

  private final boolean preference;

  SettingsWorker(final AdsClient controller, final boolean setting) {
    owner = controller;
    preference = setting;
  }

  public final void run() {
    // The setting is saved off the calling thread, so start() on this worker returns before the
    // save is done.
    AdsClient.saveSetting(owner, preference);
  }

}
