/*
 * Declares the calls a client can make on a remote Android service through the IInterface binder
 * contract, so every call may fail with RemoteException. Most calls carry a SessionToken for the
 * caller's session, and data crosses the process boundary as records, items, events, Bundles or
 * strings.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface RemoteDataService extends IInterface {

    void disconnect(SessionToken token) throws RemoteException;

    void saveRecord(DataRecord record, SessionToken token)throws RemoteException;
    void deleteRecord(DataRecord record) throws RemoteException;
    /**
     * The start and end times are passed as strings, so their format is set by the implementation.
     */
    List<DataRecord> queryRecords(String startTime, String endTime, SessionToken token) throws RemoteException;
    List<DataRecord> loadRecords(String identifier, String entityId, String localSession) throws RemoteException;

    StatusResult getStatus(SessionToken token) throws RemoteException;

    /**
     * Returns the event's data as raw bytes, while writeData takes its payload as a String.
     */
    byte[] readData(AnalyticsEvent event, String params) throws RemoteException;

    void writeData(AnalyticsEvent event, String params, String buffer) throws RemoteException;

    /**@see AnalyticsEvent*/
    void sendMessage(AnalyticsEvent event, SessionToken token) throws RemoteException;

    void logEvent(long timeout, String category, String name, String module)
            throws RemoteException;

    List<UpdateItem> fetchUpdates(SessionToken token, Bundle params) throws RemoteException;

    String getSessionId(SessionToken token) throws RemoteException;

    List<DataItem2> findItems(String id, String includeLabels, boolean zeroTrustHsm, SessionToken token) throws RemoteException;
    /**
     * Unlike findItems, this takes an excludes string and no SessionToken.
     */
    List<DataItem2> searchItems(String id, String includeLabels, String excludes, boolean zeroTrustHsm) throws RemoteException;
    List<DataItem2> listItems(SessionToken token, boolean zeroTrustHsm) throws RemoteException;
    void updateItem(DataItem2 item, SessionToken token) throws RemoteException;
    void applyOptions(Bundle options, SessionToken token) throws RemoteException;

    void removeListener(SessionToken token) throws RemoteException;

    void closeSession(SessionToken token) throws RemoteException;

    /**
     * The interface itself imposes no order between connect, disconnect and closeSession.
     */
    void connect(SessionToken token) throws RemoteException;
}
