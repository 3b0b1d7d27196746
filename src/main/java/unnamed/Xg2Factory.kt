/*
 * Supplies a new MessageListComponent on each invoke.
 */
package unnamed

object Xg2Factory : Function0<MessageListComponent> {
    override fun invoke(): MessageListComponent {
        return MessageListComponent()
    }

}
