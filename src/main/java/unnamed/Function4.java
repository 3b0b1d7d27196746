package unnamed;

import kotlin.Function;

/**
 * Function with four arguments.
 *
 * @param <A1> the type of the first arg.
 * @param <A2> the type of the second arg.
 * @param <A3> the type of the third arg.
 * @param <A4> the type of the fourth arg.
 * @param <R>  the type of the return value.
 */
public interface Function4<A1, A2, A3, A4, R> extends Function<R> {

    /**
     * Extending kotlin.Function ties R to the result of apply.
     */
    R apply(A1 a1, A2 a2, A3 a3, A4 a4);

}
