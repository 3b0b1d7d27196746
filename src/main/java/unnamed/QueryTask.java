/*
 * Callable that prepares the owner's worker and then runs a three-string query on that worker's
 * storage, returning the query's result, so it can run on an executor.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class QueryTask implements Callable {
    public final String firstArg;
    public final String secondArg;
    public final String thirdArg;
    public final SessionManager owner;

    @Override
    public final Object call() throws Exception {
        // prepare runs first because the query reads storage from the same worker; both steps
        // fetch the worker again through the static accessor.
        SessionManager.getWorker(this.owner).prepare();
        return SessionManager.getWorker(this.owner).getStorage().query(this.firstArg, this.secondArg, this.thirdArg);
    }

    public QueryTask(SessionManager sessionManager, String string, String string2, String string3) {
        this.firstArg = string;
        this.secondArg = string2;
        this.thirdArg = string3;
        this.owner = sessionManager;
    }
}
