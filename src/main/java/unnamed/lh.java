package unnamed;

public final class lh {
    // The state a job reports while it is still completing.
    public static final Object c = new Object();

    private lh() {}
}
