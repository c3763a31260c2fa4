/*
 * Stand-in for a record type of Umeng analytics (u.aly), which no registry serves: a tracked
 * value, when it was set and how often it changed.
 */
package u.aly;

public class ar {

    private String value;
    private long time;
    private int count;

    public void a(String value) {
        this.value = value;
    }

    public void a(long time) {
        this.time = time;
    }

    public void a(int count) {
        this.count = count;
    }

    public String c() {
        return value;
    }

    public long f() {
        return time;
    }

    public int j() {
        return count;
    }
}
