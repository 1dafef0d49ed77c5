package unnamed;

/**
 * Strings of the title screen.
 */
public final class GameInfo {

    /**
     * Not final, so other code may change them at run time.
     */
    public static String GAME_TITLE = "Car Game";
    public static String GAME_SUBTITLE = "Drive carefully, collect fuel";
    public static String DEVELOPER_NAME = "Nimbus Studio";
}
