package unnamed;

/**
 * Marks a job state that is not final yet.
 */
public interface Incomplete {}
