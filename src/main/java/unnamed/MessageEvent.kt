package unnamed

/** EventBus event: the messages of a conversation changed. */
class MessageEvent
