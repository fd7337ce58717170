package callback;

import io.reactivex.functions.Function;

/**
 * A callback that takes a result and returns a value; as an Rx Function it also serves Rx
 * operators.
 */
public interface ResultCallback<T, R> extends Function<T, R> {
}
