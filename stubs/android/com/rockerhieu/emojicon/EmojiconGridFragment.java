// Stand-in for the emojicon library (com.rockerhieu.emojicon), which no registry serves: only what the app calls.
package com.rockerhieu.emojicon;

import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
