package unnamed;

/**
 * Settings of the older screens: whether usage statistics are sent, and the page size of a list.
 */
public class AppConfig {
    public static boolean statisticsEnabled = false;
    public static final int PAGE_SIZE = 20;
}
