/*
 * Models an entry of an index fast-scroll bar as one of two kinds, an icon resource or a text
 * label. Each kind compares by value, so two entries with the same resource or the same text are
 * equal and hash alike, which lets them be used in sets or as map keys.
 */
package com.welsanor.frsiplibrary.indexfastscroll;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class FastScrollItem {

    public FastScrollItem() {
    }

    /**
     * Delegates to the no-argument constructor. Text calls it with null, and the marker itself is
     * ignored.
     */
    public FastScrollItem(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Icon extends FastScrollItem {

        public final int getIconRes() {
            return iconRes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Icon)) {
                return false;
            }
            Icon icon = (Icon) o;
            if (iconRes != icon.iconRes) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The resource id itself serves as the hash, which matches equals comparing only
            // iconRes.
            return iconRes;
        }

        @Override
        public String toString() {
            return "Icon(iconRes=" + iconRes + ")";
        }

        public int iconRes;
    }

    public static final class Text extends FastScrollItem {

        public Text(String text) {
            super(null);
            // Rejects a null label up front, so equals, hashCode and toString can use text without
            // a null check.
            Intrinsics.checkNotNullParameter(text, "text");
            this.text = text;
        }

        public final String getText() {
            return text;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Text)) {
                return false;
            }
            Text other = (Text) o;
            if (!Intrinsics.areEqual(text, other.text)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }

        @Override
        public String toString() {
            return "Text(text=" + text + ")";
        }

        public final String text;
    }
}
