// Stand-in for the Lua binding's exception (outside code, not in the tree; its Lua engine is left out):
// the type that Pandora's Logger.lua_e takes.
package com.luajava;

public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
