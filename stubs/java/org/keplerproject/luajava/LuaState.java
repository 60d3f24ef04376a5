package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

/**
 * Stand-in for LuaJava's Lua state, written from this project's callers; not LuaJava. It hands the
 * work to luaj: a luaj Globals plus a value stack, indexed as Lua's is (1 is the bottom, -1 the top).
 * Lua errors are thrown as luaj's LuaError, except from LdoString, which returns a status.
 */
public class LuaState {
    private final Globals globals = new Globals();
    private final List<LuaValue> stack = new ArrayList<LuaValue>();

    LuaState() {
        LoadState.install(globals);
        LuaC.install(globals);
    }

    /** Loads the standard libraries, with luajava, into this state's globals. */
    public void openLibs() {
        globals.load(new JseBaseLib());
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        globals.load(new JseIoLib());
        globals.load(new JseOsLib());
        globals.load(new LuajavaLib());
    }

    /** Nothing in this stand-in closes a state, so this is always false. */
    public boolean isClosed() {
        return false;
    }

    /** Runs the chunk; 0 on success, otherwise 1 with the error message pushed. */
    public int LdoString(String chunk) {
        try {
            globals.load(chunk).call();
            return 0;
        } catch (LuaError e) {
            push(LuaValue.valueOf(e.getMessage()));
            return 1;
        }
    }

    public void getGlobal(String name) {
        push(globals.get(name));
    }

    public boolean isFunction(int index) {
        return get(index).isfunction();
    }

    public boolean isBoolean(int index) {
        return get(index).isboolean();
    }

    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    public void pushString(String value) {
        push(LuaValue.valueOf(value));
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    /** Calls the function below the nargs arguments; leaves nresults results (all when negative). */
    public void call(int nargs, int nresults) {
        int base = stack.size() - nargs - 1;
        LuaValue function = stack.get(base);
        LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[0]);
        stack.subList(base, stack.size()).clear();
        Varargs results = function.invoke(args);
        int count = nresults < 0 ? results.narg() : nresults;
        for (int i = 1; i <= count; i++) {
            push(results.arg(i));
        }
    }

    public void pop(int n) {
        stack.subList(stack.size() - n, stack.size()).clear();
    }

    private void push(LuaValue value) {
        stack.add(value);
    }

    private LuaValue get(int index) {
        return stack.get(index < 0 ? stack.size() + index : index - 1);
    }
}
