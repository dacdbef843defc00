/*
 * Holds one account's details and turns them into Message2 messages. toRequest builds a LIST_F
 * message from region, country and priority, and toRecord builds a ROOT_SCHEMA message that
 * carries the creation time and a nested DETAIL_SCHEMA part with name, label and flags.
 * getInstance hands out one shared object whose strings are null and whose numbers are -1.
 */
package unnamed;

public final class AccountInfo {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static AccountInfo instance = null;

    private final String name;
    private final String label;
    private final int priority;
    private final int flags;
    private final String region;
    private final String country;
    private final long createdAt;

    private AccountInfo(String name, String label, int reserved, int priority, int flags, String region, String country) {
        this.name = name;
        this.label = label;
        this.priority = priority;
        this.flags = flags;
        this.region = region;
        this.country = country;
        // Set once at construction; toRecord writes it as tag 1 of the root message.
        this.createdAt = System.currentTimeMillis();
    }


    public static AccountInfo getInstance() {
        if (instance == null) {
            instance = new AccountInfo(null, null, -1, -1, -1, null, null);
        }
        return instance;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        AccountInfo o = (AccountInfo) other;
        name.getClass();
        String oName = o.name;
        return false;
    }

    public final int hashCode() {
        if (name != null) name.getClass();
        return 0;
    }

    public final boolean isValid() {
        String name = this.name;
        return false;
    }

    /**
     * The empty flag records whether any tag was written, and -1 marks an unset priority. With
     * nothing set the method returns null instead of an empty message, so callers must check for
     * null. Example: only priority 5 set gives a message holding just tag 3.
     */
    public final Message2 toRequest() {
        boolean empty = true;
        Message2 msg = new Message2(MessageSchemas.LIST_F);
        if (!StringUtil.isEmpty(region)) {
            msg.putString(1, region);
            empty = false;
        }
        if (!StringUtil.isEmpty(country)) {
            msg.putString(2, country);
            empty = false;
        }
        if (priority != -1) {
            msg.putInt(3, priority);
            empty = false;
        }
        return empty ? null : msg;
    }

    public final Message2 toRecord() {
        Message2 root = new Message2(MessageSchemas.ROOT_SCHEMA);
        root.putLong(1, createdAt);
        Message2 detail = new Message2(MessageSchemas.DETAIL_SCHEMA);
        detail.putString(1, name);
        detail.putString(2, label);
        detail.putInt(4, flags);
        root.putMessage(2, detail);
        return root;
    }
}
