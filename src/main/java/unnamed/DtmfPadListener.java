package unnamed;

/** What the DTMF pad reports: a key pressed (tone on), released (tone off), sent to the call, or the pad closed. */
public interface DtmfPadListener {
    void onDigitPressed(String digit);

    void onDigitReleased(String digit);

    void onDigitSent(String digit);

    void onDismissed(String digit);

    void start();
}
