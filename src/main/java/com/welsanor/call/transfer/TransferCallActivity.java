/*
 * Builds a number field and two buttons in code and acts on the call whose id came in the intent.
 * The transfer button hands that call to the typed number and closes the screen. The call button
 * only returns the call id and the number to the caller, then closes.
 */
package com.welsanor.call.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;

import org.linphone.core.Call;
import org.linphone.core.Core;

import unnamed.BroadcastSender;

/**
 * Transfers the call of extra CALL_ID to a number: at once, or after a consultation call, which the call screen
 * places on result 5 (CONSULTATE_FROM_CALL_ID, CONSULTATE_TO_NAME, CONSULTATE_TO_NUMBER).
 */
public class TransferCallActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String callId = getIntent().getStringExtra("com.welsanor.call.transfer.TransferActivity.CALL_ID");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText numberText = new EditText(this);
        numberText.setInputType(InputType.TYPE_CLASS_PHONE);
        Button transferButton = new Button(this);
        transferButton.setText(R.string.transfer);
        Button consultButton = new Button(this);
        consultButton.setText(R.string.call);
        layout.addView(numberText);
        layout.addView(transferButton);
        layout.addView(consultButton);
        setContentView(layout);

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = numberText.getText().toString().trim();
                Core core = LinphoneManager.getCoreSafe();
                // The call is looked up at click time, since it may have ended while the screen
                // was open. With no core, no call or an empty number, the tap does nothing and the
                // screen stays.
                Call call = core == null ? null : BroadcastSender.findCallById(core, callId);
                if (number.isEmpty() || call == null) return;
                // Transfers the call straight to the typed number without calling that number
                // first.
                call.transfer(number);
                finish();
            }
        });
        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = numberText.getText().toString().trim();
                // This path does not look the call up; it only passes the id on.
                if (number.isEmpty()) return;
                Intent data = new Intent();
                data.putExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_FROM_CALL_ID", callId);
                // The typed number serves as both the name and the number of the consultation
                // target.
                data.putExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NAME", number);
                data.putExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NUMBER", number);
                // Result 5 is the only result this screen sets; backing out leaves
                // RESULT_CANCELED, which the more-calls screen ignores.
                setResult(5, data);
                finish();
            }
        });
    }
}
