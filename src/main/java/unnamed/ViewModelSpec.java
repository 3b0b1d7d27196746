package unnamed;

public final class ViewModelSpec<T extends ViewModelBase> {
    public final Class<T> type;
    public final Function12<CreationContext, T> factory;

    public ViewModelSpec(Class<T> clazz, Function12<? super CreationContext, ? extends T> initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.type = clazz;
        factory = (Function12<CreationContext, T>) (Function12) initializer;
    }

    public final Class<T> getType() {
        return type;
    }

    public final Function12<CreationContext, T> getFactory() {
        return factory;
    }
}
