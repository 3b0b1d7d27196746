/*
 * Mutable greeting settings whose identity is the greeting type alone. equals, hashCode and
 * toString use only greetingType, so two instances that differ in text, code or enabled flag are
 * equal as set or map keys.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Greeting {
    public GreetingType greetingType;
    public boolean enabled;
    public String text;
    public String code;

    public Greeting(GreetingType greetingType) {
        Intrinsics.checkNotNullParameter(greetingType, "greetingType");
        this.greetingType = greetingType;
        // New instances start with empty text, code "0" and enabled false by default.
        this.text = "";

        this.code = "0";
    }

    public final String getCode() {
        return this.code;
    }

    /**
     * @return the text
     */
    public final String getText() {
        return this.text;
    }

    public final GreetingType getGreetingType() {
        return this.greetingType;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * @param text the text to set
     */
    public final void setText(String text) {
        // Rejects null with an exception, so this setter never stores null.
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Greeting)) return false;

        Greeting o = (Greeting) other;
        return this.greetingType == o.greetingType;
    }

    /**
     * @param enabled the enabled to set
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, which compares only greetingType.
        return this.greetingType.hashCode();
    }

    @Override
    public String toString() {
        return "Greeting(greetingType=" + this.greetingType + ")";
    }

}
