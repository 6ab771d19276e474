/*
 * Supplies a shared scheduler constant, set once when the interface initializes, by calling
 * createScheduler, which touches SchedulerProvider.INSTANCE and returns DefaultScheduler.INSTANCE.
 */
package unnamed;

public interface SchedulerHolder {
    Scheduler scheduler = createScheduler();

    static Scheduler createScheduler() {
        SchedulerProvider.INSTANCE.getClass();
        return DefaultScheduler.INSTANCE;
    }
}
