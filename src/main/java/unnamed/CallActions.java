package unnamed;

/** The actions on a call of the more-calls list. */
public interface CallActions {

    /** What the user does with the call at a position of the list. */
    interface CallActionListener {
        void onCallClicked(int position);

        void onHoldClicked(int position);

        void onTransferClicked(int position);

        void onMergeClicked(int position);

        void onEndCallClicked(int position);

        void onAnswerClicked(int position);

        void onDeclineClicked(int position);
    }
}
