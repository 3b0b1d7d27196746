package unnamed;

/** Told of the contact tapped in the attendee search. */
public interface ContactSelectionCallback {
    void onContactSelected(ContactInfo2 contact);
}
