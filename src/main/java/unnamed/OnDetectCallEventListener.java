package unnamed;

/** Told when a swipe button of the incoming-call screen was swiped past the centre. */
public interface OnDetectCallEventListener {

    void onDetectCallEvent(boolean isAnswerCall);
}
