/*
 * View contract that shows a list of calls together with one separate call, and shows text
 * messages.
 */
package unnamed;

import java.util.List;

import org.linphone.core.Call;

public abstract interface CallView
  extends Presenter<CallStateListener>
{
  public abstract void showCalls(List<Call> paramList, Call paramCall);
  
  public abstract void showMessage(String paramString);
}
