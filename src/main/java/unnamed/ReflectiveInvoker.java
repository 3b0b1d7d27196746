/*
 * Reads a value by calling the getter supplied by the base reflective method, with the target
 * object and one parameter.
 */
package unnamed;

public class ReflectiveInvoker extends BaseReflectiveMethod {
    public ReflectiveInvoker(Class<?> parent, String methodName, String proto, int accessFlags) {
        super(parent, methodName, proto, accessFlags);
    }

    @Override
    public Object get(Object parent, Object param) {
        return getGetter().call(parent, param);
    }
}
