package unnamed;

/**
 * An entry of a directions step list: an Outline segment or a whole-route summary.
 */
public interface ListEntry {
}
