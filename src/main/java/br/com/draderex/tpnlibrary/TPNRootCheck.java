/*
 * Gives Lua one function, isRooted, which returns true when any package in a fixed list of
 * superuser manager packages is installed. It checks only installed package names, so a rooted
 * device without one of these apps reports false. registerModule registers the function under the
 * given name and pops the table left on the stack.
 */
package br.com.draderex.tpnlibrary;

import android.content.pm.PackageManager;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class TPNRootCheck implements TPNLuaModule {

    public class isRootedFunction implements NamedJavaFunction {

        private String[] superuserList = {
                "com.noshufou.android.su",
                "eu.chainfire.supersu",
                "com.koushikdutta.superuser"};

        @Override
        public int invoke(LuaState L) {
            boolean found = false;

            // Check for package name in list
            PackageManager pm = CoronaEnvironment.getApplicationContext().getPackageManager();
            // Stops at the first package found. getPackageInfo throws for a missing package, and
            // any exception at all counts as not found.
            for (int i = 0; i < superuserList.length; i++) {
                try {
                    pm.getPackageInfo(superuserList[i], 0);
                    found = true;
                    break;
                } catch (Exception e) {
                    // Package not installed, try the next one
                }
            }

            L.pushBoolean(found);

            return 1;
        }

        @Override
        public String getName() {
            return "isRooted";
        }

    }

    @Override
    public void registerModule(String name, LuaState L) {
        NamedJavaFunction[] jFuncs = {
                new isRootedFunction()
        };

        L.register(name, jFuncs);
        L.pop(1);
    }

    @Override
    public String getModuleName() {
        return "TPNRootCheck";
    }

}
