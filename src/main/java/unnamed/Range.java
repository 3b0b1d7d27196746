/*
 * Immutable start and end pair, built directly or through a mutable Builder whose fields start at
 * 0. The getters carry ProtoField tags 1 for start and 2 for end.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class Range {
  @NonNull
  public static final Range DEFAULT = builder().build();
  public final long start;
  public final long end;

  public Range(long start, long end) {
    this.start = start;
    this.end = end;
  }

  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  @ProtoField(tag = 2)
  public long getEnd() {
    return this.end;
  }

  @ProtoField(tag = 1)
  public long getStart() {
    return this.start;
  }

  public static final class Builder {
    public long start = 0L;
    public long end = 0L;

    @NonNull
    public final Range build() {
      // Copies the current values, so the builder can be reused and later setter calls leave
      // ranges already built unchanged.
      return new Range(this.start, this.end);
    }

    @NonNull
    public final Builder setEnd(long end) {
      this.end = end;
      return this;
    }

    @NonNull
    public final Builder setStart(long start) {
      this.start = start;
      return this;
    }
  }
}
