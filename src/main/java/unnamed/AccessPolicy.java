package unnamed;

/**
 * Позволяет управлять доступом к классам.
 */
public interface AccessPolicy {

    /**
     * Указывает, разрешен ли доступ к классу
     *
     * @param objectClass класс
     * @return определение доступа
     */
    AccessDecision checkAccess(Class<?> objectClass);

    /**
     * Возможные решения, связанные с доступом к классу.
     */
    enum AccessDecision {
        /**
         * Доступ разрешён
         */
        ALLOW,

        /**
         * Доступ неопределен для текущей политики
         */
        INDECISIVE,

        /**
         * Доступ запрещён к недоступным элементам
         */
        BLOCK_INACCESSIBLE,

        /**
         * Доступ запрещен в целом
         */
        BLOCK_ALL
    }
}
