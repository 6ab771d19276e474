/*
 * Abstract unit of database work carrying two ordering integers and applying itself to a given
 * DatabaseConnection.
 */
package unnamed;

public abstract class ScheduledTask {
    public final int primaryOrder;
    public final int secondaryOrder;

    public ScheduledTask(int primaryOrder, int secondaryOrder) {
        this.primaryOrder = primaryOrder;
        this.secondaryOrder = secondaryOrder;
    }

    public abstract void apply(DatabaseConnection connection);
}
