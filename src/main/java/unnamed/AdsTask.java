/*
 * Clears the owner's setting value, fetches the base URL and stores the reply as text, then
 * enables the owner only if that text equals "ON" in any case. When an id is set and the owner is
 * active, it requests that id and posts a load report, but only on tick multiples of 12.
 * Exceptions are printed, not thrown.
 */
package unnamed;

import java.util.Hashtable;

/*
 * Fetches the ads setting and, while active on every twelfth tick,
 * sends requests for the given id.
 */
final class AdsTask implements Runnable {
	
  private final String appId;

	private final AdsClient owner;
	
	AdsTask(final AdsClient controller, final String applicationId) {
	
    owner = controller;
		appId = applicationId;
		
	}
	
	public final void run() {
	  try {
      // Cleared first so that a null reply leaves it null, which disables the owner below.
      owner.settingValue = null;

      final byte[] response = AdsClient.request(owner, AdsClient.baseUrl(owner), null);
      if (response != null) {
        owner.settingValue = new String(response);
      }

      if (owner.settingValue == null) {
        AdsClient.setEnabled(owner, false);
      } else {
        if (owner.settingValue.equalsIgnoreCase("ON")) {
          AdsClient.setEnabled(owner, true);
        } else {
          AdsClient.setEnabled(owner, false);
        }
      }
      
      // A null id skips both requests.
      if (appId != null && AdsClient.isActive(owner)) {
          // For example, tick 24 sends the requests and tick 25 does not.
          if (AdsClient.tick() % 12 == 0) {
            AdsClient.request(owner, appId, null);
            final Hashtable loadInfo = new Hashtable();
            loadInfo.put("SMAppID", "" + AdsClient.getAppId(owner));
            loadInfo.put("PlatformID", "" + 3);
            loadInfo.put("AdsNetworkID", owner.networkId);
            AdsClient.request(owner, AdsClient.adUrl(owner), loadInfo);
          }
      }
    } catch (final Exception e) {
      System.out.println(" Exception  in handleInnerActiveSuv = " + e);
    }
	}
	
}
