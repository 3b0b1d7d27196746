package unnamed;

// Turns a column name into a case-insensitive LIKE condition.
public final class ColumnLikeMapper extends l82<CharSequence> implements rh1<String, CharSequence> {
    public static final ColumnLikeMapper instance = new ColumnLikeMapper();

    public ColumnLikeMapper() {
        super(1);
    }

    @Override
    public final CharSequence e(String it) {
        x02.f(it, "it");
        return it + " LIKE ? COLLATE NOCASE";
    }
}
