/*
 * Sends log events through a transport that is built lazily from a supplied factory and encoded as
 * "proto". The transport is created on the first successful initTransport call and cached in a
 * field. dispatchEvent calls initTransport each time, so a factory that was unavailable earlier
 * can still be picked up on a later event.
 */
package unnamed;

public final class EventTransport {
    public final String transportName;
    public final InstanceProvider<TransportFactory> transportFactory;
    public static final AppLogger logger = AppLogger.getInstance();
    public ApiCallback<LogEvent> transport;

    public EventTransport(InstanceProvider<TransportFactory> transportFactory, String transportName) {
        this.transportName = transportName;
        this.transportFactory = transportFactory;
    }

    public final boolean initTransport() {
        // Once the transport is cached, the factory is never consulted again.
        if (transport == null) {
            TransportFactory factory = transportFactory.get();
            if (factory != null) {
                transport =
                        factory.getTransport(
                                transportName,
                                LogEvent.class,
                                Encoding.of("proto"),
                                com.google.protobuf.a::v);
            } else {
                logger.warn("Flg TransportFactory is not available at the moment");
            }
        }

        return transport != null;
    }

    /**
     * Dispatches the Flg event
     *
     * @param event the log event for transport.
     */
    public void dispatchEvent(LogEvent event) {
        // When no transport can be built, the event is dropped after logging a warning.
        if (!initTransport()) {
            logger.warn("Unable to dispatch event because Flg Transport is not available");
            return;
        }

        transport.send(ApiCall.create(event));
    }
}
