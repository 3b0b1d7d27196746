package unnamed;

/**
 * The app's contact editor, under the name the first commit's MainActivity makes; the screen itself is
 * {@link ContactEditorFragment} (the first commit's ContactEditorActivity is lost).
 */
public class ContactEditorFragmentImpl extends ContactEditorFragment {
}
