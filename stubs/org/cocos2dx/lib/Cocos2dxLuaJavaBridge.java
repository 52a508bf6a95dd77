// Stand-in for the cocos2d-x Lua bridge. It stands for the game's Lua side: it keeps what each
// callback id received and which ids were released, so a run can read what the script got.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {

    private static final Map<Integer, List<String>> received = new HashMap<Integer, List<String>>();
    private static final Set<Integer> released = new HashSet<Integer>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        List<String> values = received.get(luaFunctionId);
        if (values == null) {
            values = new ArrayList<String>();
            received.put(luaFunctionId, values);
        }
        values.add(value);
        // Always returns 0 and runs no Lua, where the engine's version calls the Lua function
        // itself.
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        return 0;
    }

    /** What the Lua function with this id received, oldest first. */
    public static synchronized List<String> received(int luaFunctionId) {
        List<String> values = received.get(luaFunctionId);
        return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
    }

    public static synchronized boolean isReleased(int luaFunctionId) {
        return released.contains(luaFunctionId);
    }
}
