/*
 * Holds a settings store and a process-wide current app state that starts at NONE.
 */
package app.ads;

public final class StateHolder {
    SettingsStore settings = new SettingsStore();

    static AppState.StateEnum currentState = AppState.StateEnum.NONE;

    protected static int getCurrentStateCode() {
        return currentState.code;
    }
}
