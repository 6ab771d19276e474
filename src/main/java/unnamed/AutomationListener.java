/*
 * The automation manager's side of a finished plugin run; it receives the run's end as
 * onAutomationFinished.
 */
package unnamed;

public interface AutomationListener extends PluginFinishListener {
    void onAutomationFinished(String status, String message);

    @Override
    default void onPluginFinished(String status, String detail) {
        onAutomationFinished(status, detail);
    }
}
