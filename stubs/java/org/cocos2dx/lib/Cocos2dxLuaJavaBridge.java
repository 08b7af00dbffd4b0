// Stand-in for the Cocos2d-x engine's Lua bridge (engine not served): instead of calling the Lua global
// function it logs "Lua <func>(<value>)" and keeps each call as "<func> <value>" in calls.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("Lua " + luaFunctionName + "(" + value + ")");
        calls.add(luaFunctionName + " " + value);
        return 0;
    }
}
