/*
 * Builds a fixed set of CharMap descriptors once, when the class loads. Each map is filled by
 * chaining put calls, and each call adds an entry made of a numeric code, an entry number and a
 * third value. That third value is null, a boxed Long, Message2.ANY_MESSAGE, or another CharMap.
 * Several maps refer to others, such as SEQ_TWO to ANY_ONE, PAIR_C to PAIR_B and PARENT_SCHEMA to
 * CHILD_SCHEMA. Each referenced map is filled earlier in the same static block.
 */
package unnamed;

public final class MessageSchemas {
    /**
     * These initializers run before the static block, because Java runs static initialization in
     * textual order, so the block below only has to fill them.
     */
    public static final CharMap ANY_ONE = new CharMap();
    public static final CharMap SEQ_TWO = new CharMap();
    public static final CharMap PAIR_A = new CharMap();
    public static final CharMap PAIR_B = new CharMap();
    public static final CharMap PAIR_C = new CharMap();
    public static final CharMap LIST_A = new CharMap();
    public static final CharMap LIST_B = new CharMap();
    public static final CharMap LIST_C = new CharMap();
    public static final CharMap LIST_D = new CharMap();
    public static final CharMap LIST_E = new CharMap();
    public static final CharMap LIST_F = new CharMap();
    /**
     * Declared blank and final, so each of these must be assigned exactly once in the static block
     * before any use.
     */
    public static final CharMap REQUEST_SCHEMA;
    public static final CharMap REQUEST_KEY_SCHEMA;
    public static final CharMap FILE_SCHEMA;
    public static final CharMap SEARCH_REQUEST;
    public static final CharMap SEARCH_REPLY;
    public static final CharMap NOTE_SCHEMA;
    public static final CharMap NOTE_REQUEST;
    public static final CharMap NOTE_REPLY;
    public static final CharMap TAIL_SCHEMA;
    public static final CharMap STATUS_SCHEMA;
    public static final CharMap VERSION_SCHEMA;
    public static final CharMap CHILD_SCHEMA;
    public static final CharMap PARENT_SCHEMA;
    public static final CharMap PAIR_SCHEMA;
    public static final CharMap DETAIL_SCHEMA;
    public static final CharMap ROOT_SCHEMA;

