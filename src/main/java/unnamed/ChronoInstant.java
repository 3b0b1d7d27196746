package unnamed;

/**
 * Общие методы для конкретных экземпляров момента времени, которые можно сравнить друг с другом
 */
public interface ChronoInstant  extends Comparable<ChronoInstant> {
    /**
     * Возвращает хронологию для этого момента времени
     *
     * @return объект типа {@link TimeChronology}
     */
    TimeChronology getChronology();

    /**
     * Возвращает продолжительность в миллисекундах с начала отсчета времени
     *
     * @return продолжительность в миллисекундах
     */
    long getMillis();
}
