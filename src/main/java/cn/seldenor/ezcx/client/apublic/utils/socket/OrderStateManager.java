package cn.seldenor.ezcx.client.apublic.utils.socket;

/**
 * The state the trip screens check before they report the driver's position, kept by the socket
 * and location code of the app: state is the order socket's connection (1 connected), location
 * status whether the last fix succeeded (1), service status whether the location service can give
 * fixes at all (0 while location is switched off or not permitted).
 */
public class OrderStateManager {

    private static final OrderStateManager instance = new OrderStateManager();

    private volatile int state;
    private volatile int serviceStatus;
    private volatile int locationStatus;

    public static OrderStateManager getInstance() {
        return instance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public int getLocationStatus() {
        return locationStatus;
    }

    /**
     * A fix arrived; serviceStatus as ServiceStatusHelper.getStatus gives it.
     */
    public void onLocated(int serviceStatus) {
        this.locationStatus = 1;
        this.serviceStatus = serviceStatus;
    }

    /**
     * A fix failed; serviceStatus as ServiceStatusHelper.getFailedStatus gives it.
     */
    public void onLocateFailed(int serviceStatus) {
        this.locationStatus = 0;
        this.serviceStatus = serviceStatus;
    }
}
