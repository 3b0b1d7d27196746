/*
 * Declares a generic interface that has no members, only a type parameter.
 */
package unnamed;

public interface MessageContainer<MessageType> {
}
