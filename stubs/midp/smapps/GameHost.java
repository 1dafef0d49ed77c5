package smapps;

/**
 * Stand-in for the ad bar SDK's callback (outside code that no registry serves): the canvases
 * that host the bar implement it.
 */
public interface GameHost {

    void handleEvent(int id);
}
