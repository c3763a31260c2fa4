/*
 * A single callback with no arguments, run on each refresh request.
 */
package unnamed;

/**
 * Told when the user asks a title bar to refresh its page.
 */
public interface OnRefreshListener {

    void onRefresh();
}
