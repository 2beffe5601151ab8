// Stand-in for the obfuscated body annotation of the app's HTTP service library: marks the
// parameter sent as the request body. Read by BaseApiClient.
package h.q;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface a_2 {
}
