/*
 * Mutable record of a named event with enabled and repeatable flags and a count.
 */
package app.ads;

public final class EventRecord {
    public EventRecord() {
    }

    long createdAt;
    public int count;
    public boolean enabled;
    public String name;
    public boolean repeatable;
    public long uniqueId;

    /**
     * Takes a new id from IdGenerator and stamps the creation time; the empty constructor leaves
     * both at zero.
     */
    public EventRecord(String name, boolean enabled, boolean repeatable, int count) {
        this.uniqueId = IdGenerator.nextId();
        this.name = name;
        this.enabled = enabled;
        this.repeatable = repeatable;
        this.count = count;
        this.createdAt = System.currentTimeMillis();
    }
}
