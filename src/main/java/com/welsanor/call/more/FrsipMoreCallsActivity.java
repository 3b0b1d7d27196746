package com.welsanor.call.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welsanor.call.CallActivity;
import com.welsanor.call.CallManager;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.Core;

import unnamed.BroadcastSender;

/**
 * The calls other than the one on the call screen; picking one returns result 3 with its position in
 * {@link BroadcastSender#getOtherCalls}, or 2 when no call is left.
 */
public abstract class FrsipMoreCallsActivity extends CallActivity {

    public abstract Class<? extends FrsipCallService> getCallServiceClass();

    @Override
    public Class<? extends FrsipCallService> getServiceClass() {
        return getCallServiceClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core core = LinphoneManager.getCoreSafe();
        final List<Call> calls = core != null ? BroadcastSender.getOtherCalls(core) : new ArrayList<Call>();
        if (calls.isEmpty()) {
            setResult(2);
            finish();
            return;
        }
        List<String> names = new ArrayList<>();
        for (Call call : calls) {
            names.add(CallManager.resolveCallerName((FrsipApplication) getApplication(), call));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("com.welsanor.call.more.FrsipMoreCallsActivity.CALL_POSITION", position);
                setResult(3, data);
                finish();
            }
        });
        setContentView(list);
    }
}
