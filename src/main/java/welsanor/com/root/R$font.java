/*
 * Holds one integer constant used as the identifier of a font resource.
 */
package welsanor.com.root;

public final class R$font {
    public static final int robotomedium = 2131296256;
}
