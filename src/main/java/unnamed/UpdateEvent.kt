package unnamed

/** EventBus event: messages were read or updated. */
class UpdateEvent