    static {
        // instance created but not kept
        new CharMap();
        REQUEST_SCHEMA = new CharMap();
        REQUEST_KEY_SCHEMA = new CharMap();
        FILE_SCHEMA = new CharMap();
        SEARCH_REQUEST = new CharMap();
        // instance created but not kept
        new CharMap();
        SEARCH_REPLY = new CharMap();
        NOTE_SCHEMA = new CharMap();
        NOTE_REQUEST = new CharMap();
        NOTE_REPLY = new CharMap();
        TAIL_SCHEMA = new CharMap();
        STATUS_SCHEMA = new CharMap();
        VERSION_SCHEMA = new CharMap();
        CHILD_SCHEMA = new CharMap();
        PARENT_SCHEMA = new CharMap();
        PAIR_SCHEMA = new CharMap();
        DETAIL_SCHEMA = new CharMap();
        ROOT_SCHEMA = new CharMap();
        // Entries 3 to 7 carry Long values (-1, -1, -9999, 0, -1), passed as boxed objects; the
        // other three entries carry null.
        ANY_ONE.put(277, 1, null).put(277, 2, null).put(533, 3, new Long(-1L)).put(533, 4, new Long(-1L)).put(533, 5, new Long(-9999L)).put(533, 6, new Long(0L)).put(533, 7, new Long(-1L)).put(533, 8, null);
        // put returns a CharMap on which the next put is called. SEQ_TWO reuses the already filled
        // ANY_ONE for entries 1, 3 and 4.
        SEQ_TWO.put(283, 1, ANY_ONE).put(275, 2, null).put(1051, 3, ANY_ONE).put(1051, 4, ANY_ONE).put(533, 5, new Long(0L));
        PAIR_A.put(283, 1, null).put(283, 2, null);
        PAIR_B.put(281, 1, null).put(277, 2, null);
        // Entry 2 refers to PAIR_B, which was filled on the line above.
        PAIR_C.put(1049, 1, null).put(1051, 2, PAIR_B);
        LIST_A.put(281, 1, null).put(277, 2, null).put(283, 3, null).put(539, 4, null).put(539, 5, null);
        LIST_B.put(533, 1, null).put(533, 2, null).put(533, 3, null).put(533, 4, null);
        LIST_C.put(539, 1, null).put(537, 2, null).put(533, 3, null).put(533, 4, null).put(1051, 5, null).put(531, 6, null).put(536, 7, null).put(533, 8, null).put(537, 9, null).put(533, 10, null).put(533, 11, null).put(533, 12, null).put(533, 13, null).put(539, 14, null).put(537, 15, null);
        LIST_D.put(539, 1, null).put(539, 2, null).put(539, 3, null);
        LIST_E.put(533, 1, null).put(537, 2, null).put(537, 3, null).put(533, 4, null).put(533, 5, null);
        LIST_F.put(537, 1, null).put(537, 2, null).put(533, 3, null);
        REQUEST_SCHEMA.put(281, 1, null).put(537, 2, null).put(537, 3, null).put(537, 4, null).put(537, 5, null).put(539, 6, null).put(539, 7, null).put(537, 8, null);
        REQUEST_KEY_SCHEMA.put(537, 1, null).put(537, 2, null).put(533, 3, null).put(533, 4, null).put(537, 5, null).put(533, 6, null);
        FILE_SCHEMA.put(537, 1, null).put(537, 2, null);
        // The inner maps are created inline with name strings. The key-element chain closes after
        // entry 8, so entries 6, 16 and 99 belong to the REQUEST_ELEMENT map, not to the key
        // element.
        SEARCH_REQUEST.put(1050, 1, new CharMap("REQUEST_ELEMENT").put(277, 2, null).put(1050, 3, new CharMap("REQUEST_ELEMENT_KEY_ELEMENT").put(277, 4, null).put(537, 5, null).put(539, 7, null).put(539, 8, null)).put(539, 6, null).put(531, 16, null).put(539, 99, null));
        SEARCH_REPLY.put(277, 1, null).put(1050, 2, new CharMap("REPLY_ELEMENT").put(277, 3, null));
        NOTE_SCHEMA.put(281, 1, null).put(277, 2, null).put(536, 3, null).put(539, 4, null).put(539, 5, null);
        // Same inline names as in SEARCH_REQUEST, but these are separate instances. Entries 8 and
        // 99 sit on REQUEST_ELEMENT, and entry 8 refers to NOTE_SCHEMA, filled just above.
        NOTE_REQUEST.put(1050, 1, new CharMap("REQUEST_ELEMENT").put(1050, 2, new CharMap("REQUEST_ELEMENT_KEY_ELEMENT").put(277, 3, null).put(537, 4, null).put(539, 5, null).put(539, 6, null)).put(539, 8, NOTE_SCHEMA).put(539, 99, null));
        NOTE_REPLY.put(277, 1, null).put(1050, 2, new CharMap("REPLY_ELEMENT").put(277, 3, null).put(539, 4, null).put(1051, 5, null));
        TAIL_SCHEMA.put(539, 1, null).put(539, 2, null).put(539, 3, null).put(539, 4, null).put(539, 99, null);
        STATUS_SCHEMA.put(283, 1, null).put(1051, 2, null).put(539, 3, null).put(1051, 4, null);
        // The first entry carries the Long value 1, and the second entry carries
        // Message2.ANY_MESSAGE rather than a CharMap.
        VERSION_SCHEMA.put(535, 1, new Long(1L)).put(536, 2, Message2.ANY_MESSAGE).put(539, 3, null);
        CHILD_SCHEMA.put(277, 1, null).put(539, 2, null).put(1051, 3, null);
        PARENT_SCHEMA.put(277, 1, null).put(1051, 2, CHILD_SCHEMA).put(537, 3, null);
        PAIR_SCHEMA.put(279, 1, null).put(279, 2, null);
        DETAIL_SCHEMA.put(281, 1, null).put(537, 2, null).put(533, 3, null).put(533, 4, null).put(533, 5, null);
        // Entry 2 refers to DETAIL_SCHEMA, filled on the line above, and entry 3 carries the Long
        // value 0.
        ROOT_SCHEMA.put(275, 1, null).put(1051, 2, DETAIL_SCHEMA).put(533, 3, new Long(0L));
    }
}
