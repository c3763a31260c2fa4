/*
 * Stand-in for a history type of Umeng analytics (u.aly), which no registry serves: one change
 * of a tracked value (its key, old and new value, and when).
 */
package u.aly;

public class aq {

    public String a;
    public String b;
    public String c;
    public long d;

    public void a(String key) {
        this.a = key;
    }

    public void b(String oldValue) {
        this.b = oldValue;
    }

    public void c(String newValue) {
        this.c = newValue;
    }

    public void a(long time) {
        this.d = time;
    }
}
