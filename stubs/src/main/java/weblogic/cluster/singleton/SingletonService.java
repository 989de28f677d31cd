// Stand-in for WebLogic's singleton service interface: the server calls activate() on the one
// cluster member that runs the service, and deactivate() when it stops there.
package weblogic.cluster.singleton;

public interface SingletonService {

	public void activate();

	public void deactivate();
}
