// Stand-in for the obfuscated POST annotation of the app's HTTP service library: the path, relative
// to the API base URL, that a service method posts its body to. Read by BaseApiClient.
package h.q;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface l {
    String value();
}
