/*
 * Binds ContactsDatabase2 rows to the base adapter's view holders, hiding the action and info
 * views. Each row shows a name and a comma-separated list of its non-empty numbers. The name is
 * the display name when present; otherwise first and last name are joined in the order
 * AppUtils.getContactsOrderBy returns. The public items list may be null, and then the count is
 * zero.
 */
package unnamed;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.welsanor.frsiplibrary.applications.FrsipApplication;

import java.util.List;

public class ContactListAdapter2 extends BaseContactAdapter {

    public ContactListAdapter2(FrsipApplication application, List<ContactsDatabase2> items, ListAdapterBase.Listener listener) {
        super(application, listener);
        this.items = items;
    }

    public List<ContactsDatabase2> items;
    @Override
    public void onBindViewHolder(BaseContactAdapter.ViewHolder holder, int position) {
        ContactsDatabase2 itemAtPosition = this.items.get(position);
        bindName(holder.nameView, itemAtPosition);

       bindNumber(holder.numberView, itemAtPosition);

        holder.actionView.setVisibility(View.GONE);
        holder.infoView.setVisibility(View.GONE);
    }

    public final void bindName(TextView view, ContactsDatabase2 data){
        if (!data.displayName.isEmpty()) {
            view.setText(data.displayName);
        } else {
            String firstNameOfContact = data.getFirstName();
            String lastNameOfContact = data.getLastName();
            // An order setting of 0 puts the first name first, and any other value puts the last
            // name first. Example: first name "Ann" with an empty last name gives "Ann " trimmed
            // to "Ann".
            if (AppUtils.getContactsOrderBy(this.application) == 0) {
                view.setText((((firstNameOfContact.length() > 0 ? firstNameOfContact : "") + " ") + (lastNameOfContact.length() > 0 ? lastNameOfContact : "")).trim());
            } else {
                view.setText(((((lastNameOfContact.length() > 0 ? lastNameOfContact : "") + " ") + (firstNameOfContact.length() > 0 ? firstNameOfContact : "")).trim()));
            }
        }
    }

    public final void bindNumber(Chronometer view, ContactsDatabase2 data){
        String details = "";

        // Numbers are appended in the order phone, mobile, other, SMS, with ", " only between
        // non-empty ones. Example: empty phone, mobile "1", empty other and SMS "2" give "1, 2".
        if (!data.phoneNumber.isEmpty()) details += data.phoneNumber;
        if (!data.mobileNumber.isEmpty()) {
            if(!details.isEmpty()) details += ", ";
            details += data.mobileNumber;
        }
        if (!data.otherNumber.isEmpty()){
            if (!details.isEmpty()) details += ", ";
            details += data.otherNumber;
        }
        if (!data.smsNumber.isEmpty()){
            if (!details.isEmpty()) details += ", ";
            details += data.smsNumber;
        }
        view.setText(details);
    }

    @Override
    public int getItemCount() {
        if(this.items == null){
            return 0;
        }
        return this.items.size();
    }
}
