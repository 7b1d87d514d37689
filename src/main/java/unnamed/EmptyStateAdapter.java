package unnamed;

/**
 * A grid adapter whose first cell is a back tile rather than an item, so a count of 1 means there
 * is nothing to show.
 */
public interface EmptyStateAdapter {
}
