package unnamed;

public abstract class RequestSelector<F> {
    public abstract Resumable<Signal>[] createRequests(F firestoreClient);

    public abstract boolean matches(F firestoreClient);
}
