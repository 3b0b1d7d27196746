/*
 * Builds a DataStoreImpl from a serializer, an optional corruption handler, a list of migrations,
 * a coroutine scope and a file supplier.
 */
package unnamed;

import java.io.File;
import java.util.List;

public final class DataStoreFactory {
    public static final DataStoreFactory INSTANCE = new DataStoreFactory();

    public final <T> DataStore<T> create(Serializer<T> serializer, CorruptionHandler<T> corruptionHandler, List<? extends DataMigration<T>> migrations, CoroutineScope scope, Function0<? extends File> produceFile) {
        Intrinsics.checkNotNullParameter(serializer, "serializer");
        Intrinsics.checkNotNullParameter(migrations, "migrations");
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(produceFile, "produceFile");
        // A null corruption handler is replaced by a NoOpErrorHandler, so the store always gets a
        // handler.
        ErrorHandler noOpErrorHandler = corruptionHandler == null ? new NoOpErrorHandler<>() : corruptionHandler;
        // The migrations go through Migrations.Companion.toList before being wrapped in a list.
        List list = Lists.listOf(Migrations.Companion.toList(migrations));
        return new DataStoreImpl<>(produceFile, serializer, list, noOpErrorHandler, scope);
    }
}
