/*
 * Implements ClientInfo as a value class over a client type and Android client info, either of
 * which may be null. The nested Builder collects both values through setters, and build() creates
 * the instance. equals accepts any ClientInfo and compares through its getters, so it can match
 * other implementations. hashCode mixes both fields with the multiplier 1000003.
 */
package unnamed;

public final class AutoClientInfo extends ClientInfo {
    public final ClientInfo.ClientType clientType;
    public final AndroidClientInfo androidClientInfo;

    public AutoClientInfo(ClientInfo.ClientType clientType, AndroidClientInfo androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public ClientInfo.ClientType getClientType() {
        return this.clientType;
    }

    @Override
    public AndroidClientInfo getAndroidClientInfo() {
        return this.androidClientInfo;

    }

    @Override
    public String toString() {
        return "ClientInfo{clientType=" + this.clientType + ", androidClientInfo=" + this.androidClientInfo + "}";
    }

    /**
     * Compares against any ClientInfo through its getters, and a null field equals only null. z
     * stays true only when both fields match.
     */
    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (o == this) {
            return true;
        }
        if (o instanceof ClientInfo) {
            ClientInfo clientInfo = (ClientInfo) o;
            ClientInfo.ClientType clientType2 = this.clientType;
            if (clientType2 == null ? clientInfo.getClientType() == null : clientType2.equals(clientInfo.getClientType())) {
                AndroidClientInfo androidClientInfo2 = this.androidClientInfo;
                if (androidClientInfo2 == null ? clientInfo.getAndroidClientInfo() == null : androidClientInfo2.equals(clientInfo.getAndroidClientInfo())) {
                    return z;
                }
            }
            z = false;
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        ClientInfo.ClientType clientType2 = this.clientType;
        int i = 0;
        // Example: with clientType hash h and a null androidClientInfo, the result is ((h ^
        // 1000003) * 1000003) ^ 0. The int multiplication wraps silently on overflow.
        int hashCode = ((clientType2 == null ? 0 : clientType2.hashCode()) ^ 1000003) * 1000003;
        AndroidClientInfo androidClientInfo2 = this.androidClientInfo;
        if (androidClientInfo2 != null) {
            i = androidClientInfo2.hashCode();
        }
        return i ^ hashCode;
    }

    /**
     * Both fields start null, so build() without any setter gives an instance with both fields
     * null. Setters return this for chaining.
     */
    public static final class Builder extends ClientInfo.Builder {
        public ClientInfo.ClientType clientType;
        public AndroidClientInfo androidClientInfo;

        public Builder() {
        }

        @Override
        public ClientInfo.Builder setClientType(ClientInfo.ClientType clientType) {
            this.clientType = clientType;
            return this;
        }

        @Override
        public ClientInfo.Builder setAndroidClientInfo(AndroidClientInfo androidClientInfo) {
            this.androidClientInfo = androidClientInfo;
            return this;
        }

        @Override
        public ClientInfo build() {
            // Each call makes a new instance from the current fields, so the builder can be
            // reused.
            return new AutoClientInfo(this.clientType, this.androidClientInfo);
        }
    }
}
