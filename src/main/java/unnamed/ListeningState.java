/*
 * Four plain states with no data: idle, listening, processing and error.
 */
package unnamed;

public enum ListeningState {
   IDLE,
   LISTENING,
   PROCESSING,
   ERROR
}
