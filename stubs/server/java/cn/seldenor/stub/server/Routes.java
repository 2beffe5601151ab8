package cn.seldenor.stub.server;

/**
 * One area's paths of the stand-in server. StubServer finds every non-abstract class of this
 * package that implements Routes (it needs a public no-argument constructor) and calls register
 * once per server, so an area adds its paths by adding its own class here; no list to edit.
 */
public interface Routes {

    void register(Router router);
}
