package unnamed;

public final class SharedScopeFactory extends l82<uy> implements ph1<uy> {
    public static final SharedScopeFactory INSTANCE = new SharedScopeFactory();

    public SharedScopeFactory() {
        super(0);
    }

    @Override
    public final uy b() {
        return x64.b(null, 1, null);
    }
}
