/*
 * Builds a synthetic stack frame whose class is "_COROUTINE." plus the given wrapper name and
 * whose method is "_". The file name and line number come from the throwable's top frame.
 */
package unnamed;

public final class CoroutineStackTraceKt {
   public static final String COROUTINE_MARKER = "_COROUTINE";

   /**
    * Reads element 0 of the stack trace, so a throwable with an empty trace throws
    * ArrayIndexOutOfBoundsException.
    */
   public static final StackTraceElement createStackTraceElement(Throwable $this$createStackTraceElement, String elementWrapper) {
      return new StackTraceElement(COROUTINE_MARKER + '.' + elementWrapper, "_", $this$createStackTraceElement.getStackTrace()[0].getFileName(), $this$createStackTraceElement.getStackTrace()[0].getLineNumber());
   }

   public static final StackTraceElement buildStackTraceElement(Throwable $this$buildStackTraceElement, String stackTraceRecoveryClassName) {
      return createStackTraceElement($this$buildStackTraceElement, stackTraceRecoveryClassName);
   }
}
