package unnamed;

public final class EmptyStringArray extends Lambda<String[]> implements Function0<String[]> {
    public static final EmptyStringArray INSTANCE = new EmptyStringArray();

    public EmptyStringArray() {
        super(0);
    }

    @Override
    public final String[] invoke() {
        return new String[]{""};
    }
}
