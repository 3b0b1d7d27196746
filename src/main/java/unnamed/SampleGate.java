/*
 * Keeps one randomly chosen sample string and a running count in SharedPreferences for each key,
 * over a window of intervalMillis. recordSample adds values by reservoir sampling. readSample
 * returns the kept sample and count only when the window is between one and two intervals old, and
 * then starts a new window. The owner's thread assertion guards each read, record and reset.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Pair;

public final class SampleGate {
    public final SampleOwner owner;
    public final long intervalMillis;
    public final String startKey;
    public final String valueKey;
    public final String countKey;

    /**
     * Requires a non-empty key and an interval above zero, and derives the three preference keys
     * from the key.
     */
    public SampleGate(SampleOwner owner, String key, long intervalMillis) {
        this.owner = owner;
        ActivityProvider.checkNotEmpty(key);
        ActivityProvider.checkArgument(intervalMillis > 0);
        this.startKey = key + ":start";
        this.valueKey = key + ":value";
        this.countKey = key + ":count";
        this.intervalMillis = intervalMillis;
    }

    public SampleGate(SampleOwner owner, String key, long intervalMillis, SampleGateMarker marker) {
        this(owner, key, intervalMillis);
    }

    public long getStartTime() {
        return owner.getPreferences().getLong(startKey, 0);
    }

    public final Pair<String, Long> readSample() {
        owner.assertOnThread();
        owner.assertOnThread();
        long timeDelta;
        long startTime = getStartTime();
        // With no stored start time, the window starts now and the method returns null.
        if (startTime == 0) {
            reset();
            timeDelta = 0;
        } else {
            // Math.abs makes a clock that moved backwards count as elapsed time. For example, with
            // an interval of 1000, a gap of 500 returns null, 1500 returns the sample, and 2500
            // resets and returns null.
            timeDelta = Math.abs(startTime - owner.getClock().now());
        }

        if (timeDelta < intervalMillis) {
            return null;
        }
        if (timeDelta > (intervalMillis << 1)) {
            // Too late to read the sample: start a new period.
            reset();
            return null;
        }

        String sample = owner.getPreferences().getString(valueKey, null);
        long count = owner.getPreferences().getLong(countKey, 0);
        reset();
        // EMPTY means the window ended with no value recorded.
        return sample == null || count <= 0 ? SampleOwner.EMPTY : new Pair<>(sample, count);
    }

    public final void recordSample(String sample, long precount) {
        owner.assertOnThread();
        if (getStartTime() == 0) {
            reset();
        }
        // A null sample is stored as an empty string.
        if (sample == null) {
            sample = "";
        }

        long count = owner.getPreferences().getLong(countKey, 0);
        if (count <= 0) {
            SharedPreferences.Editor prefEditor = owner.getPreferences().edit();
            prefEditor.putString(valueKey, sample);
            prefEditor.putLong(countKey, 1);
            prefEditor.apply();
        } else {
            // Reservoir sampling: keep the new value with probability 1 / count.
            long rand = owner.getRandomSource().getRandom().nextLong() & Long.MAX_VALUE;
            boolean shouldReplace =
                    (rand < Long.MAX_VALUE / ++count);
            SharedPreferences.Editor prefEditor = owner.getPreferences().edit();
            if (shouldReplace) {
                prefEditor.putString(valueKey, sample);
            }
            prefEditor.putLong(countKey, count);
            prefEditor.apply();
        }
    }

    /**
     * Clears the count and sample and stamps the current time as the new window start.
     */
    public final void reset() {
        owner.assertOnThread();
        long epoch = owner.getClock().now();
        SharedPreferences.Editor editor = owner.getPreferences().edit();
        editor.remove(countKey);
        editor.remove(valueKey);
        editor.putLong(startKey, epoch);
        editor.apply();
    }
}
