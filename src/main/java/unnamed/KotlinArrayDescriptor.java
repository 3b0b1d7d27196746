/*
 * Describes a serialized array through its element descriptor and reports the serial name
 * kotlin.Array.
 */
package unnamed;

public final class KotlinArrayDescriptor extends ListLikeDescriptor {
  public KotlinArrayDescriptor(SerialDescriptor elementDesc) {
    super(elementDesc, null);
  }

  @Override
  public String getSerialName() {
    return "kotlin.Array";
  }
}
