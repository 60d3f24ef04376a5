/*
 * Checks how LuaHelper.callOnCrashOccurredHandler turns the Lua function onAnimalCrashOccurred
 * into a boolean that stays true unless the handler answers false. setUp resets LuaHelper's init
 * flag and empties LuaStateFactory's static list of states, so initLuaEnv builds a fresh state and
 * getExistingState(0) returns it.
 */
package com.misarel.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misarel.AppTestSupport;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaHelperTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppTestSupport.guardExit();
        LuaHelper.hasInitLuaEnv = false;
        Field states = LuaStateFactory.class.getDeclaredField("STATES");
        states.setAccessible(true);
        ((List<?>) states.get(null)).clear();
    }

    @Test
    public void luaHandlerGetsTheLogAndDecidesExit() {
        LuaHelper.initLuaEnv();
        LuaStateFactory.getExistingState(0).LdoString(
                "function onAnimalCrashOccurred(log, flag) return not (log == 'java stack' and flag == false) end");
        assertFalse(LuaHelper.callOnCrashOccurredHandler("java stack"));
    }

    @Test
    public void exitUnlessAnInitialisedHandlerAnswersABoolean() {
        LuaHelper.initLuaEnv();
        LuaState state = LuaStateFactory.getExistingState(0);
        // True is the fallback: with no handler defined, with an answer that is not a boolean, and
        // with a Lua error.
        assertTrue(LuaHelper.callOnCrashOccurredHandler("log"));
        state.LdoString("function onAnimalCrashOccurred() return 'stay' end");
        assertTrue(LuaHelper.callOnCrashOccurredHandler("log"));
        state.LdoString("function onAnimalCrashOccurred() error('broken') end");
        assertTrue(LuaHelper.callOnCrashOccurredHandler("log"));
        state.LdoString("function onAnimalCrashOccurred() return false end");
        assertFalse(LuaHelper.callOnCrashOccurredHandler("log"));
        // With the init flag cleared the handler is not consulted, even though it would answer
        // false.
        LuaHelper.hasInitLuaEnv = false;
        assertTrue(LuaHelper.callOnCrashOccurredHandler("log"));
    }
}
