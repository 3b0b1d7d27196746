package unnamed;

import java.util.Map;

public final class StatusesLoadCallback implements hl1.b {

    public final as3 callback;


    public StatusesLoadCallback(as3 callback) {
        this.callback = callback;
    }

    @Override
    public void d(Map<String, ? extends r34> statusMap, Map<String, ? extends tc4> timeSlotMap) {
        this.callback.c((Map) statusMap, (Map) timeSlotMap);
    }

    @Override
    public void a(String errorMsg) {
        this.callback.i(false, errorMsg);
    }
}
