/*
 * Stand-in for the game engine and its scripts: it receives what MainActivity.notifyLuaHandler
 * hands on, prints each call (handler and JSON) and keeps the calls so a test can read them.
 */
package enginestub;

import java.util.ArrayList;
import java.util.List;

public final class GameEngine {
    private static final List<String[]> CALLS = new ArrayList<>();

    private GameEngine() {
    }

    public static synchronized void notify(String handler, String json) {
        System.out.println("[engine] " + handler + " <- " + json);
        CALLS.add(new String[]{handler, json});
    }

    public static synchronized List<String[]> calls() {
        return new ArrayList<>(CALLS);
    }

    /**
     * The JSON of the last call to that handler, or null when it had none.
     */
    public static synchronized String last(String handler) {
        for (int i = CALLS.size() - 1; i >= 0; i--) {
            if (CALLS.get(i)[0].equals(handler)) {
                return CALLS.get(i)[1];
            }
        }
        return null;
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
