package unnamed;

/**
 * The app's contact editor.
 */
public class ContactEditorFragmentImpl extends ContactEditorFragment {
}
