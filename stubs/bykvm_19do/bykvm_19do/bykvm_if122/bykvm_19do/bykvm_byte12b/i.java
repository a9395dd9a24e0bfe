/*
 * Stand-in for the ad-mediation SDK, which no registry serves: one ad network's entry of the mediation config.
 */
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b;

public class i {
    private final String networkName;
    private final int loadSort;
    private final int originType;
    private final int subType;

    public i(String networkName, int loadSort, int originType, int subType) {
        this.networkName = networkName;
        this.loadSort = loadSort;
        this.originType = originType;
        this.subType = subType;
    }

    /** The network's name, such as "gdt". */
    public String e() {
        return networkName;
    }

    /** The load sort; -4 marks a network whose credentials the developer gives. */
    public int p() {
        return loadSort;
    }

    /** The origin ad type: 1 template, 2 self-rendered. */
    public int s() {
        return originType;
    }

    public int z() {
        return subType;
    }
}
