package unnamed;

public class CounterNonce implements NonceSource {

    public long counter;

    /**
     * Создает новый экземпляр класса {@code CounterNonce}.
     */
    public CounterNonce() {
    }

    /**
     * Возвращает следующий <i>nonce</i> в виде массива байтов.
     *
     * @return запись <i>nonce</i> в виде массива байтов
     */
    @Override
    public byte[] toBytes() {
        // The nonce is the decimal text of the counter. Since counter starts at 0, the first call
        // gives the bytes of "1".
        return Utf8Codec.encode(String.valueOf(nextCounter()));
    }

    /**
     * Увеличивает счётчик и возвращает его; значение никогда не меньше 1,
     * после переполнения счёт начинается снова с 1.
     *
     * @return следующее значение счётчика
     */
    public final long nextCounter() {
        return counter = Math.max(counter + 1L, 1L);
    }
}
