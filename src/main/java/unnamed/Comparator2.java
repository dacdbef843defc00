package unnamed;

/**
 * Orders two objects: negative, zero or positive, as the first sorts before, with or after the
 * second.
 */
public interface Comparator2 {
    int compare(Object a, Object b);
}
