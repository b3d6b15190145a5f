// Stand-in for RxHttp (rxhttp.wrapper, not served): the @NonNull marker the generated code uses.
package rxhttp.wrapper.annotations;

import java.lang.annotation.Documented;

@Documented
public @interface NonNull {
}
