/*
 * Stand-in for a stored-state type of Umeng analytics (u.aly), which no registry serves: the
 * tracked records by name and the history of their changes.
 */
package u.aly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class as {

    private final Map<String, ar> records = new HashMap<String, ar>();
    private final List<aq> history = new ArrayList<aq>();

    public Map<String, ar> d() {
        return records;
    }

    public List<aq> j() {
        return history;
    }
}
