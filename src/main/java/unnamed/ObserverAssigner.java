/*
 * Sets the factory field of a ViewModelHost directly from outside it.
 */
package unnamed;

public final class ObserverAssigner {
    public static void assignObserver
            (ViewModelHost host, ModelProvider.Factory observer) {
        host.factory = observer;
    }
}
