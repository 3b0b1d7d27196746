/*
 * Immutable holder of two session ids, a session index and a start timestamp, with equals,
 * hashCode and toString built on all four fields. Two objects are equal exactly when every field
 * matches. hashCode uses the same four fields, so equal objects always hash alike.
 */
package unnamed;

 public final class SessionDetails {

  public final String sessionId;
  public final String firstSessionId;
  public final int sessionIndex;
  public final long sessionStartTimestampUs;

  public SessionDetails(
      String sessionId,
      String firstSessionId,
      int sessionIndex,
      long sessionStartTimestampUs) {
    this.sessionId = sessionId;
    this.firstSessionId = firstSessionId;
    this.sessionIndex = sessionIndex;
    this.sessionStartTimestampUs = sessionStartTimestampUs;
  }

  public final String getFirstSessionId() {
    return firstSessionId;
  }

  public final String getSessionId() {
    return sessionId;
  }

  public final int getSessionIndex() {
    return sessionIndex;
  }

  public final long getSessionStartTimestampUs() {
    return sessionStartTimestampUs;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The instanceof test rejects null as well as objects of any other type.
    if (!(o instanceof SessionDetails)) return false;

    SessionDetails that = (SessionDetails) o;

    // Both ids are dereferenced here and in hashCode, so they must be non-null.
    if (!sessionId.equals(that.sessionId)) return false;
    if (!firstSessionId.equals(that.firstSessionId)) return false;
    if (sessionIndex != that.sessionIndex) return false;
    return sessionStartTimestampUs == that.sessionStartTimestampUs;
  }

  @Override
  public int hashCode() {
    int result = sessionId.hashCode();
    result = 31 * result + firstSessionId.hashCode();
    result = 31 * result + sessionIndex;
    // Long.hashCode combines the upper 32 bits with the lower ones by XOR, so the high bits of the
    // timestamp also affect the hash.
    result = 31 * result + Long.valueOf(sessionStartTimestampUs).hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "SessionDetails("
        + "sessionId="
        + sessionId
        + ", firstSessionId="
        + firstSessionId
        + ", sessionIndex="
        + sessionIndex
        + ", sessionStartTimestampUs="
        + sessionStartTimestampUs
        + ')';
  }
}
