package unnamed;

import java.util.Hashtable;

/**
 * Stand-in for the ad network's client (outside code that no registry serves; ad services are
 * not rebuilt). It reaches no network: request answers null, unless a test's own call to answer
 * has handed it an answer for that address. setEnabled records the ads flag and hands it to
 * SettingsWorker, which saves it through saveSetting.
 */
public final class AdsClient {

    private static final Hashtable answers = new Hashtable();
    private static int ticks;

    String settingValue;
    String networkId = "0";
    private boolean enabled;
    private boolean savedSetting;

    /** For tests only: the answer that request gives for the address. */
    public static void answer(String address, byte[] data) {
        answers.put(address, data);
    }

    static byte[] request(AdsClient client, String address, Hashtable params) {
        return (byte[]) answers.get(address);
    }

    static String baseUrl(AdsClient client) {
        return "ads://setting";
    }

    static String adUrl(AdsClient client) {
        return "ads://ad";
    }

    static void setEnabled(AdsClient client, boolean enabled) {
        client.enabled = enabled;
        new SettingsWorker(client, enabled).start();
    }

    static boolean isActive(AdsClient client) {
        return client.enabled;
    }

    static synchronized int tick() {
        return ticks++;
    }

    static String getAppId(AdsClient client) {
        return null;
    }

    static void saveSetting(AdsClient client, boolean setting) {
        client.savedSetting = setting;
    }
}
