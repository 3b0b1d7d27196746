/*
 * Shows each CorporateContact of a list in the base contact row: the formatted name, then the
 * contact's non-empty numbers joined into one line.
 */
package unnamed;

import com.welsanor.contacts.picker.corporate.CorporateContact;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import java.util.List;

/**
 * Lists the corporate directory's search results.
 */
public class CorporateContactAdapter extends BaseContactAdapter {
    public final List<CorporateContact> items;

    public CorporateContactAdapter(FrsipApplication application, List<CorporateContact> items, OnItemClickListener listener) {
        super(application, listener);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(BaseContactAdapter.ViewHolder holder, int position) {
        CorporateContact contact = items.get(position);
        holder.nameView.setText(contact.formatName(application));

        // Order is phone, mobile, other, SMS; empty ones are skipped and ", " goes only between
        // present ones, e.g. phone "A", mobile "", other "B", SMS "" give "A, B".
        String details = "";
        if (!contact.getPhoneNumber().isEmpty()) details += contact.getPhoneNumber();
        if (!contact.getMobileNumber().isEmpty()) {
            if (!details.isEmpty()) details += ", ";
            details += contact.getMobileNumber();
        }
        if (!contact.getOtherNumber().isEmpty()) {
            if (!details.isEmpty()) details += ", ";
            details += contact.getOtherNumber();
        }
        if (!contact.getSmsNumber().isEmpty()) {
            if (!details.isEmpty()) details += ", ";
            details += contact.getSmsNumber();
        }
        holder.numberView.setText(details);
    }

    @Override
    public int getItemCount() {
        // With null items the count is 0, so onBindViewHolder never reads the list.
        return items == null ? 0 : items.size();
    }
}
