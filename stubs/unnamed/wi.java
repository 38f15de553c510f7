// Stand-in for Gson's type token under its shrunk name wi, written for this project's build:
// new wi<X>(){}.e() gives X.
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class wi<T> {
    public Type e() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
