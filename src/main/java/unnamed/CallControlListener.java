package unnamed;

/** Told of the pinch gestures on the remote video, to zoom it. */
public interface CallControlListener {

    boolean onScale(ScaleDetector detector);
}
