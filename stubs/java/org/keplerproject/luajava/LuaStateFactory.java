package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LuaJava's state factory, written from this project's callers; not LuaJava. States
 * are numbered from 0 in the order they are made.
 */
public final class LuaStateFactory {
    private static final List<LuaState> STATES = new ArrayList<LuaState>();

    private LuaStateFactory() {
    }

    public static synchronized LuaState newLuaState() {
        LuaState state = new LuaState();
        STATES.add(state);
        return state;
    }

    /** The state with that number, or null when none was made with it. */
    public static synchronized LuaState getExistingState(int index) {
        return index >= 0 && index < STATES.size() ? STATES.get(index) : null;
    }
}
