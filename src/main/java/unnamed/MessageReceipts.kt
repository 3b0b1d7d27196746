package unnamed

import java.util.Date

/** Delivery receipts of a sent message. */
class MessageReceipts {

    class Result {

        /** When the message reached the other party and when it was read; null when not yet. */
        class Receipt(val deliveredAt: Date?, val readAt: Date?)
    }
}
