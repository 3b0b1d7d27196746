/*
 * A DTMF pad view: it takes its listener as presenter and can be given an icon resource.
 */
package unnamed;

public interface DtmfPadView {
    void setPresenter(DtmfPadListener presenter);

    void setIconResource(int resId);
}
