/*
 * Stand-in for the JSR-179 location API, which MicroEmulator does not provide: only the members
 * the MIDlet calls.
 */
package javax.microedition.location;

/**
 * What the application asks of a provider.
 */
public class Criteria {
    public static final int NO_REQUIREMENT = 0;
    public static final int POWER_USAGE_LOW = 1;
    public static final int POWER_USAGE_MEDIUM = 2;
    public static final int POWER_USAGE_HIGH = 3;

    private int horizontalAccuracy = NO_REQUIREMENT;
    private int powerConsumption = NO_REQUIREMENT;

    public Criteria() {
    }

    /**
     * The wanted accuracy in metres; 0 means any.
     */
    public void setHorizontalAccuracy(int accuracy) {
        if (accuracy < 0) {
            throw new IllegalArgumentException("accuracy " + accuracy);
        }
        this.horizontalAccuracy = accuracy;
    }

    public void setPreferredPowerConsumption(int level) {
        if (level < NO_REQUIREMENT || level > POWER_USAGE_HIGH) {
            throw new IllegalArgumentException("power " + level);
        }
        this.powerConsumption = level;
    }

    int getHorizontalAccuracy() {
        return this.horizontalAccuracy;
    }

    int getPreferredPowerConsumption() {
        return this.powerConsumption;
    }
}
