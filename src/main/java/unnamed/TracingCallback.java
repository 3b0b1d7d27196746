package unnamed;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

/**
 * Extension for {@link yq} for monitoring network request.
 * 
 */
public class TracingCallback implements yq {
	public final yq delegate;
	public final yq2 metrics;
	public final long startTime;
	public final bd4 clock;
	
	/**
	 * Records network request metrics and passes the results on to the delegate.
	 * @param appetizerNetworker delegate response back to another object
	 * @param clock mark the end of network request
	 */
	public TracingCallback(final yq appetizerNetworker,
						   final yf4 httpTransMetric,
						   final bd4 clock,
						   final long startTime) {
		this.delegate = appetizerNetworker;
		this.metrics = yq2.c(httpTransMetric);
		this.startTime = startTime;
		this.clock = clock;
	}
	
	@Override
	public void a(final yo call,
						   final ui3 response) throws IOException {
		// The end time is read before the delegate runs, so the delegate's own processing is left
		// out of the metric.
		long elapsedTime = clock.c();
		FirebasePerfOkHttpClient.a(response, metrics, startTime, elapsedTime);
		delegate.a(call, response);
	}
	
	@Override
	public void b(final yo call,
						  final IOException ex) {
		// A failed call may have no request or URL, so each is recorded only when present.
		mh3 temp = call.h();
		if (temp != null) {
			pt1 url = temp.i();
			if (url != null) {
				metrics.x(url
								  .G()
								  .toString());
			}
			if (temp.f() != null) {
				metrics.j(temp.f());
			}
		}
		metrics.n(startTime);
		metrics.t(clock.c());
		
		// Metrics are reported before delegate.b runs, so a delegate that throws cannot lose them.
		zq2.d(metrics);
		delegate.b(call, ex);
	}
}
