/*
 * Declares how inputs become primary or secondary image objects, each with a flag.
 */
package unnamed;

public interface ImageFactory {

  SecondaryImage createSecondary(BufferedImageInput image, boolean isPrimary);

  PrimaryImage createPrimary(ImageInput image, boolean isReleased);
}
