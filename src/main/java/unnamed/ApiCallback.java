/*
 * Receives the outcome of an ApiCall: a response, or a failure without one.
 */
package unnamed;

public interface ApiCallback<T> {
    void onResponse(ApiCall<T> call, ApiResponse response);

    void onFailure(ApiCall<T> call);
}
